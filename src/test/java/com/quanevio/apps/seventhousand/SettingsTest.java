/*
 * Drives the app's settings under Robolectric and checks what each choice leaves behind: the
 * reminder's saved mode, its repeating alarm and the notification it posts, the AlarmReceiver's
 * Monday to Friday rule, the chosen learning background, the house ad, and the ItemDAO word store.
 * Most tests work the activity through inherited helpers, then read shared preferences, shadowed
 * system services or view backgrounds; the receiver and word-store tests call the app's classes
 * directly.
 */
package com.quanevio.apps.seventhousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.quanevio.apps.seventhousand.util.db.ItemDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/** The reminder, the background, the house ad and the word store. */
public class SettingsTest extends AppTest {

	private static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void aReminderIsSavedScheduledAndCancelled() {
		start();
		drawer(9);
		TimePicker picker = (TimePicker) view(R.id.timePicker);
		picker.setHour(20);
		picker.setMinute(30);
		((RadioGroup) view(R.id.notify_select)).check(R.id.everyday);
		click(R.id.notify_yes);
		assertEquals(activity.getString(R.string.notify_finish), message(dialog()));
		// Every day is saved as mode 2; mode 1 is Monday to Friday and 0 turns the reminder off.
		assertEquals(2, prefs().getInt("notify", 0));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Only hour and minute are checked, read in the default time zone, since the trigger may
		// fall today or tomorrow.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));

		// the alarm goes off: every day mode posts the reading reminder
		shadowOf(alarms()).fireAlarm(alarm);
		// Firing only queues the broadcast; running the main looper lets the receiver post before
		// the notification is read.
		idle();
		assertEquals(activity.getString(R.string.notify_read),
				shadowOf(notifications().get(0)).getContentText());

		// Leaving for the first drawer entry and coming back rebuilds the reminder screen, so the
		// checks below read the saved choice back.
		drawer(0);
		drawer(9);
		assertEquals(R.id.everyday, ((RadioGroup) view(R.id.notify_select)).getCheckedRadioButtonId());
		assertEquals(20, ((TimePicker) view(R.id.timePicker)).getHour());
		((RadioGroup) view(R.id.notify_select)).check(R.id.closenotify);
		click(R.id.notify_yes);
		// The default of -1 makes the check fail unless 0 was written.
		assertEquals(0, prefs().getInt("notify", -1));
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}

	@Test
	public void theMondayToFridayReminderKeepsQuietAtTheWeekend() {
		// The result hangs on the real day: on Saturday or Sunday no reminder is posted.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
		prefs().edit().putInt("notify", 1).commit();
		new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class));
		assertEquals(weekend ? 0 : 1, notifications().size());
		// unset, the mode is Monday to Friday too
		prefs().edit().remove("notify").commit();
		new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class));
		// On a weekday the total stays at one, so the second reminder replaces the first rather
		// than adding another.
		assertEquals(weekend ? 0 : 1, notifications().size());
	}

	@Test
	public void aChosenBackgroundIsSavedAndShownWhileLearning() throws Exception {
		storeLevel(1);
		drawer(8);
		// The first thumbnail starts with the selection frame; choosing another moves it, so only
		// one is framed.
		assertEquals(R.drawable.select, background(view(R.id.iv1)));
		click(R.id.iv5);
		assertEquals(R.drawable.select, background(view(R.id.iv5)));
		assertEquals(android.R.color.transparent, background(view(R.id.iv1)));
		click(R.id.select_start);
		assertEquals(activity.getString(R.string.selectbg_finish), message(dialog()));
		// The large image's resource id is stored, for example iv5 gives background_5_large.
		assertEquals(R.drawable.background_5_large, prefs().getInt("background", 0));
		assertEquals(R.drawable.background_5_large, background(view(R.id.main_area)));
		// The used mark on the ivs row is apart from the selection frame and follows the applied
		// background.
		assertEquals(R.drawable.selectbackground_used, background(view(R.id.ivs5)));
		// another one: the mark moves to it
		click(R.id.iv3);
		click(R.id.select_start);
		assertEquals(R.drawable.selectbackground_used, background(view(R.id.ivs3)));
		assertEquals(android.R.color.transparent, background(view(R.id.ivs5)));
		click(R.id.iv5);
		click(R.id.select_start);

		drawer(0);
		// Outside learning the plain background stays; the chosen one appears only after entering
		// a lesson below.
		assertEquals(R.drawable.bg_pure_mdpi, background(view(R.id.main_area)));
		drawer(8);
		assertEquals(R.drawable.select, background(view(R.id.iv5)));
		drawer(0);
		click(R.id.basic);
		click(R.id.ab);
		assertEquals(R.drawable.background_5_large, background(view(R.id.main_area)));
	}

	@Test
	public void theHouseAdShowsItsImageOpensItsPageAndCloses() {
		start();
		// The ad shows up after a delay, so the test polls until its area is visible.
		waitFor(() -> view(R.id.ad_area).getVisibility() == View.VISIBLE);
		assertEquals(320, ((BitmapDrawable) ((ImageView) view(R.id.ad_iv)).getDrawable()).getBitmap().getWidth());
		click(R.id.ad_iv);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.app.example/", page.getDataString());
		// A click on the area around the image hides the whole ad.
		click(R.id.ad_area);
		assertEquals(View.GONE, view(R.id.ad_area).getVisibility());
	}

	private static JSONObject item(String word) throws JSONException {
		return new JSONObject().put("word", word).put("chinese", word + "的中文").put("sentence", "I like " + word + ".")
				.put("c_sentence", "我喜歡。");
	}

	@Test
	public void theWordStoreListsAndSearchesDistinctWords() throws JSONException {
		ItemDAO dao = new ItemDAO(app());
		for (String word : new String[] { "apple", "pineapple", "apple", "pear" })
			dao.insert(item(word));
		try {
			// This record lacks the other three fields, so insert throws; the list below shows
			// nothing of plum was kept.
			dao.insert(new JSONObject().put("word", "plum"));
		} catch (JSONException expected) {
		}
		List<String> all = new ArrayList<String>();
		for (JSONObject record : dao.getAll())
			all.add(record.getString("word") + "/" + record.getString("chinese"));
		// The duplicate apple is kept, in insertion order.
		assertEquals("[apple/apple的中文, pineapple/pineapple的中文, apple/apple的中文, pear/pear的中文]", all.toString());
		// A search gives each matching word once, also as part of a longer word, and only the word
		// field.
		assertEquals("[{\"word\":\"apple\"}, {\"word\":\"pineapple\"}]", dao.searchWord("apple").toString());
		assertTrue(app().getDatabasePath("item.db").exists());
	}
}
