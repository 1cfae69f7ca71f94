/*
 * Downloads an audio package zip into the cache as tmp.zip, unpacks it into the folder for its
 * type under the private "audio" directory, and reports through DownloadMp3Service. execuate
 * connects and passes the connection to processRespond, which checks free space and streams the
 * body with one progress update per 5% step. It then counts the archive entries and runs checkZip.
 * When that passes, it creates the folder and unpacks, and the unzip result becomes the returned
 * value. The temporary zip is deleted afterwards either way.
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

public class DownloadMp3Package implements IConnectServer {
	private String mUrl ;
	private String mTypeId ;
	private String mToken ;
	private Context mContext ;
	private NotifyDownload mNotifyDownload ;
	private DownloadMp3Service mService ;
	private String mPackage ;
	public DownloadMp3Package(String url ,String typeId , String nopackage, String token
			,Context context ,DownloadMp3Service ds ) {
		mUrl = url ;
		mTypeId = typeId ;
		mPackage = nopackage;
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
		// Last percentage sent, so each 5% step is reported once even when several reads land on
		// it.
		int lastProgress = 0;
		Boolean success = false ;
		String path = mContext.getCacheDir().getAbsoluteFile() + "/tmp.zip";
		mService.setProgressNotification(
				mContext.getString(R.string.downloading_mp3),
				mContext.getString(R.string.downloading_mp3));
		FileOutputStream fos = null;
		InputStream is = null ;
		try {
				int totalBytes = con.getContentLength();
				// Twice the declared length must be free; e.g. a 30 MB package needs 60 MB
				// available.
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
							// Example: 2000000 of 4000000 bytes gives 50, a multiple of 5
							// different from lastProgress, so one update is sent; later reads
							// still at 50 send nothing.
							int progress = (int)(( totalCount*100/totalBytes ));
							if(progress % 5 == 0 && progress >= 5){
				
									if(progress != lastProgress){
											mService.updateProgressNotification(progress);
											lastProgress = progress ;
									}
							}
						}
						// Opening the file as a ZipFile throws IOException if it is not a readable
						// archive, which skips unpacking and deletion.
						int assertCounts = getFileCountsInZip(path);
						success = checkZip(assertCounts);
						if(success){
							int typeId = Integer.parseInt(mTypeId);
							String folderName = Utility.typeIdToName(typeId);
							mkdir(folderName);
							// Overwrites the check result, so the return value reflects whether
							// unpacking succeeded.
							success = unzip(path,folderName);
							// Closed after any unzip attempt, whether it succeeded or failed.
							mService.closeNotification();	
						}
						
						// Also reached when checkZip fails, so a rejected download does not stay
						// in the cache.
						deleteTmp();
				}
				else{
					mService.setProgressNotification(
							mContext.getString(R.string.download_mp3_nospace),
							"");
				}
		} catch (IOException e) {
				e.printStackTrace();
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
		// Stays false on too little space or a failed check, and when the archive does not open or
		// unpack. Other IOExceptions are logged, leaving the value it had when the error occurred.
		return success ;

	}

	private Boolean checkFile(int assertCounts, String folderName) {
		String path = mContext.getDir("audio", mContext.MODE_PRIVATE).getAbsolutePath() + File.separator + folderName ;
		File dir = new File(path);
		
		if(dir.list().length == assertCounts){
			return true;
		}
		else{
			return false ;
		}
		
	}
	
	/**
	 * Compares the zip's size in bytes with its entry count; e.g. 12 entries in a 5 MB file
	 * passes.
	 */
	private Boolean checkZip( int assertCounts ){
		String path = mContext.getCacheDir().getAbsoluteFile() + "/tmp.zip";
		File file = new File(path);
		if(file.length() >= assertCounts){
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
		newFile.mkdir();
		
	}

	private Boolean unzip(String in ,String folderName) {
		UnzipUtility uu = new UnzipUtility();
		try {
			uu.unzip(in, mContext.getDir("audio", mContext.MODE_PRIVATE).getAbsolutePath() + File.separator + folderName );
		} catch (IOException e) {
			e.printStackTrace();
			// An unpack IOException becomes false, which processRespond returns.
			return false;
		}
		return true;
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
