/*
 * Holds one quiz question: its list of Word options, the index of the correct option in quizIdx,
 * and the index the player picked in choiceIdx.
 */
package com.quanevio.apps.seventhousand;

import java.util.List;

public class Quiz {
	private List<Word> options;
	private int quizIdx;
	private int choiceIdx;
	
	public List<Word> getOptions() {
		return options;
	}
	
	public void setOptions(List<Word> options) {
		this.options = options;
	}
	
	public int getQuizIdx() {
		return quizIdx;
	}
	public void setQuizIdx(int quizIdx) {
		this.quizIdx = quizIdx;
	}
	
	public int getChoiceIdx() {
		return choiceIdx;
	}

	public void setChoiceIdx(int choiceIdx) {
		this.choiceIdx = choiceIdx;
	}

	/**
	 * The answer counts as correct only when the recorded choiceIdx equals quizIdx; both default
	 * to 0, so a quiz with neither index set reports true.
	 */
	public boolean isCorrect() {
		boolean result = false;
		
		if (quizIdx == choiceIdx)
			result = true;
		
		return result;
	}
}
