/*
 * Shows the current quiz's first option with its word and grammar visible and its Chinese meaning
 * hidden, so the learner has to recall the meaning. setAns reveals or hides that meaning. The
 * controller gives it a view adapter once and a new quiz before each setQuizContent call, so both
 * must be set before any content or answer call.
 */
package com.quanevio.apps.seventhousand;

import android.widget.TextView;

public class GuessChineseStrategy implements IGuessWordsStrategy{
	
	private Quiz mQuiz;
	private ITestViewAdapter mTestViewAdapter;
	
	public GuessChineseStrategy(){
		
	}
	public void setTestViewAdapter(ITestViewAdapter tvaa){
		this.mTestViewAdapter = tvaa;
	}
	public void setQuiz(Quiz q){
		this.mQuiz = q;
	}
	public void setQuizContent(){
		TextView wordView = (TextView)mTestViewAdapter.getWordView();
		TextView grammarView = (TextView)mTestViewAdapter.getGrammarView();
		TextView chineseView = (TextView)mTestViewAdapter.getChineseView();
		wordView.setText(mQuiz.getOptions().get(0).getWord());
		// Appending "" turns whatever getGrammar returns into a String, so setText shows it as
		// text.
		grammarView.setText(mQuiz.getOptions().get(0).getGrammar()+"");
		chineseView.setText(mQuiz.getOptions().get(0).getChinese());
		// Only the Chinese view is hidden here; the other views keep their current visibility.
		chineseView.setVisibility(TextView.INVISIBLE);
	}
	public void setAns(boolean enalbe){
		if(enalbe){
			TextView chineseView = (TextView)mTestViewAdapter.getChineseView();
			chineseView.setText(mQuiz.getOptions().get(0).getChinese());
			chineseView.setVisibility(TextView.VISIBLE);
		}else{
			TextView chineseView = (TextView)mTestViewAdapter.getChineseView();
			chineseView.setVisibility(TextView.INVISIBLE);
		}
	}
}
