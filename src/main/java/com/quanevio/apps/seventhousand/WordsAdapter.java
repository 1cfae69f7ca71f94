/*
 * Gives index-based access to a list of Word objects and to the vid of each.
 */
package com.quanevio.apps.seventhousand;

import java.util.ArrayList;

public class WordsAdapter implements IWordsAdapter {
	private ArrayList<Word> mWords;
	
	/**
	 * The raw list is stored unchecked, so any element that is not a Word fails with
	 * ClassCastException in getWord.
	 */
	public WordsAdapter(ArrayList list) {
		mWords = list;
	}

	@Override
	public int getCount() {
		return mWords.size();
	}

	@Override
	public Word getWord(int idx) {
		return mWords.get(idx);
	}

	@Override
	public int getVid(int idx) {
		return getWord(idx).getVid();
	}

}
