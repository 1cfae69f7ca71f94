/*
 * Holds references to the views and media players of one word screen so that code such as
 * WordsReview can reach them through IWordViewAdapter without knowing the layout. Each setter only
 * stores its argument and each getter returns it, so every getter gives null until its setter has
 * run. WordsReview casts the word, Chinese, grammar, sentence and index views to TextView and the
 * exam-type and popup views to LinearLayout, so the setters must receive views of those types. All
 * views must be set before WordsReview.setContent runs.
 */
package com.quanevio.apps.seventhousand;

import android.media.MediaPlayer;
import android.view.View;

public class WordViewAdapter implements IWordViewAdapter {
	
	private View mCurrentIdxView;
	private View mWordView;
	private View mChineseView;
	private View mGrammarView;
	private View mSentenceView;
	private View mCsentenceView;
	private View mExamtypeView;
	/**
	 * Container that WordsReview clears and refills with one row per exam type of the current
	 * word.
	 */
	private View mPopupView;
	private View mForward;
	private View mBackward;
	
	private MediaPlayer mWordMediaPlayer;
	private MediaPlayer mSentenceMediaPlayer;
	/**
	 * The one player that WordsReview's playWord and playSentence both reset and reuse, and that
	 * its release frees.
	 */
	private MediaPlayer mMediaPlayer;

	@Override
	public View getPopupView() {
		return mPopupView;
	}

	@Override
	public void setPopupView(View view) {
		mPopupView = view;
	}
	
	@Override
	public void setWordView(View view) {
		mWordView = view;
	}

	@Override
	public View getWordView() {
		return mWordView;
	}
	
	@Override
	public void setChineseView(View view) {
		mChineseView = view;		
	}
	
	@Override
	public View getChineseView() {
		return mChineseView;
	}
	
	@Override
	public void setGrammarView(View view) {
		mGrammarView = view;		
	}
	
	@Override
	public View getGrammarView() {
		return mGrammarView;
	}
	
	@Override
	public void setSentenceView(View view) {
		mSentenceView = view;		
	}
	
	@Override
	public View getSentenceView() {
		return mSentenceView;
	}
	
	@Override
	public void setCsentenceView(View view) {
		mCsentenceView = view;		
	}
	
	@Override
	public View getCsentenceView() {
		return mCsentenceView;
	}

	@Override
	public void setCurrentIdxView(View view) {
		mCurrentIdxView = view;
	}
	
	@Override	
	public View getCurrentIdxView() {
		return mCurrentIdxView;
	}
	
	@Override
	public void setExamtypeView(View view) {
		mExamtypeView = view;
	}
	
	@Override	
	public View getExamtypeView() {
		return mExamtypeView;
	}
	
	@Override	
	public void setWordPlayer(MediaPlayer mp) {
		mWordMediaPlayer = mp;
	}
	@Override
	public MediaPlayer getWordPlayer() {
		return mWordMediaPlayer;
	}
	@Override	
	public void setSentencePlayer(MediaPlayer mp) {
		mSentenceMediaPlayer = mp;
	}
	@Override
	public MediaPlayer getSentencePlayer() {
		return mSentenceMediaPlayer;
	}
	
	@Override
	public void setPlayer(MediaPlayer mp) {
		mMediaPlayer = mp;		
	}
	@Override
	public MediaPlayer getPlayer() {
		return mMediaPlayer;
	}

}
