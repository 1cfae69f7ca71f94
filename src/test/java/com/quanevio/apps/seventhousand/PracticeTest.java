/*
 * Runs the guessing modes and the timed self-test on level 1's A-B and C-D ranges. Each test opens
 * a front page from the drawer, picks the level and range on its spinners and taps start. Quiz
 * order is random, so checks accept any word of the range or count correct answers as they come.
 * Time is advanced on the main looper to drive the countdown and the delay before each next quiz.
 */
package com.quanevio.apps.seventhousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.quanevio.apps.seventhousand.util.db.DAO;
import com.quanevio.apps.seventhousand.util.db.DBHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Guessing words and the self-test. */
public class PracticeTest extends AppTest {

	// Level 1's C-D range
	private static final List<String> CD = Arrays.asList("cat", "cold", "dance", "dog");

	/**
	 * drawerEntry picks the mode: 3 Chinese, 4 English, 5 listening, 6 self-test. range is an
	 * index among the 12 range entries, 0 for A-B and 1 for C-D.
	 */
	private void startOnRange(int drawerEntry, int range) {
		drawer(drawerEntry);
		// the spinners fill themselves once laid out, on the next frames
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("初級", ((Spinner) view(R.id.type_spinner)).getSelectedItem());
		Spinner ranges = (Spinner) view(R.id.range_spinner);
		assertEquals(12, ranges.getCount());
		ranges.setSelection(range);
		// Idles again so the range selection takes effect before start is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		click(R.id.start);
	}

	@Test
	public void withoutAStartedLevelThereIsNothingToGuess() {
		start();
		drawer(3);
		click(R.id.start);
		// With no level started, start shows the no-words alert and stays on the front page.
		assertEquals(activity.getString(R.string.no_words), message(dialog()));
		assertTrue(screen() instanceof GuesswordsFront);
	}

	@Test
	public void guessingChineseHidesTheMeaningUntilTheAnswerIsShown() throws Exception {
		storeLevel(1);
		startOnRange(3, 1);
		assertTrue(screen() instanceof GuessWords);
		assertEquals("初級/C-D", text(R.id.typeId));
		assertEquals(activity.getString(R.string.guess_chinese), text(R.id.bar_title));
		assertTrue(CD.contains(text(R.id.wordView)));
		// The meaning stays hidden until ans is tapped, and moving on hides it again.
		assertEquals(View.INVISIBLE, view(R.id.chineseView).getVisibility());
		click(R.id.ans);
		assertEquals(View.VISIBLE, view(R.id.chineseView).getVisibility());
		assertEquals(R.drawable.btn_memorywords_ans_on, background(view(R.id.ans)));

		String first = text(R.id.wordView);
		click(R.id.forward);
		assertEquals(View.INVISIBLE, view(R.id.chineseView).getVisibility());
		assertTrue(!first.equals(text(R.id.wordView)));
		// Backward returns to the previous quiz.
		click(R.id.backward);
		assertEquals(first, text(R.id.wordView));
		// before the first quiz a fresh test begins
		click(R.id.backward);
		assertTrue(CD.contains(text(R.id.wordView)));
		click(R.id.back);
		assertTrue(screen() instanceof GuesswordsFront);
	}

	@Test
	public void guessingEnglishGivesTheFirstLetterAsTip() throws Exception {
		storeLevel(1);
		startOnRange(4, 1);
		String word = null;
		// Showing the answer exposes the word so the test can record it; tapping ans again hides
		// it.
		click(R.id.ans);
		word = text(R.id.wordView);
		click(R.id.ans);
		assertEquals(View.INVISIBLE, view(R.id.wordView).getVisibility());
		click(R.id.tip);
		assertEquals(View.VISIBLE, view(R.id.wordView).getVisibility());
		// The tip shows the first letter and one " _ " per remaining letter, e.g. dog gives "d _
		// _ ".
		assertEquals(word.charAt(0) + " _ ".repeat(word.length() - 1), text(R.id.wordView));
		assertEquals(R.drawable.btn_memorywords_tip_on, background(view(R.id.tip)));
	}

	@Test
	public void listeningPlaysEachWordByItself() throws Exception {
		storeLevel(1);
		// Audio for words 1006 to 1009 lets the first quiz play at once. Auto is disabled in this
		// mode.
		giveAudio("basic", "w1006.mp3", "w1007.mp3", "w1008.mp3", "w1009.mp3");
		startOnRange(5, 1);
		assertTrue(lastPlayer().isPlaying());
		assertEquals(View.INVISIBLE, view(R.id.wordView).getVisibility());
		assertEquals(R.drawable.btn_learningword_auto_disable, background(view(R.id.auto)));
		// Stopping the player first shows that the forward tap starts the next sound.
		lastPlayer().stop();
		click(R.id.forward);
		assertTrue(lastPlayer().isPlaying());
	}

	@Test
	public void aSelfTestIsTimedScoredStoredAndReviewed() throws Exception {
		storeLevel(1);
		startOnRange(6, 0);
		assertTrue(screen() instanceof Selftest);
		assertEquals("初級/A-B", text(R.id.typeId));
		// The test runs for five minutes, and two seconds of looper time move the display to
		// 04:58.
		assertEquals("時間: 05:00", text(R.id.timer));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("時間: 04:58", text(R.id.timer));

		int correct = 0;
		String[] chosen = new String[5];
		// Always picks option0 and counts the score from the mark shown. Each answer plays a
		// sound, and 500 ms brings the next quiz.
		for (int i = 0; i < 5; i++) {
			chosen[i] = text(R.id.option0);
			click(R.id.option0);
			if (view(R.id.correct).getVisibility() == View.VISIBLE)
				correct++;
			else
				assertEquals(View.VISIBLE, view(R.id.wrong).getVisibility());
			assertTrue(lastPlayer().isPlaying());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertTrue(screen() instanceof SelftestResult);
		// Five quizzes at 20% each, e.g. 3 correct give 60%, which is also stored as correct.
		int rate = correct * 20;
		assertEquals(rate + "%", text(R.id.bigrate));
		assertEquals(rate, prefs().getInt("correct", -1));
		// the time left at the last tick: 2 s and 5 answers of half a second went by
		assertEquals("時間: 04:56", text(R.id.timer));
		assertTrue(text(R.id.progress).endsWith(rate + "%"));

		click(R.id.selftest_ans);
		assertTrue(screen() instanceof Selftestreview);
		assertEquals(chosen[0], text(R.id.guest_ans));
		// Backward from the first review wraps to the last.
		click(R.id.backward);
		assertEquals(chosen[4], text(R.id.guest_ans));
		// At least one review must show the mark that fits the score: the correct mark if all five
		// were right, otherwise a wrong mark.
		int mark = correct == 5 ? R.drawable.bg_selftestreview_correct : R.drawable.bg_selftestreview_wrong;
		boolean seen = false;
		for (int i = 0; i < 5; i++) {
			click(R.id.forward);
			seen |= background(view(R.id.anstype)) == mark;
		}
		assertTrue(seen);
		click(R.id.back);
		assertTrue(screen() instanceof SelftestFront);
	}

	@Test
	public void aSecondTapBeforeTheNextQuizIsNotCounted() throws Exception {
		storeLevel(1);
		startOnRange(6, 0);
		// A second tap on another option before the delay ends is ignored, so each round counts
		// one answer. After four rounds the test is still running, and the fifth answer ends it.
		for (int i = 0; i < 4; i++) {
			click(R.id.option0);
			click(R.id.option1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertTrue(screen() instanceof Selftest);
		}
		click(R.id.option0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(screen() instanceof SelftestResult);
	}

	@Test
	public void aRangeWithoutWordsLeadsBackToItsFrontPage() throws Exception {
		storeLevel(1);
		// Removing the C-D links from the word-category table leaves that range empty, so both
		// front pages stay put after start.
		DBHelper.getDatabase(app()).delete(DAO.TABLE_VOCABULARY_WORDCAT,
				"cid in (select cid from wordcat where sub_name = 'C-D')", null);
		startOnRange(3, 1);
		assertTrue(screen() instanceof GuesswordsFront);
		startOnRange(6, 1);
		assertTrue(screen() instanceof SelftestFront);
	}
}
