/*
 * Static helpers shared by screens and services. They map level type ids 1 to 3 to preference
 * keys, labels and string resources, and read level and audio-package state from the "noLogIn"
 * preferences. They also check the network and download services with an optional alert, encode
 * form bodies, read HTTP replies, measure free storage and pick random indices. The three TYPE_
 * arrays are parallel and indexed by typeId − 1, so every mapping needs typeId to stay within 1 to
 * 3.
 */
package com.quanevio.apps.seventhousand.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.quanevio.apps.seventhousand.DownloadMp3Service;
import com.quanevio.apps.seventhousand.DownloadService;
import com.quanevio.apps.seventhousand.Home;
import com.quanevio.apps.seventhousand.R;
import com.quanevio.apps.seventhousand.Word;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utility {
	// 等級的偏好設定鍵 (也是商店 SKU 與音檔資料夾名稱) 與顯示名稱, 依 typeId 1 到 3 排列
	private static final String[] TYPE_NAMES = { "basic", "intermediate", "high" };
	private static final String[] TYPE_LABELS = { "\u521d\u7d1a", "\u4e2d\u7d1a", "\u9ad8\u7d1a" };
	private static final int[] TYPE_RIDS = { R.string.level_basic, R.string.level_intermediate, R.string.level_high };

	public static String typeIdToName(int typeId) {
		// A typeId outside 1 to 3 throws ArrayIndexOutOfBoundsException; for example, 0 gives
		// index -1.
		return TYPE_NAMES[typeId - 1];
	}

	// Accepts the preference key ("basic") as well as the label ("初級") that getCanStartType lists.
	public static int typeIdNameToInt(String name) {
		// Each level matches by either its key or its TYPE_LABELS entry. For example,
		// "intermediate" gives 2, and an unknown name falls through to 0, which no level uses.
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equals(name) || TYPE_LABELS[i].equals(name))
				return i + 1;
		}
		return 0;
	}

	public static int typeIdToRid(int typeId) {
		return TYPE_RIDS[typeId - 1];
	}

	public static List<String> getCanStartType(Context ctx) {
		return getCanDownloadedType(ctx);
	}

	// The labels of the levels whose words are stored (status start).
	public static ArrayList<String> getCanDownloadedType(Context ctx) {
		ArrayList<String> types = new ArrayList<String>();
		SharedPreferences prefs = ctx.getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			// Labels come out in typeId order, and a level whose key was never saved reads as 0.
			if (prefs.getInt(TYPE_NAMES[i], 0) == Home.start)
				types.add(TYPE_LABELS[i]);
		}
		return types;
	}

	// All five packages downloaded; DownloadMp3Service sets them all after a whole-level download.
	public static boolean isAudioAllDownload(Context ctx, int typeId) {
		SharedPreferences prefs = ctx.getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
		for (int p = 1; p <= 5; p++) {
			// Keys take the form type2p3 for level 2, package 3. A missing key reads as 0 and
			// counts as not downloaded, so one gap makes the whole check false.
			if (prefs.getInt("type" + typeId + "p" + p, 0) == 0)
				return false;
		}
		return true;
	}

	public static boolean isOnlineNoAlert(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Context ctx) {
		boolean online = isOnlineNoAlert(ctx);
		if (!online)
			alert(ctx, R.string.offline);
		return online;
	}

	public static boolean isDownloadServiceRunning(Context ctx, boolean alert) {
		return isRunning(ctx, DownloadService.isRunning, alert);
	}

	public static boolean isDownloadMp3ServiceRunning(Context ctx, boolean alert) {
		return isRunning(ctx, DownloadMp3Service.isRunning, alert);
	}

	/**
	 * running is the service's flag as read by the caller, so this reports its value at call time;
	 * alert only decides whether the dialog is also shown.
	 */
	private static boolean isRunning(Context ctx, boolean running, boolean alert) {
		if (running && alert)
			alert(ctx, R.string.downloading);
		return running;
	}

	private static void alert(Context ctx, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.attension);
		// Not cancelable, so the back key does not close it; the single button only dismisses it.
		builder.setMessage(message).setCancelable(false)
				.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.create().show();
	}

	public static String getQuery(List<AbstractMap.SimpleEntry> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (AbstractMap.SimpleEntry param : params) {
			// Puts the separator before every pair but the first. For example, device=2 and
			// oauth_token=x give device=2&oauth_token=x.
			if (query.length() > 0)
				query.append("&");
			// String.valueOf turns a null key or value into the text "null" instead of failing.
			query.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8"));
			query.append("=");
			query.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		return query.toString();
	}

	public static String readStream(InputStream is) {
		// A stream that could not be opened gives "" rather than null, so callers can parse
		// without a null check.
		if (is == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decodes only after every byte has been read, so a multi-byte character split across
			// two reads stays whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A read error discards whatever was already read.
			return "";
		}
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Both factors are long, so a large block count times the block size does not overflow
		// int.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static int getIdxFromWordsByVid(List<Word> words, int vid) {
		for (int i = 0; i < words.size(); i++) {
			if (words.get(i).getVid() == vid)
				return i;
		}
		// Returns -1 when no word has that vid; if vids repeat, the first match wins.
		return -1;
	}

	public static List<Integer> randomIdx(int size, int count) {
		return randomIdx(new HashMap<Integer, Integer>(), size, count);
	}

	// count distinct indices below size, none of them a key of exclude (fewer if not enough remain)
	public static List<Integer> randomIdx(Map exclude, int size, int count) {
		List<Integer> idxs = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			// Only the keys of exclude matter; its values are ignored.
			if (!exclude.containsKey(i))
				idxs.add(i);
		}
		Collections.shuffle(idxs);
		// Copies the sublist so the result is independent of the shuffled list. For example, size
		// 5, exclude keys 1 and 3, and count 4 give 0, 2 and 4 in random order, three indices
		// because only three remain.
		return new ArrayList<Integer>(idxs.subList(0, Math.min(count, idxs.size())));
	}

	public static int dpToPx(int dp) {
		// Uses the system display density and rounds. For example, 10 dp at density 1.5 gives 15
		// px.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
