/*
 * Builds Quiz lists from a shared Word list in one of two modes, picked by the choice flag on each
 * generateTest call. Memory mode shuffles the source itself and makes each word a one-option quiz.
 * Choice mode draws quiz indices through Utility.randomIdx and adds optionCount minus one other
 * words for each quiz word. Those words are drawn with the quiz word's index and its repeated
 * spellings handed over as a map. The options are then shuffled and the answer is found again by
 * vid.
 */
package com.quanevio.apps.seventhousand;

import android.util.Log;

import com.quanevio.apps.seventhousand.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TestCreator implements ITestCreator {

	/**
	 * Held by reference and shuffled in place by generateMemoryWords, so any caller sharing this
	 * list sees its new order.
	 */
	private List<Word> mSource;
	private int mQuizCount;
	/**
	 * Total options per choice quiz, the correct word included; one less than this is the number
	 * of other words drawn.
	 */
	private int mOptionCount;
	private boolean mChoice;

	public TestCreator(List<Word> source, int quizCount, int optionCount,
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
		// With an option count of 4, three indices are drawn and the quiz word fills the fourth
		// slot; the redraw loop below has no retry limit.
		List<Integer> optionIdxs = Utility.randomIdx(getSourceSize(),
				(getOptionCount() - 1));
		while (hasQuizIdx(optionIdxs, quizIdx)) {
			optionIdxs = Utility.randomIdx(getSourceSize(),
					(getOptionCount() - 1));
		}
		return optionIdxs;
	}

	public List<Integer> randonOptionIdxs(int quizIdx,
            Map duplicateVocbIdxs) {
		Map<Integer, Integer> src = new HashMap<Integer, Integer>();
		// Copied so that adding quizIdx below does not change the caller's map.
		src.putAll(duplicateVocbIdxs);
		
		// Adding quizIdx as a key puts the quiz word's own index among the indices handed to
		// Utility.randomIdx.
		src.put(quizIdx, quizIdx);
		return Utility.randomIdx(src, getSourceSize(),
				(getOptionCount() - 1));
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

	private Map getSameVocbIdx(Integer quizIdx) {
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		String targetVocb = mSource.get(quizIdx).getWord();
		Log.d("7000", "targetVocb: " + targetVocb);
		for (int i = 0; i < mSource.size(); i++) {
			String vocb = mSource.get(i).getWord();
			Log.d("7000", "vocb: " + vocb);
			if (vocb.equals(targetVocb)) {
				Log.d("7000", "same vocb idx: " + i);
				result.put(i, i);
			}
		}
		Log.d("7000", "----------------end--------------- ");
		return result;
	}
	
	private Map getDuplicateVocbIdx() {
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		for (int i = 0; i < mSource.size(); i++) {
			String vocb = mSource.get(i).getWord();
			int counter = 0 ;
			for (int j = 0; j < mSource.size(); j++) {
				if (vocb.equals(mSource.get(j).getWord())) {
					++counter;
					// The first occurrence of a word only brings counter to 1, so only second and
					// later occurrences are recorded: a word at indices 2 and 5 puts only 5.
					if(counter>=2){
						result.put(j, j);
					}
				}
			}
		}
		return result;
	}
	/**
	 * Joins every index spelled like quizIdx, quizIdx itself included, with every second or later
	 * occurrence of any word in the source.
	 */
	private Map getDuplicateVocbIdx(Integer quizIdx) {
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		String targetVocb = mSource.get(quizIdx).getWord();
		
		for (int i = 0; i < mSource.size(); i++) {
			String vocb = mSource.get(i).getWord();
			if(vocb.equals(targetVocb)){
				result.put(i, i);
			}
			
			int counter = 0 ;
			for (int j = 0; j < mSource.size(); j++) {
				if (vocb.equals(mSource.get(j).getWord())) {
					++counter;
					if(counter>=2){
						result.put(j, j);
					}
				}
			}
		}
		return result;
	}
	private List<Quiz> generateChoiceTest() {
		List<Quiz> quizes = new ArrayList<Quiz>();
		List<Integer> quizIdxs = this.randonQuizIdxs();
		for (Integer quizIdx : quizIdxs) {
			Map duplicateVocbIdxs = getDuplicateVocbIdx(quizIdx);
			
			List<Integer> optionIdxs = this.randonOptionIdxs(quizIdx,duplicateVocbIdxs);
			List<Word> options = new ArrayList<Word>();
			Word word = mSource.get(quizIdx);
			options.add(word);
			int vid = word.getVid();
			for (Integer optionIdx : optionIdxs) {
				options.add(mSource.get(optionIdx));
			}
			Quiz quiz = new Quiz();
			long seed = System.nanoTime();
			
			// Shuffling moves the correct word off position 0, so its position is found again by
			// the vid read before the shuffle.
			Collections.shuffle(options, new Random(seed));
			quiz.setOptions(options);
			quiz.setQuizIdx(Utility.getIdxFromWordsByVid(options, vid));
			quizes.add(quiz);
		}
		return quizes;
	}

}
