package com.quanevio.apps.seventhousand;

public interface ITest {
	/**
	 * initialization test generation factory and test view adapter
	 */
	public void init();
	
	/**
	 * go forward
	 * @param step
	 */
	public void forward(int step);
	/**
	 * go backward
	 */
	public void backward();
	/**
	 * finish test and leave current fragment
	 */
	public void finish();
	/**
	 * set content of all objects display
	 */
	public void setContent();
	
	
	public boolean isStart();
	public boolean isEnd();

	/**
	 * set test generator, for random to create test content
	 * @param testGen
	 */
	public void setTestCreator(ITestCreator testGen);
	
	/**
	 * set test view adapter for UI, like textview of questions/ timer of  testing page
	 * @param testViewAdapter
	 */
	public void setTestViewAdapter(ITestViewAdapter testViewAdapter);
	/**
	 * set scoring manager, for record score and calculate in every step.
	 * @param scoringManager
	 */
	public void setScoringManager(IScoringManager scoringManager);
}
