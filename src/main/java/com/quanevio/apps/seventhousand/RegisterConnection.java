package com.quanevio.apps.seventhousand;

import android.content.Context;

import org.json.JSONException;

/**
 * Registers a new account; returns the Integer SUCCESS of the reply, 1 when it was created.
 */
public class RegisterConnection extends FormConnection {

	RegisterConnection(Context context, String token, String account, String nickname, String pwd) {
		super("https://app-api.example/app/api/7000/register.php", 0);
		addParam("account", account);
		addParam("nickname", nickname);
		addParam("pwd", pwd);
		addParam("oauth_token", token);
	}

	@Override
	protected Object parse(String reply) throws JSONException {
		return firstData(reply).getInt("SUCCESS");
	}
}
