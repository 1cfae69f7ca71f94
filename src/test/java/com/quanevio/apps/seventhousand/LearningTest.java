/*
 * Walks through the learning screens on level 1's stored words: category ranges, stepping and
 * swiping through a range, audio, the word list, the trial, favourites and search. Tests open a
 * level from Home, pick a range and check text views and drawable ids. Audio plays only where
 * giveAudio has put files in the level's folder; otherwise the download dialog appears. Read marks
 * and favourites are written to the database, so later screens and the DAO see them.
 */
package com.quanevio.apps.seventhousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevio.apps.seventhousand.util.db.DAO;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Categories, learning words, the word list, the trial, favourites and search. */
public class LearningTest extends AppTest {

	// Level 1's A-B range, in the order WordCat's list shows it.
	private static final String[] AB = { "apple", "ask", "big", "bird", "bread" };

	/**
	 * Opens a range of level 1 from Home; range is a view id such as R.id.ab, not an index.
	 */
	private void openRange(int range) throws Exception {
		click(R.id.basic);
		click(range);
	}

	/**
	 * Fakes a horizontal swipe at y 10 from down, to a move at the midpoint, to up, all at one
	 * timestamp; e.g. 250 to 50 passes 150. idle() then lets the gesture's handling run.
	 */
	private void swipe(int id, float fromX, float toX) {
		View area = view(id);
		long t = SystemClock.uptimeMillis();
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 10, 0));
		idle();
	}

	@Test
	public void aCategoryShowsItsRangesWithCountsAndOpensOne() throws Exception {
		storeLevel(1);
		click(R.id.basic);
		assertTrue(screen() instanceof WordCat);
		// A-B holds 5 words and the XYZ range 4.
		assertEquals("初級", text(R.id.typeId));
		assertEquals("5", text(R.id.count_ab));
		assertEquals("4", text(R.id.count_xyz));
		click(R.id.kl);
		assertTrue(screen() instanceof LearningWord);
		// The range screen's heading joins the level label and the range name.
		assertEquals("初級/K-L", text(R.id.typeId1));
		// back1 leaves the range and back leaves the category, in that order.
		click(R.id.back1);
		click(R.id.back);
		assertTrue(screen() instanceof Home);
	}

	@Test
	public void learningStepsThroughTheRangeMarksWordsReadAndResumes() throws Exception {
		storeLevel(1);
		openRange(R.id.ab);
		assertEquals(AB[0], text(R.id.wordView));
		assertEquals("蘋果", text(R.id.chineseView));
		assertEquals("(n)", text(R.id.grammarView));
		assertEquals("I eat an apple every day.\n我每天吃一顆蘋果。", text(R.id.sentenceView));
		// The index is 1-based and shown with the range size.
		assertEquals("(1/5)", text(R.id.currentIdxView));

		click(R.id.forward);
		assertEquals(AB[1], text(R.id.wordView));
		// Backward from the first word wraps to the last, so from ask it goes to apple and then to
		// bread (5/5).
		click(R.id.backward);
		click(R.id.backward);
		assertEquals(AB[4], text(R.id.wordView));
		assertEquals("(5/5)", text(R.id.currentIdxView));
		// A right-to-left swipe moves forward, here wrapping from the last word to the first. A
		// left-to-right swipe moves back.
		swipe(R.id.wordArea1, 250, 50);
		assertEquals(AB[0], text(R.id.wordView));
		swipe(R.id.wordArea1, 50, 250);
		assertEquals(AB[4], text(R.id.wordView));
		DAO dao = new DAO(app());
		// Only words that were shown count as read: apple, ask and bread make 3. So 1005 is read
		// and 1003 is not.
		assertEquals(3, dao.getWordIsReaded());
		assertTrue(dao.getWordByVid(1005).getIsRead());
		assertFalse(dao.getWordByVid(1003).getIsRead());

		click(R.id.back1);
		assertTrue(screen() instanceof WordCat);
		// Reopening the range resumes at the last word shown.
		click(R.id.ab);
		assertEquals(AB[4], text(R.id.wordView));
	}

	@Test
	public void learningPlaysAudioTogglesTheSentenceAndShowsExamYears() throws Exception {
		storeLevel(1);
		giveAudio("basic", "w1001.mp3", "s1001.mp3", "w1002.mp3");
		openRange(R.id.ab);
		click(R.id.wordsound1);
		assertTrue(lastPlayer().isPlaying());
		click(R.id.sentencesound1);
		assertTrue(lastPlayer().isPlaying());

		// With auto on, moving forward plays the next word's audio by itself. With auto off, the
		// next word stays silent.
		click(R.id.auto1);
		assertEquals(R.drawable.btn_learningword_auto_on, background(view(R.id.auto1)));
		click(R.id.forward);
		assertTrue(lastPlayer().isPlaying());
		click(R.id.auto1);
		click(R.id.forward);
		assertFalse(lastPlayer().isPlaying());
		// big has no audio yet: the download page is offered
		click(R.id.wordsound1);
		assertEquals(activity.getString(R.string.download_notdownload), message(dialog()));

		// The sentence toggle hides the sentence scroll view and swaps its button background.
		click(R.id.sentence1);
		assertEquals(View.GONE, view(R.id.sentenceSV1).getVisibility());
		assertEquals(R.drawable.btn_learningword_sentence_off, background(view(R.id.sentence1)));
		click(R.id.sentence1);
		assertEquals(View.VISIBLE, view(R.id.sentenceSV1).getVisibility());

		click(R.id.backward);
		click(R.id.backward);
		// apple: 基測 2008, its icon and the "more" icon
		assertEquals(2, ((LinearLayout) view(R.id.examTypeView)).getChildCount());
		assertEquals(R.drawable.btn_learningword_basictest,
				image(((LinearLayout) view(R.id.examTypeView)).getChildAt(0)));
		click(R.id.examTypeView);
		// The popup lists each exam as a row of name and then year.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		LinearLayout row = (LinearLayout) ((LinearLayout) popup.getContentView()).getChildAt(0);
		assertEquals("基測", ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("2008", ((TextView) row.getChildAt(1)).getText().toString());

		click(R.id.info);
		assertEquals(R.drawable.info_learningword, background(view(R.id.start)));
		click(R.id.start);
		assertEquals(View.INVISIBLE, view(R.id.start).getVisibility());
	}

	@Test
	public void theMissingAudioDialogLeadsToTheDownloadPage() throws Exception {
		storeLevel(1);
		openRange(R.id.ab);
		click(R.id.wordsound1);
		// Accepting the missing-audio dialog switches to the download page.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen() instanceof DownloadPage);
	}

	@Test
	public void theWordListShowsTheRangeAndOpensAWord() throws Exception {
		storeLevel(1);
		openRange(R.id.ab);
		click(R.id.forward);
		// The list opens on the current range with the current word selected, which is index 1
		// after one forward step.
		click(R.id.list_or_word1);
		assertTrue(screen() instanceof LearningWordList);
		assertEquals("初級/A-B", text(R.id.typeId));
		assertEquals("(5)", text(R.id.sum));
		ListView list = (ListView) view(R.id.list);
		assertEquals(1, list.getSelectedItemPosition());
		// Tapping a row opens that word, here index 3, bird.
		list.getAdapter().getView(3, null, list).findViewById(R.id.favoritelistitem).performClick();
		idle();
		assertEquals(AB[3], text(R.id.wordView));

		// Switching to the list and back keeps the current word.
		click(R.id.list_or_word1);
		click(R.id.list_or_word);
		assertEquals(AB[3], text(R.id.wordView));
		click(R.id.list_or_word1);
		click(R.id.back);
		assertTrue(screen() instanceof WordCat);
	}

	@Test
	public void theTrialStepsThroughEachLevelsTrialWords() throws Exception {
		giveAudio("trial", "t5.mp3");
		start();
		click(R.id.trial);
		click(R.id.trial_intermediate);
		assertTrue(screen() instanceof LearningTrialWord);
		// The intermediate trial holds 4 words.
		assertEquals("中級/試用", text(R.id.typeId2));
		assertEquals("(1/4)", text(R.id.currentIdxView));
		// back from another app: the player of the replaced review is let go
		MediaPlayer player = lastPlayer();
		// Pausing and resuming the activity rebuilds the review, and the old player must reach
		// END.
		controller.pause().resume();
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		String first = text(R.id.wordView);
		click(R.id.wordsound);
		assertTrue(lastPlayer().isPlaying());
		// Backward from the first trial word wraps to the last, 4 of 4.
		click(R.id.backward);
		assertEquals("(4/4)", text(R.id.currentIdxView));
		click(R.id.sentence);
		assertEquals(View.GONE, view(R.id.sentenceSV).getVisibility());
		// In the trial, the exam and favourite buttons show info overlays instead of acting.
		click(R.id.examTypeView);
		assertEquals(R.drawable.info_trial_exam, background(view(R.id.start)));
		click(R.id.favoriteView);
		assertEquals(R.drawable.info_trial_general, background(view(R.id.start)));
		String last = text(R.id.wordView);

		click(R.id.back1);
		// Each level keeps its own place: basic opens on a different word, and intermediate
		// resumes at the word it was left on.
		click(R.id.trial_basic);
		assertEquals("初級/試用", text(R.id.typeId2));
		assertFalse(first.equals(text(R.id.wordView)));
		click(R.id.back1);
		click(R.id.trial_intermediate);
		assertEquals(last, text(R.id.wordView));
		click(R.id.back1);
		click(R.id.back);
		assertTrue(screen() instanceof Home);
	}

	@Test
	public void aMarkedFavouriteIsListedWithItsLevelAndOpens() throws Exception {
		storeLevel(1);
		// Two levels are stored, so the favourites list must show which level each word belongs
		// to.
		storeLevel(2);
		openRange(R.id.cd);
		String word = text(R.id.wordView);
		click(R.id.favoriteView);
		assertEquals(R.drawable.btn_learningword_favoriate_on, image(view(R.id.favoriteView)));
		click(R.id.forward);
		// Tapping twice on the next word turns its mark on and off, leaving only the first word as
		// a favourite.
		click(R.id.favoriteView);
		click(R.id.favoriteView);
		assertEquals(R.drawable.btn_learningword_favoriate_off, image(view(R.id.favoriteView)));

		// Drawer entry 7 is the favourites word list, where the favourite button is hidden.
		drawer(7);
		assertEquals(View.INVISIBLE, view(R.id.favoriteView).getVisibility());
		ListView list = (ListView) view(R.id.list);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(word, ((TextView) row.findViewById(R.id.word)).getText().toString());
		assertEquals("初級", ((TextView) row.findViewById(R.id.level)).getText().toString());
		row.findViewById(R.id.favoritelistitem).performClick();
		idle();
		assertEquals(word, text(R.id.wordView));
		assertEquals(R.drawable.btn_learningword_favoriate_on, image(view(R.id.favoriteView)));
	}

	@Test
	public void aSearchResultOpensWithTheButtonBackToTheResults() throws Exception {
		storeLevel(1);
		((TextView) view(R.id.search_text)).setText("bread");
		// Search replaces the content with the result list, titled with the search string.
		click(R.id.search);
		assertEquals(activity.getString(R.string.search), text(R.id.bar_title));
		ListView list = (ListView) view(R.id.list);
		assertEquals(1, list.getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.favoritelistitem).performClick();
		idle();
		assertEquals("bread", text(R.id.wordView));
		// A word opened from the results shows right_back, which returns to the same result list
		// and hides itself.
		assertEquals(View.VISIBLE, view(R.id.right_back).getVisibility());
		click(R.id.right_back);
		assertTrue(screen() instanceof MainActivity.WordList);
		assertEquals(View.GONE, view(R.id.right_back).getVisibility());
		assertEquals(1, ((ListView) view(R.id.list)).getCount());

		((TextView) view(R.id.search_text)).setText("zzz");
		click(R.id.search);
		// A search with no match shows the empty view.
		assertEquals(View.VISIBLE, view(R.id.empty).getVisibility());
	}
}
