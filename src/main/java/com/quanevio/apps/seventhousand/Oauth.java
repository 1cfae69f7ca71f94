/*
 * Requests an OAuth token by POSTing a fixed set of form parameters to the token endpoint. It
 * reads oauth_token from the first element of the response's data array. Any I/O or JSON failure
 * is only logged, and getOauthToken returns the field's current value, which is null on a new
 * instance.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Oauth {
	private String getTokenUrl="https://app-api.example/app/api/login_test.php";
	private String oauthToken;
	public String getOauthToken()
	{

		// These pairs become the request body through Utility.getQuery.
		ArrayList<AbstractMap.SimpleEntry> param= new ArrayList<AbstractMap.SimpleEntry>();
		param.add(new AbstractMap.SimpleEntry("client_id","YOUR_CLIENT_ID"));
		param.add(new AbstractMap.SimpleEntry("response_type","token"));
		param.add(new AbstractMap.SimpleEntry("redirect_uri","/oauth2-php/server/examples/pdo/"));
		param.add(new AbstractMap.SimpleEntry("state","test_state"));
		param.add(new AbstractMap.SimpleEntry("scope",""));
		param.add(new AbstractMap.SimpleEntry("accept","Yep"));
		param.add(new AbstractMap.SimpleEntry("uid","YOUR_UID"));
		param.add(new AbstractMap.SimpleEntry("pwd","YOUR_PASSWORD"));
		
		URL url;
		HttpURLConnection connection = null;  
	  
		BufferedWriter writer;
		OutputStream os=null;
		BufferedInputStream is=null;
		try {
			//輔助類別物件，做WRITE與READ資訊用
			//URL為字串->URL
			url = new URL(getTokenUrl);
			//openConnection()建立連線->強制轉型
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			
			//output
			os = connection.getOutputStream();
			// The body is written as UTF-8, and the stream is closed before the response is read.
			writer= new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
			writer.write(Utility.getQuery(param));
			writer.flush();
			writer.close();
			os.close();
			
			//connection
			connection.connect();
			
			//input
			is = new BufferedInputStream(connection.getInputStream()); 
			String input=Utility.readStream(is);
			JSONObject jobject;
			try {
				jobject = (JSONObject) new JSONTokener(input).nextValue();
				JSONArray jdata=(JSONArray) jobject.getJSONArray("data");
				// Only the first element of data is read; a missing data key or an empty array
				// raises JSONException and leaves oauthToken unchanged.
				oauthToken=(String) ((JSONObject)jdata.get(0)).getString("oauth_token");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// The stream and connection are released even when the request or parsing fails.
			if(is!=null)
			{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return oauthToken;
	}
}
