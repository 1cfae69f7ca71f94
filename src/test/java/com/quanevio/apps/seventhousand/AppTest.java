package com.quanevio.apps.seventhousand;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DBHelper;
import com.quanevio.apps.seventhousand.util.db.MyDBHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the tests share: the host's part (a device that plays media, has free storage and runs the
 * services the app starts) and a user's steps on MainActivity. The server stand-in is running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final int[] LEVEL_ICONS = { R.id.basic, R.id.intermediate, R.id.high };
	protected MainActivity activity;
	protected ActivityController<MainActivity> controller;
	protected final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void device() {
		// Robolectric decodes no media: every sound lasts a second. Storage: 1 GB free.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
	}

	@After
	public void closeDatabases() {
		// The shared connections are static: the next test opens its own files.
		for (SQLiteDatabase db : new SQLiteDatabase[] { DBHelper.getDatabase(app()), MyDBHelper.getDatabase(app()) }) {
			while (db.isOpen())
				db.close();
		}
		DownloadService.isRunning = false;
		DownloadMp3Service.isRunning = false;
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		return app().getSharedPreferences("noLogIn", 0);
	}

	protected static void setLevel(int typeId, int status) {
		prefs().edit().putInt(Utility.typeIdToName(typeId), status).commit();
	}

	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Background work (AsyncTask, service threads) runs on real threads and reports to the main looper.
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected View view(int id) {
		return activity.findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		idle();
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	// A drawer entry; a screen that loads shows a progress dialog, which holds the user until done.
	protected void drawer(int position) {
		((ListView) view(R.id.drawer_list)).performItemClick(null, position, 0);
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected MediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	// Audio files as a download leaves them in the app's audio folder.
	protected static void giveAudio(String folder, String... files) throws IOException {
		File dir = new File(app().getDir("audio", Context.MODE_PRIVATE), folder);
		dir.mkdirs();
		for (String file : files)
			new File(dir, file).createNewFile();
	}

	protected static int image(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	protected static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	// The service the app last started, run as the system runs it, until it stops itself.
	protected static Service runStartedService() throws Exception {
		Intent intent = shadowOf(app()).getNextStartedService();
		Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create()
				.startCommand(0, 1);
		Service service = controller.get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		controller.destroy();
		return service;
	}

	// A level's words downloaded from Home's download icon; the service then reopens MainActivity.
	protected MainActivity storeLevel(int typeId) throws Exception {
		setLevel(typeId, Home.download);
		start();
		click(LEVEL_ICONS[typeId - 1]);
		runStartedService();
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity())
				.setup();
		activity = controller.get();
		idle();
		return activity;
	}
}
