/*
 * Getter and setter pairs for each view a test screen updates: exam type, current index, correct
 * and wrong counts, the question, word details, four option slots, countdown, answer, tip and
 * rate. There is also one media player. Test code reads and writes these views through this
 * interface instead of finding them in a layout.
 */
package com.quanevio.apps.seventhousand;

import android.media.MediaPlayer;
import android.view.View;

public interface ITestViewAdapter {
	public View getExamtypeView();
	public void setExamtypeView(View examtypeView);

	public View getCurrentIdxView();
	public void setCurrentIdxView(View currentIdxView);
	
	public View getCorrectView();
	public void setCorrectView(View correctView);

	public View getWrongView();
	public void setWrongView(View wrongView);
	
	public View getQuizView();
	public void setQuizView(View quizView);
	
	public View getChineseView();
	public void setChineseView(View chineseView);
	
	public View getSentenceView();
	public void setSentenceView(View sentenceView);
	
	public View getCsentenceView();
	public void setCsentenceView(View csentenceView);
	
	public View getGrammarView();
	public void setGrammarView(View grammarView);
	
	/**
	 * Options are four fixed slots numbered 0 to 3, not a list, so this interface can hold at most
	 * four option views.
	 */
	public View getOption0View();
	public void setOption0View(View optionView);
	
	public View getOption1View();
	public void setOption1View(View optionView);
	
	public View getOption2View();
	public void setOption2View(View optionView);
	
	public View getOption3View();
	public void setOption3View(View optionView);
	
	public View getCountDownView();
	public void setCountDownView(View countDownView);
	
	public View getAnsView();
	public void setAnsView(View ansView);
	
	public View getTipView();
	public void setTipView(View tipView);
	
	public View getWordView();
	public void setWordView(View wordView);
	
	public View getRateView();
	public void setRateView(View rateView);
	
	/**
	 * A single player; IWordViewAdapter holds separate word and sentence players in addition to a
	 * general one.
	 */
	public MediaPlayer getPlayer();
	public void setPlayer(MediaPlayer player);
	
	

	
}
