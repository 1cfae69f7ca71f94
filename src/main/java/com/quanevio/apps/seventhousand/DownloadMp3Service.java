/*
 * Downloads the audio for one level, either a single package or the whole level, on a background
 * thread, and records success in the "noLogIn" preferences that the download page reads to mark
 * its buttons complete. Each start takes a partial wake lock and a Wi-Fi lock and reads typeId and
 * package from the intent. The worker then gets a token, shows a notification, fetches the path,
 * downloads, writes the keys on success, releases the locks and stops the service. The download
 * objects get this service so they can update its notification.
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

public class DownloadMp3Service extends Service {
	private static final String TAG = "7000";
	
	/**
	 * Every notify and cancel here uses this id, so progress updates replace the started
	 * notification instead of adding new ones.
	 */
	private int mId = 1;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	
	/**
	 * Set to true in onCreate and false in onDestroy, so it covers the service as a whole, not one
	 * start request.
	 */
	public static boolean isRunning = false;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 取得電源服務
		PowerManager pm = (PowerManager) DownloadMp3Service.this.getSystemService(Context.POWER_SERVICE);
		// 創建 wakeLock 取得特定 power manager.得CPU鎖(避免因為待機而造成下載停止), 指定 Tag 名
		// Each start holds its own locks, which its own thread releases.
		final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "7000WakelockTag");
		// 開啟 wakelock
		wakeLock.acquire();
		
		WifiManager wm = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
		// Held together with the wake lock, and both are released at the end of the worker thread.
		final WifiManager.WifiLock wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "TAG");
		wifiLock.acquire();
		
		final int typeId  = intent.getIntExtra("typeId", 0);
		// 0 means the whole level, and 1 to 5 picks one package, as the download page sends them.
		final int nopackage = intent.getIntExtra("package", 0);
		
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
				 
				 // Both branches fetch the path and run the download with the same arguments; they
				 // differ only in which preference keys record success.
				 if (nopackage != 0) {
					 DownloadMp3PackagePath downloadMp3PackagePath = new DownloadMp3PackagePath(typeId+"", nopackage+"", oauthToken);
					 String path = (String) downloadMp3PackagePath.execuate();
					 
					 DownloadMp3Package downloadPackage = new DownloadMp3Package(path, typeId+"", nopackage+"", "", getApplicationContext(), DownloadMp3Service.this);
					 
					 if ((Boolean) downloadPackage.execuate()) {
						// Example: typeId 2 and package 3 give the key "type2p3", and the page
						// shows that package button as complete once its value is above 0.
						String preName = "type" + typeId + "p" + nopackage;
						SharedPreferences preferences = getApplicationContext().getSharedPreferences("noLogIn", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt(preName, 1);
						editor.commit();
						
						// The notification is cleared only on success; after a failed download the
						// last progress notification stays.
						closeNotification();
					 }
					 
				 } else {
					 DownloadMp3PackagePath downloadMp3PackagePath = new DownloadMp3PackagePath(typeId+"", nopackage+"", oauthToken);
					 String path = (String) downloadMp3PackagePath.execuate();
					 
					 DownloadMp3Package downloadPackage = new DownloadMp3Package(path, typeId+"", nopackage+"", "", getApplicationContext(), DownloadMp3Service.this);
					 
					 if ((Boolean) downloadPackage.execuate()) {
					// 整包下載成功, 標記全部分包為已下載
					SharedPreferences preferences = getApplicationContext().getSharedPreferences("noLogIn", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// The total key and all five package keys are set, so the page shows every
					// package of the level as complete.
					editor.putInt("type" + typeId + "total", 1);
					editor.putInt("type" + typeId + "p1", 1);
					editor.putInt("type" + typeId + "p2", 1);
					editor.putInt("type" + typeId + "p3", 1);
					editor.putInt("type" + typeId + "p4", 1);
					editor.putInt("type" + typeId + "p5", 1);
					editor.commit();
					 }
							 
				 }
				
				// Runs after both a successful and a failed download result.
				if (wakeLock != null)
		    		wakeLock.release();
				
				if (wifiLock != null) 
					{
					wifiLock.release();}
				
					stopSelf();
			}
		}).start();

		// START_REDELIVER_INTENT asks the system to recreate the service if its process is killed,
		// and to hand it the same intent again.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		isRunning = true;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		// Runs when the service stops after a download, whatever the result, so the user is
		// brought back to MainActivity.
		setCompletedNotification();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private void initNotification() {
		mNotifyManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android 8.0; the id "7000" created here is also the channel the
		// builder below posts to.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW);
			//config the notification channel
			notificationChannel.setDescription(TAG);
			mNotifyManager.createNotificationChannel(notificationChannel);
		}
		mBuilder =  new NotificationCompat.Builder(getApplicationContext(), TAG);
	}
	
	public void setProgressNotification(String title, String text) 
	{
		mBuilder.setContentTitle(title).setContentText(text).setSmallIcon(android.R.drawable.stat_sys_download);  
		mNotifyManager.notify(mId, mBuilder.build());
	}
	
	/**
	 * Example: progress 42 draws the bar at 42 of 100 and sets the text to "42%", so values are
	 * meant to be in 0..100.
	 */
	public void updateProgressNotification(int progress) 
	{
		// Sets the progress indicator to a max value, the current completion percentage, and "determinate" state
	    mBuilder.setProgress(100, progress, false);
	    mBuilder.setContentText(progress + "%");
	    mNotifyManager.notify(mId, mBuilder.build());
	} 
	
	private void setStartedNotification() {
		// Needs initNotification() first, because mBuilder and mNotifyManager are only set there;
		// the worker calls them in that order.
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
    	// A service has no task of its own, so starting an activity from it needs NEW_TASK.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
	}
}
