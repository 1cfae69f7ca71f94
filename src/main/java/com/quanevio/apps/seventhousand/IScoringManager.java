/*
 * Records chosen options by quiz index, checks answers, and scores using the time used.
 */
package com.quanevio.apps.seventhousand;

public interface IScoringManager {
	public void recordSelectedOption(int idx, int option);
	public boolean checkAns(int idx, int option);
	public double getScore(long timeUsed);
}
