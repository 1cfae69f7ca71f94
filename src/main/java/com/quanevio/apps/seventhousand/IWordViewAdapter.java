/*
 * Getter and setter pairs for the views of a word display: word, Chinese, sentence, csentence and
 * grammar. It also holds the current index, exam type and a popup view, plus three media players,
 * so display code can reach them without looking up a layout.
 */
package com.quanevio.apps.seventhousand;

import android.media.MediaPlayer;
import android.view.View;

public interface IWordViewAdapter {

	public View getWordView();

	public void setWordView(View wordView);

	public View getChineseView();

	public void setChineseView(View chineseView);

	public View getSentenceView();

	public void setSentenceView(View sentenceView);

	public View getCsentenceView();

	public void setCsentenceView(View csentenceView);

	public View getGrammarView();
	public void setGrammarView(View grammarView);

	public View getCurrentIdxView();
	public void setCurrentIdxView(View currentIdxView);
	
	public View getExamtypeView();
	public void setExamtypeView(View examtypeView);
	
	/**
	 * Word audio and sentence audio each get their own player, separate from the general player
	 * further down.
	 */
	public MediaPlayer getWordPlayer();

	public void setWordPlayer(MediaPlayer wordPlayer);

	public MediaPlayer getSentencePlayer();

	public void setSentencePlayer(MediaPlayer sentencePlayer);
	
	public MediaPlayer getPlayer();

	public void setPlayer(MediaPlayer player);
	
	/**
	 * The popup view is held here with the other views, so code using this interface can reach it
	 * without a layout lookup.
	 */
	public View getPopupView();

	public void setPopupView(View popupView);
}
