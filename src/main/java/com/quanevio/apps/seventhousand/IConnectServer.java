/*
 * Home casts the result of execuate on AdConnection to a String of JSON.
 */
package com.quanevio.apps.seventhousand;

import java.net.HttpURLConnection;

public interface IConnectServer {
	public HttpURLConnection conncet();
	public Object execuate();
	public Object processRespond(HttpURLConnection connection);
}
