/*
 * Hides both the English word and its Chinese meaning and leaves only the grammar visible, so the
 * learner has to identify the word by its sound. The controller plays the first word on init, and
 * the fragment switches auto play on so each move also plays the word. setAns reveals or hides the
 * word and its meaning together.
 */
package com.quanevio.apps.seventhousand;

import android.widget.TextView;

public class GuessListeningStrategy implements IGuessWordsStrategy{
	
	private Quiz mQuiz;
	private ITestViewAdapter mTestViewAdapter;
	
	public GuessListeningStrategy(){
		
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
		// The word is hidden right after its text is set; grammar is the only field left visible
		// in this mode.
		wordView.setVisibility(TextView.INVISIBLE);
		grammarView.setText(mQuiz.getOptions().get(0).getGrammar()+"");
		chineseView.setText(mQuiz.getOptions().get(0).getChinese());
		chineseView.setVisibility(TextView.INVISIBLE);
	}
	public void setAns(boolean enalbe){
		if(enalbe){
			// The answer shows both hidden fields, unlike the other strategies, which each reveal
			// only one.
			TextView chineseView = (TextView)mTestViewAdapter.getChineseView();
			chineseView.setText(mQuiz.getOptions().get(0).getChinese());
			chineseView.setVisibility(TextView.VISIBLE);
			TextView wordView = (TextView)mTestViewAdapter.getWordView();
			wordView.setText(mQuiz.getOptions().get(0).getWord());
			wordView.setVisibility(TextView.VISIBLE);
		}else{
			TextView wordView = (TextView)mTestViewAdapter.getWordView();
			wordView.setVisibility(TextView.INVISIBLE);
			TextView chineseView = (TextView)mTestViewAdapter.getChineseView();
			chineseView.setVisibility(TextView.INVISIBLE);
		}
	}
}
