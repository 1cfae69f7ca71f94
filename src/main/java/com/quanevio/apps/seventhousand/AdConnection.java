package com.quanevio.apps.seventhousand;

import android.content.Context;

/**
 * Returns the house ad as JSON text: {"data":[{banner_url, url}]}, or {"data":null} when there is none.
 */
public class AdConnection extends FormConnection {

	AdConnection(Context context, String token) {
		super("https://ads.example/app/api/7000/ad.php", "");
		addParam("device", "2");
		addParam("oauth_token", token);
	}
}
