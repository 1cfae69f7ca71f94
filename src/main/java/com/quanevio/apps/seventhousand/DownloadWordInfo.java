/*
 * Fetches one level's word data from the server and stores it in the local database. execuate()
 * calls conncet(), which POSTs type_id and the OAuth token as a UTF-8 form body, and then
 * processRespond(), which updates DownloadService's notification, reads the whole response, parses
 * the JSON "DATA" object and inserts its five arrays and UID through DAO. The Boolean it returns
 * comes from DAO.checkDownload for the level, and stays false if parsing fails.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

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

public class DownloadWordInfo implements IConnectServer
{
	private String mToken;
	private String mTypeId;
	private String getWordsUrl = "https://api.example/app/api/7000/vlist.php";
	private Context mContext;
	/**
	 * Set only by checkWord after every insert has worked; a JSONException leaves it false.
	 */
	private Boolean result = false;
	private DownloadService mService;

	DownloadWordInfo(Context ctx, String typeId, String token, DownloadService service)
	{
		this.mContext = ctx;
		this.mTypeId = typeId;
		this.mToken = token;
		this.mService = service;
	}
	
	@Override
	public HttpURLConnection conncet() {
		
		// Utility.getQuery turns these pairs, type_id then oauth_token, into the request body.
		ArrayList<AbstractMap.SimpleEntry> keyvalues = new ArrayList<AbstractMap.SimpleEntry>();
		
		keyvalues.add(new AbstractMap.SimpleEntry("type_id", mTypeId));
		keyvalues.add(new AbstractMap.SimpleEntry("oauth_token", this.mToken));
		
		HttpURLConnection httpurlConnection = null;
		// On IOException the stack trace is printed and the connection is returned as it stands,
		// which may still be null.
		try {
			URL url =new URL(this.getWordsUrl);
			
			httpurlConnection = (HttpURLConnection) url.openConnection();      					// 1連網
			httpurlConnection.setRequestMethod("POST");  				// 2連上的方法
			httpurlConnection.setDoInput(true);               			// 3 開啟輸入流
			httpurlConnection.setDoOutput(true);              			// 4 開啟輸出流
			
			OutputStream m_os = httpurlConnection.getOutputStream();
			BufferedWriter m_bw = new BufferedWriter(new OutputStreamWriter(m_os, "UTF-8"));
			m_bw.write(Utility.getQuery(keyvalues));					// 5
			m_bw.flush();												// 6
			m_bw.close();												// 7 - 1
			m_os.close();												// 7 - 2
			
			// Getting the output stream above already connects, so this call adds nothing once the
			// body is written.
			httpurlConnection.connect(); // 打開和URL之間的連接
		}catch(IOException e)
		{
			e.printStackTrace();
		}
			
		return httpurlConnection;
	}

	@Override
	public Object processRespond(HttpURLConnection urlConnection) {
		mService.setProgressNotification(mContext.getString(R.string.downloading_words), mContext.getString(R.string.downloading_words));
		
		BufferedInputStream m_bis = null;
		
		try {	
			m_bis = new BufferedInputStream(urlConnection.getInputStream());		// 1 - 1
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		
		String texts = Utility.readStream(m_bis);
		
		DAO dao = new DAO(mContext);
		
		JSONTokener jT = new JSONTokener(texts);
		JSONObject json;
		try {
			// Each getJSON call throws JSONException when its key is missing; rows inserted before
			// that stay in the database and result stays false.
			json = (JSONObject) jT.nextValue();
			json = json.getJSONObject("DATA");
			
			dao.insertWords(json.getJSONArray("WORDS"));
			dao.insertExamtypes(json.getJSONArray("EXAMTYPE"));
			dao.insertVocabularyExamtypes(json.getJSONArray("VOCABULARY_EXAMTYPE"));
			dao.insertWordcats(json.getJSONArray("WORDCAT"));
			dao.insertVocabularyWordcats(json.getJSONArray("VOCABULARY_WORDCAT"));
			// The UID is stored for the level, using the type id as a number.
			dao.setUid(json.getInt("UID"), Integer.parseInt(mTypeId));

			result = checkWord(Integer.parseInt(mTypeId));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Closed on both the success and the JSON failure paths, before the stream and the
		// connection are released.
		dao.close();
		
		if (m_bis != null) 
		{
			try {
				m_bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (urlConnection != null)
			urlConnection.disconnect();

		return result;
	}
	
	@Override
	public Object execuate()
	{
		HttpURLConnection urlConnection = this.conncet();
		return this.processRespond(urlConnection);
	}

	/**
	 * Uses its own DAO, opened after the inserts are done, to ask whether the level's words are
	 * complete.
	 */
	private Boolean checkWord(int typeId) {
		DAO dao = new DAO(mContext);
		boolean complete = dao.checkDownload(typeId);
		dao.close();
		return complete;
	}
}
