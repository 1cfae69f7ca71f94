/*
 * Takes a quiz, a view adapter and an answer flag, then sets the quiz content.
 */
package com.quanevio.apps.seventhousand;

public interface IGuessWordsStrategy {
	public void setQuiz(Quiz quiz);

	public void setQuizContent();

	public void setTestViewAdapter(ITestViewAdapter testViewAdapter);
	public void setAns(boolean ans);
}
