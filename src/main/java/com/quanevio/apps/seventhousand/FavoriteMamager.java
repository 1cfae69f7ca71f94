/*
 * Keeps one word's favorite state in step across the database, the Word object and an ImageView.
 * setView must come before setWord, which redraws the button, and setDao before enableFavorite.
 * enableFavorite toggles: it sets the favorite when it is off and otherwise calls disableFavorite,
 * then rereads the state from the Word and redraws. Called on its own, disableFavorite leaves the
 * cached state and the icon unchanged.
 */
package com.quanevio.apps.seventhousand;

import android.view.View;
import android.widget.ImageView;

import com.quanevio.apps.seventhousand.util.db.DAO;

public class FavoriteMamager implements IFavoriteMamager{
	
	private DAO mDao;
	private Word mWord;
	private int mVid;
	private View mButton;
	private boolean mFavoriteSatus;
	
	@Override
	public void setDao(DAO dao) {
		mDao = dao;
	}

	@Override
	public void setWord(Word w) {
		mWord = w;
		mVid = mWord.getVid();
		mFavoriteSatus = mWord.getIsFavoriate();
		
		changeButtonDisplay();
	}

	@Override
	public void enableFavorite() {
		if(!mFavoriteSatus){
			mDao.setFavorite(mVid, true);
			mWord.setIsFavoriate(true);
		}else{
			disableFavorite();
		}
		changeWordStatus();
		changeButtonDisplay();
	}

	@Override
	public void disableFavorite() {
		if(mFavoriteSatus) {
			mDao.setFavorite(mVid, false);
			mWord.setIsFavoriate(false);
		}
	}

	@Override
	public void setView(View v) {
		mButton = v;
	}

	@Override
	public void changeButtonDisplay() {
		if(mFavoriteSatus) {
			((ImageView) mButton).setImageResource(R.drawable.btn_learningword_favoriate_on);
		} else {
			((ImageView)mButton).setImageResource(R.drawable.btn_learningword_favoriate_off);
		}
	}

	@Override
	public void changeWordStatus() {
		mFavoriteSatus	= mWord.getIsFavoriate();
	}

	@Override
	public void init() {
		changeButtonDisplay();
	}

}
