/*
 * Fills a view adapter from the quiz at an index, and reports its type.
 */
package com.quanevio.apps.seventhousand;

import java.util.List;

public interface ISelftestStrategy {
	public void setSelftestContent(ITestViewAdapter testViewAdapter, List<Quiz> quizs, int idx) ;
	public String getType(); 
}
