/*
 * Sends one serial-number order to the server and reduces the reply to a single integer status.
 * conncet posts the form fields uid, sn, device and oauth_token, encoded by Utility.getQuery, and
 * returns the open connection. processRespond reads the body, takes SUCCESS from the first object
 * in the DATA array, then closes the stream and disconnects. execuate chains the two, so a caller
 * makes one blocking call and must do so off the main thread. The result stays 0 whenever the
 * reply cannot be parsed.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SerialOrderConnection implements IConnectServer{
	private Context mContext;
	/**
	 * Starts at 0 and is overwritten only when SUCCESS is parsed, so parse failures return 0.
	 */
	private int result;
	private String mSn;
	private String mUid;
	private String mToken;
	private String serialOrderUrl;

	SerialOrderConnection(  Context context, String token, 
			String uid, String sn) {
		
		result = 0;
		serialOrderUrl = "https://serial.example/app/api/7000/vipsn_order.php";
		mContext = context;
		mToken = token;
		mUid = uid;
		mSn = sn;
	}
	
	@Override
	public HttpURLConnection conncet() {
	
		// The pairs are written in insertion order as the POST body.
		ArrayList<AbstractMap.SimpleEntry> nameValuePairs = new ArrayList<AbstractMap.SimpleEntry>();

		nameValuePairs.add(new AbstractMap.SimpleEntry("uid", mUid));
        nameValuePairs.add(new AbstractMap.SimpleEntry("sn", mSn));
        nameValuePairs.add(new AbstractMap.SimpleEntry("device", "2"));
        nameValuePairs.add(new AbstractMap.SimpleEntry("oauth_token", mToken));

        //呼叫後端
        URL url = null;
        HttpURLConnection urlconnection = null;
        try {
        	url = new URL(serialOrderUrl);
            urlconnection = (HttpURLConnection) url.openConnection();
            // With doOutput set, calling getOutputStream opens the connection and sends the
            // request, so the later connect call has no further effect.
            urlconnection.setRequestMethod("POST");
            urlconnection.setDoInput(true);
            urlconnection.setDoOutput(true);

			OutputStream os = urlconnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(Utility.getQuery(nameValuePairs));
            writer.flush();
            writer.close();
            os.close();

            urlconnection.connect();

        } catch (IOException e1) {
            e1.printStackTrace();
            
        }
        
        return urlconnection;
    
	}

	@Override
	public Object processRespond(HttpURLConnection urlconnection) {

        BufferedInputStream inputstream = null;
        try {
            // HttpURLConnection throws IOException here for error status codes, which leaves
            // inputstream null.
            inputstream = new BufferedInputStream(urlconnection.getInputStream());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //處理回傳資料
        String userJson = Utility.readStream(inputstream);
        JSONTokener tokener = new JSONTokener(userJson);
        JSONObject jsonObject = null;
        try {
        	// Expects a body such as {"DATA":[{"SUCCESS":1}]}, which gives result 1; a missing key
        	// or an empty DATA array throws JSONException and result stays 0.
        	jsonObject = (JSONObject) tokener.nextValue();
        	JSONArray subArray = jsonObject.getJSONArray("DATA");
        	JSONObject user_info = subArray.getJSONObject(0);
		    result = user_info.getInt("SUCCESS");
		} catch (JSONException e) {
			e.printStackTrace();
		}
 
        //close stream function
        if (inputstream != null) {
            try {
                inputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (urlconnection != null) {
            urlconnection.disconnect();
        }
        
        // The int is boxed to Integer, which SerialOrderTask casts back.
        return result;
	}

	@Override
	public Object execuate() {
		// Runs conncet and processRespond in one call; SerialOrderTask calls it from
		// doInBackground.
		return processRespond(conncet());
	}


}
