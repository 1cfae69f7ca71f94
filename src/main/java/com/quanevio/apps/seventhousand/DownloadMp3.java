/*
 * Downloads an audio zip from a given URL into the cache as tmp.zip and unpacks it into a per-type
 * folder under the private "audio" directory. Progress is reported through the DownloadService
 * notification. execuate opens the connection and hands it to processRespond. processRespond
 * checks free space, streams the body, counts the archive entries, unzips, and compares the
 * folder's file count with that entry count. The returned Boolean is true only when the counts
 * match.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;

import com.quanevio.apps.seventhousand.util.UnzipUtility;
import com.quanevio.apps.seventhousand.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipFile;

public class DownloadMp3 implements IConnectServer {
	private String mUrl ;
	private String mTypeId ;
	private String mToken ;
	private Context mContext ;
	private NotifyDownload mNotifyDownload ;
	private DownloadService mService ;
	public DownloadMp3(String url ,String typeId , String token
			,Context context ,DownloadService ds ) {
		
		mUrl = url ;
		mTypeId = typeId ;
		mToken = token ;
		mContext = context ;
		mService = ds ;
		
	}

	@Override
	public HttpURLConnection conncet() {
		URL url = null;
		HttpURLConnection con = null ;
		try {
			url = new URL(mUrl);
			con = (HttpURLConnection) url.openConnection();
			con.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return con;
	}

	@Override
	public Object processRespond(HttpURLConnection con) {
		Boolean success = false ;
		// Same cache file name that deleteTmp later removes.
		String path = mContext.getCacheDir().getAbsoluteFile() + "/tmp.zip";
		mService.setProgressNotification(
				mContext.getString(R.string.downloading_mp3),
				mContext.getString(R.string.downloading_mp3));
		FileOutputStream fos = null;
		InputStream is = null ;
		try {
			int totalBytes = con.getContentLength();
			// Requires twice the declared length to be free, room for both the zip and its
			// unpacked files; e.g. a 40 MB body needs 80 MB available.
			long availableSpace = Utility.getAvailableInternalMemorySize() ;
			
			//Check Disk is enough or not. 
			if(totalBytes*2 <= availableSpace){
					is = con.getInputStream();
					fos = new FileOutputStream(path);
			
					byte[] buffer = new byte[4096];
					int n;
					long totalCount = 0 ;
			
					while ((n = is.read(buffer)) != -1) {
						totalCount+=n ;
						fos.write(buffer, 0, n);
						// Percent of the declared length; each multiple of 5 from 5 up is sent
						// again for every 4096-byte read that stays on the same value.
						int progress = (int) (totalCount * 100 / totalBytes);
						if( progress % 5 == 0 && progress >= 5 ){
							mService.updateProgressNotification(progress);	
						}
					}
					// The entry count, including any directory entries, is taken before unpacking
					// and becomes the expected number of files.
					int assertCounts = getFileCountsInZip(path);
					int typeId = Integer.parseInt(mTypeId);
					String folderName = Utility.typeIdToName(typeId);
					mkdir(folderName);
					unzip(path,folderName);
					// The notification is closed only when the counts match; otherwise it stays
					// up.
					success = checkFile(assertCounts, folderName);
					if(success){
						mService.closeNotification();	
					}
					// Reached whether or not the check passed, but only on the path with enough
					// space and no exception.
					deleteTmp();
			}
			else{
				mService.setProgressNotification(
						mContext.getString(R.string.download_mp3_nospace),
						"");
			}
		} catch (IOException e) {

			// On a read or archive error the service is stopped and the result stays false.
			mService.stopSelf();
		} finally {
			try {
				if(fos != null ){
					fos.close();
				}
				if(is != null ){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (con != null) {

				con.disconnect();

			}

		}
		return success;

	}

	private Boolean checkFile(int assertCounts, String folderName) {
		// Counts only the direct children of the type folder; e.g. a zip with 12 entries unpacked
		// into 12 files gives true.
		String path = mContext.getDir("audio", mContext.MODE_PRIVATE).getAbsolutePath() + File.separator + folderName ;
		File dir = new File(path);
		
		if(dir.list().length == assertCounts){
			return true;
		}
		else{
			return false ;
		}
		
	}

	private int getFileCountsInZip(String path) throws IOException {
		File archive = new File(path);
	    
		ZipFile zipfile = new ZipFile(archive);
		try {
			return zipfile.size();
		} finally {
			zipfile.close();
		}
	}

	private void mkdir(String folderName) {
		File audioDir =mContext.getDir("audio", mContext.MODE_PRIVATE);
		File newFile = new File(audioDir, folderName);
		// The mkdir result is ignored, so an existing folder is reused.
		newFile.mkdir();
		
	}

	private void unzip(String in ,String folderName) {
		UnzipUtility uu = new UnzipUtility();
		try {
			// Unzip errors are only printed, so a failure shows up later as a count mismatch in
			// checkFile.
			uu.unzip(in, mContext.getDir("audio", mContext.MODE_PRIVATE).getAbsolutePath() + File.separator + folderName );
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	private void deleteTmp() {
		File cacheDir = mContext.getCacheDir();
		File f = new File(cacheDir, "tmp.zip");
		f.delete();
		
	}

	@Override
	public Object execuate() {
		return processRespond(conncet());
	}

}
