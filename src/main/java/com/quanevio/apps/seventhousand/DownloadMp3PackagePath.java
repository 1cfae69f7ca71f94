/*
 * Asks the server for the download location of an audio package and returns it as a string.
 * conncet posts a form-encoded body with the type, the package number and the token.
 * processRespond reads the reply, extracts DATA.PATH from the JSON object, then closes the stream
 * and disconnects. It returns null when the JSON cannot be parsed.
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

public class DownloadMp3PackagePath implements IConnectServer {
	private String mUrl = "https://lessons.example/app/api/7000/mp3path.php";
	private String mUrlofTotalPack = "https://lessons.example/app/api/7000/mpath.php";
	private String mTypeId ;
	private String mPackage ;
	private String mToken ;
	public DownloadMp3PackagePath(String typeId , String nopackage, String token) {
		mTypeId = typeId ;
		mPackage = nopackage;
		mToken = token ;
	}

	@Override
	public HttpURLConnection conncet() {
		ArrayList<AbstractMap.SimpleEntry> params = new ArrayList<AbstractMap.SimpleEntry>();
        // A package of "0" requests the whole set: it omits the package field and goes to the
        // separate total-pack URL; mPackage must not be null.
        if(mPackage.equals("0")){
            params.add(new AbstractMap.SimpleEntry("type_id", mTypeId));
            params.add(new AbstractMap.SimpleEntry("oauth_token", mToken));
        }
        else {
            params.add(new AbstractMap.SimpleEntry("type_id", mTypeId));
            params.add(new AbstractMap.SimpleEntry("package", mPackage));
            params.add(new AbstractMap.SimpleEntry("oauth_token", mToken));
        }
		HttpURLConnection con = null ;
        try {
			URL url = null;
			if (mPackage.equals("0"))
				url = new URL(mUrlofTotalPack);
			else
				url = new URL(mUrl);
			con = (HttpURLConnection) url.openConnection();
			// POST with output enabled; getOutputStream connects implicitly, so the later
			// connect() call has no further effect.
			con.setRequestMethod("POST");
			con.setDoInput(true);
			con.setDoOutput(true);

			OutputStream os = con.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// The pairs are serialised by Utility.getQuery and written as UTF-8; closing the
			// writer sends the body.
			writer.write(Utility.getQuery(params));
			writer.flush();
			writer.close();
			os.close();

			con.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return con;
	}

	@Override
	public Object processRespond(HttpURLConnection con) {

		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(
					con.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		String result = Utility.readStream(in);

		String path = null;
		try {
			// Expects a top-level object with DATA holding PATH; a missing key raises
			// JSONException, which is printed and leaves path null.
			path = ((JSONObject) new JSONTokener(result).nextValue())
			.getJSONObject("DATA").getString("PATH");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(in != null ){
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(con != null){
			con.disconnect();
		}
		return path;
      
	}

	@Override
	public Object execuate() {
		return processRespond(conncet());
	}

}
