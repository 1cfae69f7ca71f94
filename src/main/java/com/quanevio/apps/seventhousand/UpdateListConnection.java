package com.quanevio.apps.seventhousand;

import android.content.Context;

/**
 * Returns the server's list of content updates as JSON text: {"DATA":[{TYPE_ID, TITLE, DESC, UID}]}.
 */
public class UpdateListConnection extends FormConnection {

	UpdateListConnection(Context context, String token) {
		super("https://updates.example/app/api/7000/update_list.php", "");
		addParam("oauth_token", token);
	}
}
