package com.quanevio.apps.seventhousand;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which type ids a serial unlocks; returns them as a JSONArray, empty when it is refused.
 */
public class SerialCheckConnection extends FormConnection {

	SerialCheckConnection(Context context, String token, String sn) {
		super("https://serial.example/app/api/7000/vipsn_check.php", new JSONArray());
		addParam("sn", sn);
		addParam("device", "2");
		addParam("oauth_token", token);
	}

	@Override
	protected Object parse(String reply) throws JSONException {
		JSONObject data = firstData(reply);
		return data.isNull("TYPE_ID") ? new JSONArray() : data.getJSONArray("TYPE_ID");
	}
}
