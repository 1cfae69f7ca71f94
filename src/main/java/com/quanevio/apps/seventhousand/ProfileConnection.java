/*
 * Asks the profile endpoint for an account's nickname. The constructor queues the account and
 * token, and parse reads NICKNAME from the first DATA object; a reply that does not parse gives
 * "".
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;

import org.json.JSONException;

/**
 * Returns the account's nickname, or "" when there is none.
 */
public class ProfileConnection extends FormConnection {

	ProfileConnection(Context context, String token, String account) {
		super("https://app-api.example/app/api/7000/profile.php", "");
		addParam("account", account);
		addParam("oauth_token", token);
	}

	@Override
	protected Object parse(String reply) throws JSONException {
		return firstData(reply).getString("NICKNAME");
	}
}
