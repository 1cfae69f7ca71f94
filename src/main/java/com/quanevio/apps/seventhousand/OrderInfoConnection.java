/*
 * Fetches the purchased type ids for an account through the IConnectServer steps: execuate calls
 * conncet to POST uid, device and token, then passes that connection to processRespond to parse
 * the reply. The result is the TYPE_ID array of the first DATA element, an empty array when that
 * field is null, or null if the JSON cannot be parsed.
 */
package com.quanevio.apps.seventhousand;

import com.quanevio.apps.seventhousand.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderInfoConnection implements IConnectServer {

	private String mUid;
	private String mToken;
	private String mUrl = "http://app-api.example/app/api/7000/restore_order.php";

	public OrderInfoConnection(String uid, String token) {
		mUid = uid;
		mToken = token;
	}

	@Override
	public HttpURLConnection conncet() {
		ArrayList<AbstractMap.SimpleEntry> param = new ArrayList<AbstractMap.SimpleEntry>();
		param.add(new AbstractMap.SimpleEntry("uid", mUid));
		param.add(new AbstractMap.SimpleEntry("device", "2"));
		param.add(new AbstractMap.SimpleEntry("oauth_token", mToken));

		URL url;
		HttpURLConnection connection = null;

		BufferedWriter writer;
		OutputStream os = null;
		// 輔助類別物件，做WRITE與READ資訊用
		// URL為字串->URL
		try {
			url = new URL(mUrl);
			// openConnection()建立連線->強制轉型
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// output
			os = connection.getOutputStream();
			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(Utility.getQuery(param));
			writer.flush();
			writer.close();
			os.close();

			// connection
			connection.connect();
		} catch (IOException e1) {
			// An I/O failure is only logged; whatever connection exists, possibly null, is still
			// returned to processRespond.
			e1.printStackTrace();
		}

		return connection;
	}

	@Override
	public Object processRespond(HttpURLConnection connection) {
		JSONArray respond = null;

		// input
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(connection.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}

		String input = Utility.readStream(is);
		JSONObject jobject;
		try {
			jobject = (JSONObject) new JSONTokener(input).nextValue();
			JSONArray jdata = (JSONArray) jobject.getJSONArray("DATA");

			// isNull is true for both a missing key and a JSON null, so either case yields an
			// empty array rather than null.
			if (jdata.getJSONObject(0).isNull("TYPE_ID")) {
				respond = new JSONArray();
			} else {
				respond = jdata.getJSONObject(0).getJSONArray("TYPE_ID");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// disconnect connection
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			connection.disconnect();
		}

		return respond;
	}

	@Override
	public Object execuate() {
		HttpURLConnection conn = conncet();
		return processRespond(conn);
	}

}
