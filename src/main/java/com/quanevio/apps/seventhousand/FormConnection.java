/*
 * Base of the app's server requests. A subclass constructor sets the endpoint and the value to
 * return on failure, and queues form fields with addParam. execuate then posts those fields and
 * turns the reply into a result. conncet opens a POST connection and writes the fields URL-encoded
 * as UTF-8. processRespond reads the whole reply, hands it to parse, and closes the stream and
 * connection. Every field must be added before execuate, because the body is encoded only when
 * conncet writes it.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Posts a form through Utility.getQuery, as OrderInfoConnection does, and hands the reply text to
 * parse. A reply that does not parse gives the fallback value instead.
 */
public abstract class FormConnection implements IConnectServer {
	private String mUrl;
	/**
	 * Returned by processRespond when parse throws JSONException. Each subclass passes a value of
	 * the same kind as its parse result, such as 0 for an Integer SUCCESS or an empty JSONArray.
	 */
	private Object mFallback;
	/**
	 * A list rather than a map, so the body lists the fields in the order addParam was called, and
	 * a repeated key is sent twice.
	 */
	private ArrayList<AbstractMap.SimpleEntry> mParams = new ArrayList<AbstractMap.SimpleEntry>();

	FormConnection(String url, Object fallback) {
		mUrl = url;
		mFallback = fallback;
	}

	protected void addParam(String key, String value) {
		mParams.add(new AbstractMap.SimpleEntry(key, value));
	}

	// The first object of the reply's DATA array.
	protected static JSONObject firstData(String reply) throws JSONException {
		// Throws JSONException when the reply is empty, has no DATA array, or has an empty DATA
		// array, and processRespond then returns the fallback.
		return ((JSONObject) new JSONTokener(reply).nextValue()).getJSONArray("DATA").getJSONObject(0);
	}

	// The reply text itself unless a subclass reads a value out of it.
	protected Object parse(String reply) throws JSONException {
		return reply;
	}

	@Override
	public HttpURLConnection conncet() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);

			OutputStream os = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(Utility.getQuery(mParams));
			writer.flush();
			writer.close();
			os.close();

			connection.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return connection;
	}

	@Override
	public Object processRespond(HttpURLConnection connection) {
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(connection.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Preset so that a failed parse leaves the fallback as the result.
		Object respond = mFallback;
		try {
			// If the input stream could not be opened, readStream gets null and returns "".
			// Subclasses that read a JSON object then fail to parse it and yield the fallback,
			// while the base parse returns that "" unchanged.
			respond = parse(Utility.readStream(is));
		} catch (JSONException e) {
			e.printStackTrace();
		}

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
		return processRespond(conncet());
	}
}
