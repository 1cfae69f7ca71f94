/*
 * Downloads one level's word list on a background thread and records success in the "noLogIn"
 * preferences. Each start takes a partial wake lock and a Wi-Fi lock and reads typeId from the
 * intent. The worker gets a token, prepares the notification and runs DownloadWordInfo, which
 * updates that notification through this service and saves the data. On success the level's name
 * key is set to 2 and the notification is cleared; the service then stops and releases the locks,
 * and onDestroy clears isRunning and brings MainActivity forward.
 */
package com.quanevio.apps.seventhousand;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.quanevio.apps.seventhousand.util.Utility;

public class DownloadService extends Service
{
	private static final String TAG = "DownloadService";
	private NotificationCompat.Builder mBuilder;
	// Sets an ID for the notification, so it can be updated
	private int mId = 1;
	private NotificationManager mNotifyManager;
	
	/**
	 * Set to true in onCreate and false in onDestroy, across all start requests.
	 */
	public static boolean isRunning = false;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 取得電源服務
		PowerManager pm = (PowerManager) DownloadService.this.getSystemService(Context.POWER_SERVICE);
		// 創建 wakeLock 取得特定 power manager.得CPU鎖(避免因為待機而造成下載停止), 指定 Tag 名
		// Each start holds its own locks, which its own thread releases.
		final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "7000WakelockTag");
		// 開啟 wakelock
		wakeLock.acquire();
		
		WifiManager wm = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
		final WifiManager.WifiLock wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "TAG");
		wifiLock.acquire();

		// 0 when the extra is missing.
		final int typeId  = intent.getIntExtra("typeId", 0);
		
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				Oauth oauth = new Oauth();
				String oauthToken = oauth.getOauthToken();
				
				// 取得通知相關資料
				initNotification();

				// 設定通知開始
				setStartedNotification();

				// Stays false when DownloadWordInfo returns false, and then no preference is
				// written.
				Boolean result = false;
				DownloadWordInfo dwordinfo = new DownloadWordInfo(getApplicationContext(), typeId+"", oauthToken, DownloadService.this);
				result = (Boolean) dwordinfo.execuate();
				if (result) {
					SharedPreferences preferences = getApplicationContext().getSharedPreferences("noLogIn", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// The key is the level's name from Utility.typeIdToName, not the "typeNpM"
					// form the audio download uses.
					editor.putInt(Utility.typeIdToName(typeId), 2);
					editor.commit();

					// 設定通知結束
					DownloadService.this.closeNotification();
				}

				// stopSelf() only asks for the stop, so this thread still goes on to release both
				// locks.
				stopSelf();
		
				if (wakeLock != null) 
					{
					wakeLock.release();
					}
				
				if (wifiLock != null) 
				{
				wifiLock.release();
				}
			}
		}).start();

		// A restart after the process was killed gets the same intent again.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		isRunning = true;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		setCompletedNotification();
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private void initNotification() {
		mNotifyManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Same channel id "7000" as DownloadMp3Service, but with default importance; a channel
			// that already exists keeps the importance it was created with.
			NotificationChannel notificationChannel = new NotificationChannel("7000", "7000", NotificationManager.IMPORTANCE_DEFAULT);
			//config the notification channel
			notificationChannel.setDescription("7000");
			mNotifyManager.createNotificationChannel(notificationChannel);
		}
		mBuilder =  new NotificationCompat.Builder(getApplicationContext(), "7000");
	}
	
	public void setProgressNotification(String title, String text) 
	{
		mBuilder.setContentTitle(title).setContentText(text).setSmallIcon(android.R.drawable.stat_sys_download);  
		mNotifyManager.notify(mId, mBuilder.build());
	}
	
	/**
	 * Example: progress 75 shows the bar at 75 of 100 and the text "75%".
	 */
	public void updateProgressNotification(int progress) 
	{
		// Sets the progress indicator to a max value, the current completion percentage, and "determinate" state
		mBuilder.setProgress(100, progress, false);
		mBuilder.setContentText(progress + "%");
		mNotifyManager.notify(mId, mBuilder.build());
	} 
	
	/**
	 * Needs initNotification() first; the worker calls it just before.
	 */
	private void setStartedNotification() {
		mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);  
		mNotifyManager.notify(mId, mBuilder.build());
	} 
	
	public void closeNotification() {
		// Removes the progress bar
		mNotifyManager.cancel(mId);
	}
	
	public void setCompletedNotification() 
	{   
		// go back to apps
		Intent intent= new Intent(this, MainActivity.class);
    	// A service context needs NEW_TASK to start an activity.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
	}
}
