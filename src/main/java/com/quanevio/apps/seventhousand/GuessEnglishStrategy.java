/*
 * Shows the current quiz's Chinese meaning and grammar and hides the English word, so the learner
 * has to recall the word. setAns writes the full word into the word view, and setTip writes a
 * masked form from makeTipString into that same view. Each call overwrites the other's text, so
 * the fragment's tip and answer flags decide which one is left showing. Only this strategy has
 * setTip, and the controller reaches it through a cast.
 */
package com.quanevio.apps.seventhousand;

import android.widget.TextView;

public class GuessEnglishStrategy implements IGuessWordsStrategy{
	
	private Quiz mQuiz;
	private ITestViewAdapter mTestViewAdapter;
	
	public GuessEnglishStrategy(){
		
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
		grammarView.setText(mQuiz.getOptions().get(0).getGrammar()+"");
		chineseView.setText(mQuiz.getOptions().get(0).getChinese());
		// The word is already written into the view, so it is only made visible later and not
		// fetched again.
		wordView.setVisibility(TextView.INVISIBLE);
	}
	public void setAns(boolean enalbe){
		if(enalbe){
			TextView wordView = (TextView)mTestViewAdapter.getWordView();
			wordView.setText(mQuiz.getOptions().get(0).getWord());
			wordView.setVisibility(TextView.VISIBLE);
		}else{
			TextView wordView = (TextView)mTestViewAdapter.getWordView();
			wordView.setVisibility(TextView.INVISIBLE);
		}
	}
	public void setTip(boolean enalbe){
		if(enalbe){
			TextView wordView = (TextView)mTestViewAdapter.getWordView();
			// The tip replaces the word view's text, so a visible answer is lost until
			// setAns(true) writes it back.
			wordView.setText(makeTipString(mQuiz.getOptions().get(0)));
			wordView.setVisibility(TextView.VISIBLE);
		}else{
			TextView wordView = (TextView)mTestViewAdapter.getWordView();
			wordView.setVisibility(TextView.INVISIBLE);
		}
	}
	// Keeps the first letter, spaces and hyphens; every other letter becomes a blank
	private String makeTipString(Word w){
		String newStr ="";
		newStr = newStr + w.getWord().charAt(0);
		for(int i=1; i < w.getWord().length(); i++){
			Character currChar = w.getWord().charAt(i);
			if(currChar.equals(' ') || currChar.equals('-') ){
				newStr = newStr + currChar.toString();
				
			}else{
				// Each hidden letter adds three characters, so "ice-cream" becomes "i _  _ - _  _
				// _  _  _ ".
				newStr = newStr + " _ ";
			}
		}
		return newStr;
	}
}
