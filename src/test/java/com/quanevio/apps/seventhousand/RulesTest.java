/*
 * Checks the helpers the screens and jobs rely on: level id, key and label mapping, form encoding,
 * random index picks, quiz generation, scoring, cloze and tip text, the countdown format and DAO
 * queries. Most tests build their inputs directly, through word() and the JSON rows below, instead
 * of going through screens. Random parts run 50 times each so that a rare bad draw shows up.
 */
package com.quanevio.apps.seventhousand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest extends AppTest {

	/**
	 * Makes a word whose meaning and sentence derive from its text, e.g. cat gives "An cat here,
	 * cat there.".
	 */
	private static Word word(int vid, String text) {
		Word word = new Word();
		word.setVid(vid);
		word.setWord(text);
		word.setChinese(text + "的中文");
		word.setSentence("An " + text + " here, " + text + " there.");
		return word;
	}

	@Test
	public void levelsMapBetweenIdsKeysAndLabels() {
		for (int typeId = 1; typeId <= 3; typeId++) {
			// Each of the three levels round-trips through its key and through its label resource.
			assertEquals(typeId, Utility.typeIdNameToInt(Utility.typeIdToName(typeId)));
			assertEquals(typeId, Utility.typeIdNameToInt(app().getString(Utility.typeIdToRid(typeId))));
		}
		assertEquals("intermediate", Utility.typeIdToName(2));
		assertEquals(0, Utility.typeIdNameToInt("expert"));

		setLevel(1, Home.download);
		setLevel(3, Home.start);
		// Only started levels can be picked, by label, so only level 3's label is returned.
		assertEquals(Arrays.asList("高級"), Utility.getCanStartType(app()));
		// A level's audio counts as complete only once all five part flags are 1; four are not
		// enough.
		for (int p = 1; p <= 4; p++)
			prefs().edit().putInt("type3p" + p, 1).commit();
		assertFalse(Utility.isAudioAllDownload(app(), 3));
		prefs().edit().putInt("type3p5", 1).commit();
		assertTrue(Utility.isAudioAllDownload(app(), 3));
	}

	@Test
	public void formsAndRepliesAreEncodedAsUtf8() throws Exception {
		List<java.util.AbstractMap.SimpleEntry> params = new ArrayList<java.util.AbstractMap.SimpleEntry>();
		// Values are UTF-8 percent-encoded, with a space as + and & as %26. An empty value still
		// keeps its "key=".
		params.add(new java.util.AbstractMap.SimpleEntry("nickname", "小讀者 & co"));
		params.add(new java.util.AbstractMap.SimpleEntry("scope", ""));
		assertEquals("nickname=%E5%B0%8F%E8%AE%80%E8%80%85+%26+co&scope=", Utility.getQuery(params));
		// A null stream reads as the empty string, and bytes are decoded as UTF-8.
		assertEquals("", Utility.readStream(null));
		assertEquals("初級", Utility.readStream(new java.io.ByteArrayInputStream("初級".getBytes("UTF-8"))));
	}

	@Test
	public void randomIndicesAreDistinctInRangeAndAvoidTheExcluded() {
		for (int run = 0; run < 50; run++) {
			// randomIdx(n, k) gives k distinct indices below n. With keys 0 and 3 excluded,
			// choosing 4 of 6 leaves exactly 1, 2, 4 and 5.
			List<Integer> idxs = Utility.randomIdx(6, 4);
			assertEquals(4, new HashSet<Integer>(idxs).size());
			for (int idx : idxs)
				assertTrue(idx >= 0 && idx < 6);
			Map<Integer, Integer> exclude = new HashMap<Integer, Integer>();
			exclude.put(0, 0);
			exclude.put(3, 3);
			assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 4, 5)),
					new HashSet<Integer>(Utility.randomIdx(exclude, 6, 4)));
		}
		// Asking for more indices than n returns only n.
		assertEquals(2, Utility.randomIdx(2, 3).size());
		List<Word> words = Arrays.asList(word(7, "a"), word(9, "b"));
		// Finds a list position by vid, or -1 when the vid is absent.
		assertEquals(1, Utility.getIdxFromWordsByVid(words, 9));
		assertEquals(-1, Utility.getIdxFromWordsByVid(words, 8));
	}

	@Test
	public void aChoiceTestHasFourDistinctWordsHoldingTheAnswer() {
		// "cat" twice: it must never stand twice among one quiz's options
		List<Word> source = Arrays.asList(word(1, "cat"), word(2, "dog"), word(3, "cat"), word(4, "cow"),
				word(5, "duck"), word(6, "deer"));
		for (int run = 0; run < 50; run++) {
			// Six words give six quizzes of four options each. Every word is asked once, and
			// options differ by text even though two words share cat.
			List<Quiz> quizs = new TestCreator(source, 6, 4, true).generateTest();
			assertEquals(6, quizs.size());
			Set<Integer> asked = new HashSet<Integer>();
			for (Quiz quiz : quizs) {
				Set<String> texts = new HashSet<String>();
				for (Word option : quiz.getOptions())
					texts.add(option.getWord());
				assertEquals(4, texts.size());
				asked.add(quiz.getOptions().get(quiz.getQuizIdx()).getVid());
			}
			assertEquals(6, asked.size());
		}
		// With choices off, each quiz carries just the asked word.
		List<Quiz> memory = new TestCreator(new ArrayList<Word>(source), 0, 0, false).generateTest();
		assertEquals(6, memory.size());
		assertEquals(1, memory.get(0).getOptions().size());
	}

	@Test
	public void theRateIsTheRoundedShareOfCorrectAnswers() {
		List<Quiz> quizs = new ArrayList<Quiz>();
		for (int answer : new int[] { 0, 2, 3 }) {
			Quiz quiz = new Quiz();
			quiz.setQuizIdx(answer);
			quizs.add(quiz);
		}
		// checkAns(choice, quiz) compares the choice with that quiz's answer index. Choice 1
		// against quiz 2's answer 3 is wrong, and 67 is 2 of 3 rounded from 66.67.
		ScoringMamager scoring = new ScoringMamager(quizs, 3);
		assertTrue(scoring.checkAns(0, 0));
		assertTrue(scoring.checkAns(2, 1));
		assertFalse(scoring.checkAns(1, 2));
		scoring.recordSelectedOption(1, 2);
		assertFalse(quizs.get(2).isCorrect());
		assertEquals(67.0, scoring.getScore(0), 0);
	}

	@Test
	public void clozesBlankTheWordInBothCasesAndTheTipKeepsTheFirstLetter() {
		// Both sentence strategies fill the same views, so every view they touch is set first.
		TestViewAdapter views = new TestViewAdapter();
		views.setQuizView(new TextView(app()));
		views.setOption0View(new TextView(app()));
		views.setOption1View(new TextView(app()));
		views.setOption2View(new TextView(app()));
		views.setOption3View(new TextView(app()));
		views.setAnsType(new android.widget.LinearLayout(app()));
		views.setGuestAns(new TextView(app()));
		views.setCorrectAns(new TextView(app()));
		Quiz quiz = new Quiz();
		Word apple = word(1, "apple");
		apple.setSentence("Apple pie and an apple.");
		quiz.setOptions(Arrays.asList(word(2, "pear"), apple, word(3, "plum"), word(4, "fig")));
		quiz.setQuizIdx(1);
		// Choice 3 (fig) against answer 1 (apple) marks the review wrong and shows fig as the
		// guess.
		quiz.setChoiceIdx(3);
		for (ISelftestStrategy strategy : new ISelftestStrategy[] { new SelftestSentenceStrategy(),
				new SelftestreviewSentenceStrategy() }) {
			strategy.setSelftestContent(views, Arrays.asList(quiz), 0);
			// Every occurrence of the word, capitalised or not, becomes the same blank.
			assertEquals("______ pie and an ______.", ((TextView) views.getQuizView()).getText().toString());
			assertEquals("apple", ((TextView) views.getOption1View()).getText().toString());
		}
		assertEquals("fig", ((TextView) views.getGuestAns()).getText().toString());
		assertEquals(R.drawable.bg_selftestreview_wrong, background(views.getAnsType()));

		GuessEnglishStrategy english = new GuessEnglishStrategy();
		views.setWordView(new TextView(app()));
		views.setGrammarView(new TextView(app()));
		views.setChineseView(new TextView(app()));
		english.setTestViewAdapter(views);
		Quiz guess = new Quiz();
		guess.setOptions(Arrays.asList(word(5, "well-done")));
		english.setQuiz(guess);
		english.setQuizContent();
		english.setTip(true);
		// The tip keeps the first letter and the hyphen and blanks every other letter as " _ ".
		assertEquals("w _  _  _ - _  _  _  _ ", ((TextView) views.getWordView()).getText().toString());
	}

	@Test
	public void theCountdownShowsMinutesAndSeconds() {
		// Minutes are not capped at 60: 3725000 ms is 62 min 5 s, and 59999 ms floors to 59 s.
		assertEquals("62:05", CounterClass.millsToHms(3725000));
		assertEquals("00:59", CounterClass.millsToHms(59999));
		TextView timer = new TextView(app());
		CounterClass counter = new CounterClass(300000, 1000, timer, "時間到", "時間: ");
		// Each tick writes the prefix plus the time left and stores the millis. onFinish writes
		// the end text.
		counter.onTick(61000);
		assertEquals("時間: 01:01", timer.getText().toString());
		assertEquals(61000, counter.getMillis());
		counter.onFinish();
		assertEquals("時間到", timer.getText().toString());
	}

	/**
	 * Builds a JSON object from alternating key and value arguments.
	 */
	private static JSONObject row(Object... pairs) throws JSONException {
		JSONObject row = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2)
			row.put((String) pairs[i], pairs[i + 1]);
		return row;
	}

	/**
	 * A vocabulary row with upper-case column names. Grammar id "1" reads back as (n) once
	 * insertGrammar has run.
	 */
	private static JSONObject vocabulary(int vid, String text, int typeId) throws JSONException {
		return row("VID", "" + vid, "WORD", text, "CHINESE", text, "GRAMMAR", "1", "SENTENCE", text,
				"C_SENTENCE", text, "TYPE_ID", "" + typeId, "WORD_AUDIO_FILE", "w.mp3", "SENTENCE_AUDIO_FILE", "s.mp3");
	}

	@Test
	public void theDatabaseCountsFindsAndDeletesByLevel() throws JSONException {
		DAO dao = new DAO(app());
		// Grammar rows go in first so that the words' grammar ids resolve.
		dao.insertGrammar();
		dao.insertWords(new JSONArray().put(vocabulary(1001, "Bread", 1)).put(vocabulary(1002, "apple", 1))
				.put(vocabulary(2001, "breadth", 2)));
		dao.insertWordcats(new JSONArray().put(row("CID", "101", "NAME", "初級", "SUB_NAME", "A-B", "TYPE_ID", 1,
				"SUB_NAME_COUNT", 2)).put(row("CID", "201", "NAME", "中級", "SUB_NAME", "A-B", "TYPE_ID", 2,
				"SUB_NAME_COUNT", 1)));
		dao.insertVocabularyWordcats(new JSONArray().put(row("SN", "1", "VID", "1001", "CID", "101"))
				.put(row("SN", "2", "VID", "1002", "CID", "101")).put(row("SN", "3", "VID", "2001", "CID", "201")));

		assertEquals(201, dao.getCidByNameAndTypeId("A-B", 2));
		// An unknown range gives -1.
		assertEquals(-1, dao.getCidByNameAndTypeId("C-D", 2));
		assertEquals(2, dao.getCountByCid(101));
		List<String> inOrder = new ArrayList<String>();
		// Words come back sorted without regard to case, so apple comes before Bread.
		for (Word w : dao.getWordsByCat(101))
			inOrder.add(w.getWord());
		assertEquals(Arrays.asList("apple", "Bread"), inOrder);
		assertEquals("(n)", dao.getWordByVid(1002).getGrammar());
		// Search ignores case and matches inside longer words, so bread finds Bread and breadth.
		assertEquals(2, dao.searchWord("bread").size());

		dao.setFavorite(1001, true);
		dao.setFavorite(2001, true);
		assertTrue(dao.isFavoriteByVid(1001));
		// Clearing level 1 removes its words and favourites, while level 2's word and favourite
		// stay.
		dao.clearFavoriteByTypeId(1);
		dao.clearWordsByTypeId(1);
		assertFalse(dao.checkDownload(1));
		assertTrue(dao.checkDownload(2));
		assertEquals(1, dao.getFavoriteWords().size());
		assertEquals("breadth", dao.getFavoriteWords().get(0).getWord());
	}
}
