/*
 * Manages one download notification under id 1. The constructor posts an icon-only notification,
 * updateProgressNotification reposts it with a 0–100 bar and percentage text, and
 * closeNotification removes it. setProgressNotification only changes the builder, so its title and
 * text appear on the next update.
 */
package com.quanevio.apps.seventhousand;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class NotifyDownload {
	private Context mCtx;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	private Service mService;
	private int mId=1;
	
	public NotifyDownload(Context ctx, Service service) {
		mCtx = ctx;
		mService = service;
		initNotification();
		setStartedNotification();
	}
	
	private void initNotification() {
		mNotifyManager =
			    (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(mCtx);
	}
	
	public void setProgressNotification(String title, String content) {
		mBuilder.setContentTitle(title)
			.setContentText(content)
			.setSmallIcon(R.drawable.appicon);
	}
	
	/**
	 * incr is treated as a percentage of 100, and the content text is replaced with it,
	 * overwriting any text set earlier.
	 */
	public void updateProgressNotification(int incr) {
		mBuilder.setProgress(100, incr, false);
		mBuilder.setContentText(incr + "%");

		mNotifyManager.notify(mId, mBuilder.build());
	}
	
	private void setStartedNotification() {
		mBuilder.setSmallIcon(R.drawable.appicon);
		mNotifyManager.notify(mId, mBuilder.build());
	}
	
	public void closeNotification() {
		mNotifyManager.cancel(mId);
	}
	
	public void setCompletedNotification() {
		Intent intent = new Intent(mService, MainActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service rather
		// than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mService.startActivity(intent);
	}
}
