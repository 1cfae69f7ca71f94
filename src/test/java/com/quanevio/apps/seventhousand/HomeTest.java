/*
 * Checks the home screen: level icons follow each level's stored status, and every drawer entry
 * swaps in its screen and title. It also covers the in-app purchase path, the long-press delete of
 * a started level and the progress text. Status values are the Home.buy, Home.download and
 * Home.start constants, stored in preferences under each level's name.
 */
package com.quanevio.apps.seventhousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quanevio.apps.seventhousand.util.db.DAO;
import com.quanevio.apps.seventhousand.util.iap.IabHelper;
import com.quanevio.apps.seventhousand.util.iap.IabResult;
import com.quanevio.apps.seventhousand.util.iap.Purchase;

import java.io.File;
import java.time.Duration;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsLevelsByStatusAndTheDrawerOpensEveryScreen() {
		// Level 1 is left unset and shows as locked. Level 2 is bought but not downloaded, and
		// level 3 is started.
		setLevel(2, Home.download);
		setLevel(3, Home.start);
		start();
		assertEquals(R.drawable.icon_home_basic_lock, image(view(R.id.basic)));
		assertEquals(R.drawable.icon_home_intermediate_download, image(view(R.id.intermediate)));
		assertEquals(R.drawable.icon_home_high_final, image(view(R.id.high)));

		// The info button shows a screen-specific overlay in the start view, and tapping the
		// overlay hides it.
		click(R.id.info);
		assertEquals(View.VISIBLE, view(R.id.start).getVisibility());
		assertEquals(R.drawable.info_home, background(view(R.id.start)));
		click(R.id.start);
		assertEquals(View.INVISIBLE, view(R.id.start).getVisibility());

		click(R.id.trial);
		assertTrue(screen() instanceof TrialCat);

		// Drawer entries 0 to 13 map to these screen classes, with 3, 4 and 5 all GuesswordsFront.
		// Entry 0 is titled with the app name instead of its drawer item.
		Class<?>[] screens = { Home.class, DownloadPage.class, Update.class, GuesswordsFront.class,
				GuesswordsFront.class, GuesswordsFront.class, SelftestFront.class, MainActivity.WordList.class,
				SelectBackground.class, Notify.class, Login.class, Register.class, SerialFront.class,
				Restore.class };
		String[] titles = activity.getResources().getStringArray(R.array.drawer_items);
		for (int i = 0; i < screens.length; i++) {
			drawer(i);
			assertEquals(screens[i], screen().getClass());
			assertEquals(i == 0 ? activity.getString(R.string.app_name) : titles[i], text(R.id.bar_title));
		}
		// Entry 14 is a plain Fragment rather than a screen, so screen() returns null. Going back
		// to entry 0 removes that fragment from the content frame.
		drawer(14);
		assertNull(screen());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof CleanPurchasedItem);
		assertEquals(titles[14], text(R.id.bar_title));
		drawer(0);
		assertTrue(screen() instanceof Home);
		assertNull(activity.getFragmentManager().findFragmentById(R.id.content_frame));
	}

	@Test
	public void buyingThroughTheStoreLeavesTheLevelLockedUntilPaid() {
		start();
		// With no billing helper set up, tapping a locked level leaves its status at Home.buy.
		click(R.id.basic);
		assertEquals(Home.buy, prefs().getInt("basic", Home.buy));
		assertEquals(R.drawable.icon_home_basic_lock, image(view(R.id.basic)));

		// The stubbed helper reports a successful purchase at once, so the bought level moves to
		// Home.download while level 1 stays unpaid.
		activity.mHelper = new IabHelper() {
			@Override
			public void launchPurchaseFlow(Activity act, String sku, int requestCode,
					OnIabPurchaseFinishedListener listener, String extraData) {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "OK"), new Purchase(sku));
			}
		};
		click(R.id.intermediate);
		assertEquals(Home.download, prefs().getInt("intermediate", -1));
		assertEquals(R.drawable.icon_home_intermediate_download, image(view(R.id.intermediate)));
		assertEquals(Home.buy, prefs().getInt("basic", Home.buy));
	}

	@Test
	public void deletingAStartedLevelRemovesItsWordsAudioAndFavourites() throws Exception {
		storeLevel(1);
		// opened again the next day: Home checks for updates first
		prefs().edit().putLong("lastCheck", 0).commit();
		start();
		// lastCheck becomes nonzero once the update check has finished, so the database is touched
		// only after that.
		waitFor(() -> prefs().getLong("lastCheck", 0) > 0);
		DAO dao = new DAO(activity);
		// Sets up the state the delete must clear: a favourite, an audio file and an audio package
		// flag.
		dao.setFavorite(1001, true);
		File audio = new File(activity.getDir("audio", Context.MODE_PRIVATE), "basic");
		audio.mkdirs();
		assertTrue(new File(audio, "w1001.mp3").createNewFile());
		prefs().edit().putInt("type1p2", 1).commit();

		// held past the long-press time, then let go: the delete dialog, and the level stays shut
		long down = SystemClock.uptimeMillis();
		view(R.id.basic).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Advancing the main looper one second fires the long-press timer before the up event
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view(R.id.basic).dispatchTouchEvent(
				MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertTrue(screen() instanceof Home);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion runs off the main thread. The level returns to Home.download, its package flags
		// reset to 0, and its audio and favourites are removed.
		waitFor(() -> !dao.checkDownload(1));
		assertEquals(Home.download, prefs().getInt("basic", -1));
		assertEquals(0, prefs().getInt("type1p2", -1));
		assertEquals(R.drawable.icon_home_basic_download, image(view(R.id.basic)));
		waitFor(() -> audio.list().length == 0);
		assertTrue(dao.getFavoriteWords().isEmpty());
	}

	@Test
	public void progressShowsReadWordsAndTheLastSelfTestRate() throws Exception {
		storeLevel(1);
		// correct holds the last self-test rate in percent.
		prefs().edit().putInt("correct", 75).commit();
		click(R.id.basic);
		click(R.id.ab);
		// Two words have been shown, the first on opening and the second after forward, so the
		// progress text reads 2 words and 75%.
		click(R.id.forward);
		click(R.id.menu);
		assertEquals(activity.getString(R.string.progress, 2, 75), text(R.id.progress));
	}
}
