/*
 * Builds quizzes from a list of words. A caller sets the source, the quiz and option counts, and
 * the choice flag, then generateTest returns the quiz list. randonOptionIdxs takes an answer index
 * and returns a list of option indexes, while randonQuizIdxs returns a list of quiz indexes.
 */
package com.quanevio.apps.seventhousand;

import java.util.List;

/**
 * this class is design for generating test content.
 */
public interface ITestCreator {
	public void setSource(List<Word> source);
	public int getSourceSize();
	public int getQuizCount();
	public int getOptionCount();
	
	
	public int setOptionCount(int countOfOption);
	public void setQuizCount(int countOfQuiz);
	
	public boolean isChoice();
	public void setChoice(boolean choice);
	
	public List<Quiz> generateTest();
	public List<Integer> randonOptionIdxs(int ans);
	public List<Integer> randonQuizIdxs() ;

	
	
}
