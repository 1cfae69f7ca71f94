/*
 * Detects horizontal swipes over its children and turns them into back or forward steps for
 * whichever screen mType names. onInterceptTouchEvent takes over the gesture once the finger has
 * moved far enough sideways, and onTouchEvent picks the direction when the finger lifts.
 * setControlType and the matching setter for that type must be called before a swipe completes.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MyViewGroup extends LinearLayout {

	ViewConfiguration vc; 
	int mTouchSlop; 
	private float mStartX; 
	private float mLastY; 
	private float mLastX; 
	private ImageButton learningword_Back;
	private ImageButton learningword_Forward;
	private ImageButton back;
	private ImageButton forward;
	private SelftestreviewControler mSelftestreviewControler;
	private GuessWordsControler mGuessWordsControler;
	private IWordsReview mWordsReview;
	private String mType;
	/**
	 * Minimum horizontal travel in pixels, applied once to start intercepting and again,
	 * separately, to trigger a step on release.
	 */
	private int DISTANCE=50;
    private float yDeltaTotal = 0;
	public MyViewGroup(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs); 
		//view的配置，最小滑動距離，最小滑動速度等等 
		vc = ViewConfiguration.get(super.getContext()); 
		//滑动判定的最小距离
        mTouchSlop = vc.getScaledTouchSlop(); 
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{ 
		//触屏事件种类
        int action = ev.getAction(); 
        switch (action) 
        { 
        case MotionEvent.ACTION_DOWN: 
            // mLastX and mLastY are set only on ACTION_DOWN, so the move checks below compare
            // against the touch-down point.
            mLastX = ev.getX(); 
            mLastY = ev.getY(); 
            mStartX = mLastX;
            break; 
        case MotionEvent.ACTION_MOVE: 
            float x = ev.getX(); 
            float y = ev.getY(); 
            float xDiff = Math.abs(x - mLastX); 
            float yDiff = Math.abs(y - mLastY); 
            float xDiff_Total = x - mStartX;
            // Intercepts when the motion is at least as horizontal as vertical and exceeds both
            // the system touch slop and DISTANCE. Resetting mStartX means the release is measured
            // from here: down at 300, intercept at 230, release at 170 gives -60 and a forward
            // step, while release at 200 gives -30 and nothing.
            if(xDiff >= yDiff && Math.abs(xDiff_Total) > mTouchSlop && Math.abs(xDiff_Total) > DISTANCE)
            {
            	mStartX = x;
                return true;
            }
            break; 
        case MotionEvent.ACTION_UP:
        	break;
        default: 
            break; 
        } 
		return false; 
	} 

	/** 
	* 触摸事件的处理逻辑 
	*/

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	int action = ev.getAction(); 
	switch (action) 
	{
		// A cancelled gesture is handled like a release, so it can still trigger a step.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: 
			float xDiffLearningWords = ev.getX() - mStartX;
			// A positive difference (finger moved right) steps back and a negative one steps
			// forward; a type other than the three listed does nothing.
			if(xDiffLearningWords>0 && Math.abs(xDiffLearningWords)>DISTANCE)
			{
				if(mType.equals("LearningWords"))
				{
					learningword_Back.performClick();
				}
				else if(mType.equals("GuessWords"))
				{
					back.performClick();
					
				}
				else if(mType.equals("Selftestreview"))
				{
					mSelftestreviewControler.backward();
				}
			}
			if(xDiffLearningWords<0 && Math.abs(xDiffLearningWords)>DISTANCE)
			{
				if(mType.equals("LearningWords"))
				{
					learningword_Forward.performClick();
				}
				else if(mType.equals("GuessWords"))
				{
					forward.performClick();
				}
				else if(mType.equals("Selftestreview"))
				{
					mSelftestreviewControler.forward(0);
				}
			}
			break; 
		case MotionEvent.ACTION_DOWN: 
			break;
		case MotionEvent.ACTION_MOVE: 
			break; 
		default: 
			break; 
	} 
	// Consumes every event so this view keeps receiving the rest of the gesture after intercepting
	// it.
	return true; 
	} 
	public void setSelftestreviewControler(SelftestreviewControler selftestreviewControler)
	{
		mSelftestreviewControler=selftestreviewControler;
	}
	public void setGuessWordsControler(GuessWordsControler guessWordsControler,ImageButton back,ImageButton forward)
	{
		mGuessWordsControler=guessWordsControler;
		this.back=back;
		this.forward=forward;
	}
	public void setWordsReview(IWordsReview wordsReview,ImageButton back,ImageButton forward)
	{
		mWordsReview=wordsReview;
		learningword_Back=back;
		learningword_Forward=forward;
	}
	public void setControlType(String Type)
	{
		mType=Type;
	}
}
