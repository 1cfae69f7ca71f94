/*
 * Holds the views and the MediaPlayer of a test screen so that test logic can reach them through
 * ITestViewAdapter getters. Each field is set only by its setter and stays null until then; no
 * getter creates or checks anything. Views are kept as the base View type, so callers cast them to
 * the widget class they need.
 */
package com.quanevio.apps.seventhousand;

import android.media.MediaPlayer;
import android.view.View;

public class TestViewAdapter implements ITestViewAdapter {

	private View mGuestAns;
	private View mCorrectAns;
	private View mAnsType;
	private View mForward;
	private View mBackward;
	/**
	 * Exactly four option slots, numbered 0 to 3, each with its own setter and getter rather than
	 * an indexed list.
	 */
	private View mOption0View;
	private View mOption1View;
	private View mOption2View;
	private View mOption3View;
	private View mCorrectView;
	private View mRateView;
	private View mWrongView;
	private View mCountDownView;
	private View mAnsView;
	private View mTipView;
	private View mWordView;
	private View mChineseView;
	private View mGrammarView;
	private View mSentenceView;
	private View mCsentenceView;
	private View mCurrentIdxView;
	private View mExamtypeView;
	private View mQuizView;
	/**
	 * Stored by reference only: this class never creates, resets or releases the player, so its
	 * lifetime belongs to whoever calls setPlayer.
	 */
	private MediaPlayer mMediaPlayer;

	public View getCorrectAns() {
		return mCorrectAns;
	}
	public void setCorrectAns(View correctAns) {
		this.mCorrectAns = correctAns;
	}
	public View getGuestAns() {
		return mGuestAns;
	}
	public void setGuestAns(View guestAns) {
		this.mGuestAns = guestAns;
	}
	public View getAnsType() {
		return mAnsType;
	}
	public void setAnsType(View ansType) {
		this.mAnsType = ansType;
	}
	

	@Override
	public View getRateView() {
		return this.mRateView;
	}

	@Override
	public void setRateView(View rateView) {
		mRateView = rateView;
	}

	@Override
	public View getCorrectView() {
		return this.mCorrectView;
	}

	@Override
	public void setCorrectView(View correctView) {
		mCorrectView = correctView;
	}

	@Override
	public View getWrongView() {
		return this.mWrongView;
	}

	@Override
	public void setWrongView(View wrongView) {
		mWrongView = wrongView;
	}

	@Override
	public View getTipView() {
		return this.mTipView;
	}

	@Override
	public void setTipView(View v) {
		this.mTipView = v;		
	}

	@Override
	public View getAnsView() {
		return this.mAnsView;
	}

	@Override
	public void setAnsView(View AnsView) {
		this.mAnsView =AnsView;		
	}

	@Override
	public View getCountDownView() {
		return this.mCountDownView;
	}

	@Override
	public void setCountDownView(View countDownView) {
		this.mCountDownView = countDownView;
	}
	
	/**
	 * Setting a slot again replaces the earlier view; the old view is not otherwise touched.
	 */
	@Override
	public void setOption0View(View v) {
		mOption0View = v;
	}
	@Override
	public View getOption0View() {
		return mOption0View;
	}
	@Override
	public void setOption1View(View v) {
		mOption1View = v;
	}
	@Override
	public View getOption1View() {
		return mOption1View;
	}
	@Override
	public void setOption2View(View v) {
		mOption2View = v;
	}
	@Override
	public View getOption2View() {
		return mOption2View;
	}
	@Override
	public void setOption3View(View v) {
		mOption3View = v;
	}
	@Override
	public View getOption3View() {
		return mOption3View;
	}
	@Override
	public void setQuizView(View v) {
		mQuizView = v;		
	}
	@Override
	public View getQuizView() {
		return mQuizView;
	}
	@Override
	public void setWordView(View v) {
		mWordView = v;		
	}
	@Override
	public View getWordView() {
		return mWordView;
	}
	@Override
	public void setChineseView(View v) {
		mChineseView = v;
	}
	@Override
	public View getChineseView() {
		return mChineseView;
	}
	@Override
	public void setGrammarView(View v) {
		mGrammarView = v;
	}
	@Override
	public View getGrammarView() {
		return mGrammarView;
	}
	@Override
	public void setSentenceView(View v) {
		mSentenceView = v;
		
	}
	@Override
	public View getSentenceView() {
		return mSentenceView;
	}
	@Override
	public void setCsentenceView(View v) {
		mCsentenceView = v;		
	}
	@Override
	public View getCsentenceView() {
		return mCsentenceView;
	}
	@Override
	public void setCurrentIdxView(View v) {
		mCurrentIdxView = v;
	}
	@Override
	public View getCurrentIdxView() {
		return mCurrentIdxView;
	}
	@Override
	public void setExamtypeView(View v) {
		mExamtypeView = v;
	}
	@Override
	public View getExamtypeView() {
		return mExamtypeView;
	}
	/**
	 * Passing null clears the player slot, after which getPlayer returns null.
	 */
	@Override
	public void setPlayer(MediaPlayer p) {
		mMediaPlayer = p;
	}
	@Override
	public MediaPlayer getPlayer() {
		return mMediaPlayer;
	}

}
