/*
 * Drives the download jobs end to end through the UI and the services they start. Each test sets
 * level status or stored words through the AppTest helpers, taps the matching icon or drawer
 * entry, and runs the service that the tap started. It then checks preferences, the DAO, audio
 * files on disk and notifications. Audio is kept in the app's private "audio" directory, in one
 * subfolder per level name, which audio() resolves.
 */
package com.quanevio.apps.seventhousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;

import com.quanevio.apps.seventhousand.util.db.DAO;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

/** The jobs that download from the server stand-in: words, audio, content updates. */
public class DownloadTest extends AppTest {

	/**
	 * Read through Robolectric's shadow, so a test can check that a finished download leaves no
	 * notification and that a failed one posts its title.
	 */
	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Resolves a level's audio folder, e.g. audio("basic") is the basic subfolder of the private
	 * audio dir. The folder may not exist yet, which the no-space test relies on.
	 */
	private static File audio(String level) {
		return new File(app().getDir("audio", Context.MODE_PRIVATE), level);
	}

	@Test
	public void downloadingALevelStoresItsWordsAndStartsIt() throws Exception {
		// Level 2 is marked as bought but not downloaded, so tapping its icon asks to download
		// instead of opening the level.
		setLevel(2, Home.download);
		start();
		click(R.id.intermediate);
		// The dialog only announces the download and the service does the work, so
		// runStartedService() must run before any stored state is checked.
		assertEquals(activity.getString(R.string.download_notify), message(dialog()));
		runStartedService();

		assertEquals(Home.start, prefs().getInt("intermediate", 0));
		DAO dao = new DAO(app());
		assertTrue(dao.checkDownload(2));
		assertEquals(12, dao.getCidNamesByTypeid(2).size());
		// A finished download removes its progress notification.
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		// The service starts a new MainActivity. Building the activity from that intent shows Home
		// as the user sees it next, with the intermediate icon in its final state.
		activity = Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
		assertEquals(R.drawable.icon_home_intermediate_final, image(view(R.id.intermediate)));
	}

	@Test
	public void audioPackagesAndTheWholeLevelUnpackIntoTheLevelsFolder() throws Exception {
		start();
		// Drawer entry 1 is the download page, and with no level stored it shows only its empty
		// view.
		drawer(1);
		assertEquals(View.VISIBLE, view(R.id.download_empty).getVisibility());

		storeLevel(1);
		drawer(1);
		assertEquals(View.VISIBLE, view(R.id.basic_download).getVisibility());
		assertEquals(View.GONE, view(R.id.high_download).getVisibility());
		// type1p1 is level 1's first audio package, and its flag becomes 1 once the package is
		// unpacked. Only that package's files appear: w1001 does and w1053 does not.
		click(R.id.type1p1);
		runStartedService();
		assertEquals(1, prefs().getInt("type1p1", 0));
		assertTrue(new File(audio("basic"), "w1001.mp3").exists());
		assertFalse(new File(audio("basic"), "w1053.mp3").exists());
		// Switching to Home and back rebuilds the download page, so the button backgrounds reflect
		// the new flags.
		drawer(0);
		drawer(1);
		assertEquals(R.drawable.btn_download_complete, background(view(R.id.type1p1)));
		assertEquals(R.drawable.click_download, background(view(R.id.type1p2)));

		// The whole-level package also sets every part flag, e.g. type1p5, and leaves 53 * 2 = 106
		// entries in the folder.
		click(R.id.type1total);
		runStartedService();
		assertEquals(1, prefs().getInt("type1total", 0));
		assertEquals(1, prefs().getInt("type1p5", 0));
		assertEquals(53 * 2, audio("basic").list().length);
		drawer(1);
		// Once every part is in, the whole-level button is hidden.
		assertEquals(View.GONE, view(R.id.type1total).getVisibility());

		// the word's audio now plays instead of offering the download page
		drawer(0);
		click(R.id.basic);
		click(R.id.ab);
		AlertDialog last = dialog();
		// Missing audio would open a new download dialog, so getting the same dialog object before
		// and after the tap shows that none was opened.
		click(R.id.wordsound1);
		assertSame(last, dialog());
	}

	@Test
	public void audioIsNotDownloadedWithoutTwiceItsSizeFree() throws Exception {
		storeLevel(1);
		// Registers the data directory with 100 blocks of which 0 are free, so the free-space
		// check fails whatever the package size.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
		drawer(1);
		click(R.id.type1p3);
		runStartedService();
		// The package flag stays 0, no level folder is created, and the failure shows only as a
		// notification titled with the no-space string.
		assertEquals(0, prefs().getInt("type1p3", 0));
		assertFalse(audio("basic").exists());
		assertEquals(activity.getString(R.string.download_mp3_nospace),
				shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentTitle());
	}

	@Test
	public void offlineTheDownloadIconOnlyAlerts() {
		setLevel(1, Home.download);
		start();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.basic);
		assertEquals(activity.getString(R.string.offline), message(dialog()));
		// No service was started, so the tap ends at the alert.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void twoLevelsDownloadingAtOnceEachLetGoOfTheirLocks() throws Exception {
		// One service instance gets two start commands, each with its own typeId and start id.
		// Each command takes a wake lock, captured right after it starts.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		service.withIntent(new Intent().putExtra("typeId", 1)).startCommand(0, 1);
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		service.withIntent(new Intent().putExtra("typeId", 2)).startCommand(0, 2);
		PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
		// Waits until neither lock is held. Both levels then end at Home.start.
		waitFor(() -> !first.isHeld() && !second.isHeld());
		assertEquals(Home.start, prefs().getInt("basic", 0));
		assertEquals(Home.start, prefs().getInt("intermediate", 0));
	}

	@Test
	public void anArchiveThatIsNoZipFailsInsteadOfCrashing() {
		// the house ad's image stands for an archive that came down broken
		String image = "https://ads.example/app/api/images/house_ad.png";
		// An image is fetched where a zip archive is expected, and both unpackers must return
		// false instead of throwing.
		assertFalse((Boolean) new UpdateMp3(image, "1", "", app()).execuate());
		// The notification hooks are stubbed out, so the package job runs on a service object that
		// was never created.
		DownloadMp3Service quiet = new DownloadMp3Service() {
			@Override
			public void setProgressNotification(String title, String text) {}

			@Override
			public void updateProgressNotification(int progress) {}

			@Override
			public void closeNotification() {}
		};
		assertFalse((Boolean) new DownloadMp3Package(image, "1", "1", "", app(), quiet).execuate());
	}

	@Test
	public void aNewerUpdateIsListedAndApplied() throws Exception {
		storeLevel(1);
		assertEquals(View.GONE, view(R.id.update_icon).getVisibility());
		// the next day Home checks the server's versions again
		prefs().edit().putLong("lastCheck", 0).commit();
		start();
		// The version check runs in the background, so the test polls for the icon instead of
		// asserting at once.
		waitFor(() -> view(R.id.update_icon).getVisibility() == View.VISIBLE);

		click(R.id.update_icon);
		// The list fills asynchronously. The wait also ends if the dialog closes, so a missing
		// update fails the count check instead of waiting forever.
		waitFor(() -> !dialog().isShowing() || ((ListView) view(R.id.updatelist)).getCount() > 0);
		ListView list = (ListView) view(R.id.updatelist);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Applying the only row's update replaces words, categories and audio. Afterwards
		// getUid(1) returns 2, word 1001 carries the new meaning, and sentence audio s1049 is on
		// disk.
		row.findViewById(R.id.update).performClick();
		idle();
		waitFor(() -> !dialog().isShowing());
		DAO dao = new DAO(app());
		assertEquals(2, dao.getUid(1));
		assertEquals("蘋果；蘋果樹", dao.getWordByVid(1001).getChinese());
		assertEquals("(n)", dao.getWordByVid(1001).getGrammar());
		assertEquals(12, dao.getCidNamesByTypeid(1).size());
		assertTrue(new File(audio("basic"), "s1049.mp3").exists());
	}
}
