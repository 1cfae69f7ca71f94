package com.quanevio.apps.seventhousand;

/**
 * this class is designed for 
 * generating element into UI
 */
public interface IWordsAdapter {
	public Word getWord(int idx);
	public int getVid(int idx);
	public int getCount();
	
}
