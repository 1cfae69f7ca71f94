/*
 * Getter and setter pairs for the timer view and the correct-answer view.
 */
package com.quanevio.apps.seventhousand;

import android.view.View;

public interface ITestControlViewAdapter {
	public View getTimer();
	public void setTimer(View timer);
	
	public View getCorrectView();
	public void setCorrectView(View correctView);
}
