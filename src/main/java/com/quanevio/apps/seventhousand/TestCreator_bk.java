/*
 * Builds Quiz lists from a Word list: memory mode shuffles the source and makes one single-option
 * quiz per word. Choice mode draws quiz indices and adds optionCount minus one other indices,
 * redrawn until none equals the quiz index. It then shuffles each quiz's options and finds the
 * answer by vid.
 */
package com.quanevio.apps.seventhousand;

import com.quanevio.apps.seventhousand.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TestCreator_bk implements ITestCreator {

	private List<Word> mSource;
	private int mQuizCount;
	private int mOptionCount;
	private boolean mChoice;

	public TestCreator_bk(List<Word> source, int quizCount, int optionCount,
            boolean isChoice) {
		mSource = source;
		mQuizCount = quizCount;
		mOptionCount = optionCount;
		mChoice = isChoice;
	}

	@Override
	public void setSource(List<Word> source) {
		this.mSource = source;		
	}

	@Override
	public int getSourceSize() {
		return mSource.size();
	}

	@Override
	public void setQuizCount(int count) {
		mQuizCount = count;
	}

	@Override
	public int getQuizCount() {
		return mQuizCount;
	}

	@Override
	public int setOptionCount(int count) {
		mOptionCount = count;
		return mOptionCount;
	}

	@Override
	public int getOptionCount() {
		return mOptionCount;
	}

	@Override
	public void setChoice(boolean choice) {
		mChoice = choice;		
	}

	@Override
	public boolean isChoice() {
		return mChoice;
	}

	@Override
	public List<Integer> randonQuizIdxs() {
		// map to the source idx
		return Utility.randomIdx(getSourceSize(), getQuizCount());
	}

	@Override
	public List<Integer> randonOptionIdxs(int quizIdx) {
		// Other options come from a fresh draw each time; only the index quizIdx itself is kept
		// out, so a word with the same spelling at another index can still appear.
		List<Integer> optionIdxs = Utility.randomIdx(getSourceSize(),
				(getOptionCount() - 1));
		// No retry limit: the loop ends only when a draw omits quizIdx.
		while (hasQuizIdx(optionIdxs, quizIdx)) {
			optionIdxs = Utility.randomIdx(getSourceSize(),
					(getOptionCount() - 1));
		}
		return optionIdxs;
	}

	public boolean hasQuizIdx(List<Integer> optionIdxs, int quizIdx) {
		boolean hasQuizIdx = false;
		Integer targetValue = quizIdx;
		for (int i = 0; i < optionIdxs.size(); i++) {
				int k = optionIdxs.get(i).compareTo(targetValue);
				if (k == 0) {
					hasQuizIdx = true;
				}
			
		}
		return hasQuizIdx;
	}

	@Override
	public List<Quiz> generateTest() {
		if (this.isChoice())
			return this.generateChoiceTest();
		else
			return this.generateMemoryWords();
	}

	private List<Quiz> generateMemoryWords() {
		List<Quiz> quizes = new ArrayList<Quiz>();

		long seed = System.nanoTime();
		// Shuffles the caller's list in place, since mSource is the list that was passed in, not a
		// copy.
		Collections.shuffle(mSource, new Random(seed));
		for (Word word : mSource) {
			Quiz quiz = new Quiz();
			List<Word> options = new ArrayList<Word>();
			options.add(word);
			quiz.setOptions(options);
			quiz.setQuizIdx(0);
			quizes.add(quiz);
		}
		return quizes;
	}

	private List<Quiz> generateChoiceTest() {
		List<Quiz> quizes = new ArrayList<Quiz>();
		List<Integer> quizIdxs = this.randonQuizIdxs();
		for (Integer quizIdx : quizIdxs) {
			List<Integer> optionIdxs = this.randonOptionIdxs(quizIdx);
			List<Word> options = new ArrayList<Word>();
			Word word = mSource.get(quizIdx);
			options.add(word);
			// The vid is taken before shuffling and used afterwards to locate the correct word's
			// new position.
			int vid = word.getVid();
			for (Integer optionIdx : optionIdxs) {
				options.add(mSource.get(optionIdx));
			}
			Quiz quiz = new Quiz();
			long seed = System.nanoTime();
			// A Random seeded from System.nanoTime for each quiz gives each quiz its own option
			// order.
			Collections.shuffle(options, new Random(seed));
			quiz.setOptions(options);
			quiz.setQuizIdx(Utility.getIdxFromWordsByVid(options, vid));
			quizes.add(quiz);
		}
		return quizes;
	}

}
