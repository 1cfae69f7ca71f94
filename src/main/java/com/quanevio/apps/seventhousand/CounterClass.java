/*
 * Counts down and, on every tick, writes the prefix text plus the remaining time as mm:ss into a
 * TextView, then shows a fixed text when it finishes. It keeps the last remainder so callers can
 * stop it and resume from that point.
 */
package com.quanevio.apps.seventhousand;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class CounterClass extends CountDownTimer {
	private TextView mCountDownView ;
	private String mFinishString ;
	private String mTimeLogo ;
	private long millis ;
	public CounterClass(long millsInFuture, long countDownInterval,TextView countDownView ,String finishString,String timelogo) {

		super(millsInFuture, countDownInterval);
		mCountDownView = countDownView ;
		mFinishString = finishString ;
		mTimeLogo = timelogo ;
	}

	@Override
	public void onFinish() {
		mCountDownView.setText(mFinishString);
	}

	@Override
	public void onTick(long millsUntilFinished) {
		millis = millsUntilFinished ;
		String time = millsToHms(millsUntilFinished);
		mCountDownView.setText(mTimeLogo + time);

	}
	
	/**
	 * Cancels the countdown and returns the remainder from the last tick, or 0 if no tick has run
	 * yet.
	 */
	public long getMillis(){
		 cancel() ;
		return millis ;
	}
	/**
	 * Example: 125000 ms is 2 minutes and 125 - 120 = 5 seconds, giving "02:05"; minutes are not
	 * capped at 59, so 3600000 ms gives "60:00".
	 */
	public static String millsToHms( long Mills){

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(Mills),
                TimeUnit.MILLISECONDS.toSeconds(Mills) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Mills)));
    }
	

}
