package com.quanevio.apps.seventhousand;

import android.content.Context;

import org.json.JSONException;

/**
 * Signs the account in; returns the Integer SUCCESS of the reply, 1 when the password matches.
 */
public class LoginConnection extends FormConnection {

	LoginConnection(Context context, String token, String account, String pwd) {
		super("https://app-api.example/app/api/7000/login.php", 0);
		addParam("account", account);
		addParam("pwd", pwd);
		addParam("oauth_token", token);
	}

	@Override
	protected Object parse(String reply) throws JSONException {
		return firstData(reply).getInt("SUCCESS");
	}
}
