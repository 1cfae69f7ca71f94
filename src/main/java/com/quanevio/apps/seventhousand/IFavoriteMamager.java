package com.quanevio.apps.seventhousand;

import android.view.View;

import com.quanevio.apps.seventhousand.util.db.DAO;

/**
 * favorite manager
 *
 */
public interface IFavoriteMamager {

	/**
	 * init before use
	 */
	public abstract void init();

	/**
	 * set word
	 * @param word
	 */
	public abstract void setWord(Word word);

	/**
	 * set view
	 * @param v
	 */
	public abstract void setView(View v);

	/**
	 * set dao
	 * @param dao
	 */
	public abstract void setDao(DAO dao);

	/**
	 * add to favorite
	 */
	public abstract void enableFavorite();

	/**
	 * remove from favorite
	 */
	public abstract void disableFavorite();

	/**
	 * update favorite
	 */
	public abstract void changeWordStatus();

	/**
	 * update favorite display
	 */
	public abstract void changeButtonDisplay();

}
