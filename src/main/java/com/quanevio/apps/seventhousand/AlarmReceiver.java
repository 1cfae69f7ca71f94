/*
 * Posts a reminder notification each time this broadcast arrives, if the mode stored in the
 * private "noLogIn" preferences allows it today. With mode 1, which is also the default when no
 * "notify" value is stored, it posts only Monday to Friday. Any other stored value posts every
 * day. Both branches build the same notification, whose tap opens the package's launcher activity,
 * under one fixed id.
 */
package com.quanevio.apps.seventhousand;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * One id for both branches, so a new reminder replaces an earlier one still showing instead of
	 * stacking beside it.
	 */
	private static final int MY_NOTIFICATION_ID = 10;
	private final String packg="com.quanevio.apps.seventhousand";
	Notification myNotification;
	NotificationManager notificationManager;
	/**
	 * The value of "notify" that limits reminders to weekdays; any other value, such as 2, posts
	 * daily.
	 */
	private static final int monToFri = 1;
	private static final int everyday = 2;
	@Override
	public void onReceive(Context c, Intent i) {

		SharedPreferences unloginSharedPreferences = c.getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
		Calendar cal = Calendar.getInstance();
		// Read in the device's default time zone at the moment the broadcast arrives.
		int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
		// A missing key falls back to monToFri, so until a mode is saved, reminders come on
		// weekdays only.
		int whichMode =unloginSharedPreferences.getInt("notify",monToFri);
		Intent intent = new Intent();
		if(whichMode==monToFri){
			// Example: on a Saturday (DAY_OF_WEEK 7) in weekday mode, nothing is posted and
			// onReceive simply returns.
			if(day_of_week!=Calendar.SATURDAY&&day_of_week!=Calendar.SUNDAY){
			PackageManager manager = c.getPackageManager();
			try {
				 // Resolves the app's launcher activity; a null result is turned into
				 // NameNotFoundException, so both lookup failures reach the same empty catch.
				 intent = manager.getLaunchIntentForPackage("com.quanevio.apps.seventhousand");
				if (intent == null)
				{
				  throw new PackageManager.NameNotFoundException();
				}
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				

			} catch (PackageManager.NameNotFoundException e) {

			}
			// FLAG_ONE_SHOT lets this pending intent be sent once; both branches use request code
			// 0.
			PendingIntent pendingIntent = PendingIntent.getActivity(c, 0,
					intent, PendingIntent.FLAG_ONE_SHOT);

			// Title and ticker come from app_name and the body from notify_read, with default
			// sound; auto-cancel removes the notification when it is tapped.
			myNotification = new NotificationCompat.Builder(c)
					.setContentTitle(
							c.getResources().getString(R.string.app_name))
					.setContentText(
							c.getResources().getString(R.string.notify_read))
					.setTicker(
							c.getResources().getString(R.string.app_name))
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent)
					.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
					.setSmallIcon(R.drawable.appicon).build();

			notificationManager = (NotificationManager) c
					.getSystemService(c.NOTIFICATION_SERVICE);

			notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
		}
		}
		else{
			// Daily mode runs the same steps as the weekday branch, without the day check.
			PackageManager manager = c.getPackageManager();
			try {
				 intent = manager.getLaunchIntentForPackage("com.quanevio.apps.seventhousand");
				if (intent == null)
				{
				  throw new PackageManager.NameNotFoundException();
				}
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				

			} catch (PackageManager.NameNotFoundException e) {

			}
			PendingIntent pendingIntent = PendingIntent.getActivity(c, 0,
					intent, PendingIntent.FLAG_ONE_SHOT);

			myNotification = new NotificationCompat.Builder(c)
					.setContentTitle(
							c.getResources().getString(R.string.app_name))
					.setContentText(
							c.getResources().getString(R.string.notify_read))
					.setTicker(
							c.getResources().getString(R.string.app_name))
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent)
					.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
					.setSmallIcon(R.drawable.appicon).build();

			notificationManager = (NotificationManager) c
					.getSystemService(c.NOTIFICATION_SERVICE);

			notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
		}
	}

}
