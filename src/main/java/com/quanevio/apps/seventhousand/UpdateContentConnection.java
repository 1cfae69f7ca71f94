package com.quanevio.apps.seventhousand;

import android.content.Context;

/**
 * Returns one update's content as JSON text: {"DATA":{UID, ZIP_PATH, WORDS, WORDCAT, EXAMTYPE, GRAMMAR}}.
 */
public class UpdateContentConnection extends FormConnection {

	UpdateContentConnection(Context context, String token, String uid) {
		super("https://updates.example/app/api/7000/update_content.php", "");
		addParam("uid", uid);
		addParam("oauth_token", token);
	}
}
