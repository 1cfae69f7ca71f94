/*
 * Scores a run of Quiz objects: checkAns counts correct answers, recordSelectedOption stores each
 * pick in its Quiz, and getScore turns the count into a percentage.
 */
package com.quanevio.apps.seventhousand;

import java.util.List;

public class ScoringMamager implements IScoringManager {
	private List<Quiz> mQuizs;
	private int mQuizCount;
	private double mCorrectRate;
	private int mCorrectCount;
	
	public ScoringMamager(List<Quiz> quizs, int quizCount) {
			mQuizs = quizs; 
			mQuizCount = quizCount;
	}

	@Override
	public boolean checkAns(int ans, int currentIdx) {
		boolean result = false;
		
		if(mQuizs.get(currentIdx).getQuizIdx() == ans){
			result = true;
			mCorrectCount++;
		}
		
		return result;
	}

	@Override
	public double getScore(long usedTime) {
		// A percentage rounded to a whole number. For example, 7 correct of 9 gives 77.78, which
		// rounds to 78.0. A quizCount of 0 makes the float division give NaN or infinity rather
		// than throw.
		mCorrectRate = Math.round((float) mCorrectCount / (float) mQuizCount * 100);
		return mCorrectRate;
	}

	@Override
	public void recordSelectedOption(int userOption, int currentIdx) {
		mQuizs.get(currentIdx).setChoiceIdx(userOption);
	}
}
