/*
 * Steps through a list of already answered quizzes for review and delegates all drawing to one
 * strategy, chosen from the type string at construction. init resets to the first quiz. forward
 * and backward move one step, wrap around at both ends and then redraw through setContent, which
 * hands the adapter, list and index to the strategy. The finish and scoring hooks have empty
 * bodies.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public class SelftestreviewControler implements ITest{
	private List<Quiz> mQuizs;
	private int mCurrentIdx;
	private TestViewAdapter mTestViewAdapter;
	private String mType;
	private Context mContext;
	private Handler mHandler;
	private ISelftestStrategy mSelftestStrategy;
	private boolean mFinish = false;
	private ITestCreator mTestCreator;
	
	public SelftestreviewControler( List quizs, String type,
			TestViewAdapter testViewAdapter, Context context) {
		mQuizs = quizs;
		mTestViewAdapter = testViewAdapter;
		mContext = context;
		mType = type;
		// The strategy is fixed here, so changing mType later has no effect on rendering.
		mSelftestStrategy = createSelftestStrategy(mType);
	}

	/**
	 * Unknown types fall back to the word strategy, so any type other than "chinese" or "sentence"
	 * renders like "word"; a null type throws NullPointerException at equals.
	 */
	private ISelftestStrategy createSelftestStrategy(String type){
		if(type.equals("word"))
			return new SelftestreviewWordStrategy();
		else if(type.equals("chinese"))
			return new SelftestreviewChineseStrategy();
		else if(type.equals("sentence"))
			return new SelftestreviewSentenceStrategy();
		else
			return new SelftestreviewWordStrategy();		
	}
	
	@Override
	public void init() {
		mCurrentIdx = 0;
		// Set textView content here
		setContent();
	}

	@Override
	public void finish() {
		
	}

	@Override
	public void forward(int option) {
		// The option argument is ignored. Example with 5 quizzes: from index 4 the increment gives
		// 5, isStart sees 5 >= 5 and the index wraps to 0.
		mCurrentIdx ++;
		if(isStart())
			mCurrentIdx = 0;
		setContent();
	}

	@Override
	public void backward() {
		// Wraps the other way: from index 0 the decrement gives -1, isEnd sees a value below zero
		// and the index becomes size - 1, the last quiz.
		mCurrentIdx --;
		if(isEnd())
			mCurrentIdx = mQuizs.size() -1;
		setContent();
	}

	@Override
	public boolean isEnd() {
		return mCurrentIdx < 0;
	}

	@Override
	public boolean isStart() {
		return mCurrentIdx >= mQuizs.size(); 
	}
	
	// Delegate set content to strategy
	public void setContent(){
		mSelftestStrategy.setSelftestContent(mTestViewAdapter, mQuizs, mCurrentIdx);
	}
	
	@Override
	public void setTestViewAdapter(ITestViewAdapter testViewAdapter){
		// The cast means only TestViewAdapter instances are accepted; a different adapter type
		// throws ClassCastException.
		mTestViewAdapter = (TestViewAdapter) testViewAdapter;
	}

	@Override
	public void setTestCreator(ITestCreator testCreator) {
		mTestCreator = testCreator;
	}

	@Override
	public void setScoringManager(IScoringManager scoringManager) {
		
	}

}
