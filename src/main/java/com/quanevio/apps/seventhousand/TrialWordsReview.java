/*
 * Steps through the words of an IWordsAdapter one at a time and writes the current word's text
 * into the views of an IWordViewAdapter. It also plays the word's audio from the app's private
 * audio/trial folder. Both adapters must be set before init or any navigation, and the context
 * before playback. Navigation wraps around at both ends.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TrialWordsReview implements IWordsReview {

	private IWordViewAdapter mWordViewAdapter;
	private IWordsAdapter mWordsAdapter;
	/**
	 * Zero-based position in the words adapter; forward and backward keep it within 0 to count
	 * minus one, but setCurrentIdx stores any value given.
	 */
	private int mCurrentIdx;
	private Context mCtx;
	private IFavoriteMamager mFavoriteMamager;

	public Context getCtx() {
		return mCtx;
	}

	public void setCtx(Context ctx) {
		this.mCtx = ctx;
	}

	@Override
	public void forward() {
		// With 5 words at index 4, the increment gives 5, isTop holds and the index wraps to 0.
		mCurrentIdx++;
		if (isTop()) {
			mCurrentIdx = 0;
		}
		setContent();
	}

	@Override
	public void backward() {
		mCurrentIdx--;
		// From index 0 the decrement gives -1, so the index wraps to the last word, count minus
		// one.
		if (isBottom()) {
			mCurrentIdx = mWordsAdapter.getCount() - 1;
		}
		setContent();
	}

	@Override
	public void init() {
		mCurrentIdx = 0;
		setContent();
	}

	@Override
	public int getCurrentIdx() {
		return this.mCurrentIdx;
	}

	public int getVidOfCurrentIdx() {
		return mWordsAdapter.getWord(mCurrentIdx).getVid();
	}

	@Override
	public void setCurrentIdx(int idx) {
		this.mCurrentIdx = idx;
		setContent();
	}

	@Override
	public boolean isTop() {
		return mCurrentIdx >= mWordsAdapter.getCount();
	}

	@Override
	public boolean isBottom() {
		return mCurrentIdx < 0;
	}

	@Override
	public boolean isRead() {
		return mWordsAdapter.getWord(mCurrentIdx).getIsRead();
	}

	@Override
	public void setContent() {
		// Fills five TextViews from the word at the current index. Grammar is joined to an empty
		// string to make it text, and sentence and cSentence share one view split by a newline.
		// The counter shows a one-based position, so index 2 of 10 reads (3/10).
		Word word = mWordsAdapter.getWord(mCurrentIdx);

		((TextView) mWordViewAdapter.getWordView()).setText(word.getWord());
		((TextView) mWordViewAdapter.getChineseView())
				.setText(word.getChinese());
		((TextView) mWordViewAdapter.getGrammarView()).setText(""
				+ word.getGrammar());
		((TextView) mWordViewAdapter.getSentenceView()).setText(word.getSentence() + '\n' +
				word.getcSentence());
		((TextView) mWordViewAdapter.getCurrentIdxView()).setText("("
				+ (mCurrentIdx + 1) + "/" + mWordsAdapter.getCount() + ")");
	}

	public void resetPlayer() {
		mWordViewAdapter.getPlayer().reset();
	}

	public void playWord() {
		Word word = mWordsAdapter.getWord(mCurrentIdx);

		MediaPlayer player = mWordViewAdapter.getPlayer();
		// The shared player is reset before each new source because setDataSource needs the Idle
		// state that reset returns it to.
		player.reset();
		FileInputStream fis;
		try {
			String audiofile = mCtx.getDir("audio", Context.MODE_PRIVATE)
					.getAbsolutePath()+ "/trial/"
					+ word.getWordAudioFile();
			File f = new File(audiofile);

			// A missing file plays nothing and raises no error.
			if (f.exists()) {
				fis = new FileInputStream(audiofile);
				// The player keeps its own reference once setDataSource returns, so the stream is
				// closed before prepare, and also when setDataSource fails.
				try {
					player.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				// prepare runs synchronously here, so playback can start as soon as it returns.
				player.prepare();
				player.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void playSentence() {
		Word word = mWordsAdapter.getWord(mCurrentIdx);

		MediaPlayer player = mWordViewAdapter.getPlayer();
		// Same sequence as playWord, but for the sentence audio file.
		player.reset();
		FileInputStream fis;
		try {
			String audiofile = mCtx.getDir("audio", Context.MODE_PRIVATE)
					.getAbsolutePath() + "/trial/"
					+ word.getSentenceAudioFile();
			File f = new File(audiofile);
			if (f.exists()) {
				fis = new FileInputStream(audiofile);
				try {
					player.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				player.prepare();
				player.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setAdapter(IWordsAdapter wa) {
		mWordsAdapter = wa;

	}

	@Override
	public void setViewAdapter(IWordViewAdapter wv) {
		mWordViewAdapter = wv;

	}

	@Override
	public void setFavoriteMamager(FavoriteMamager fm) {
		mFavoriteMamager = fm;
	}

	public void release() {
		// After release the MediaPlayer cannot be used again, so later playback calls need a new
		// player set on the view adapter.
		mWordViewAdapter.getPlayer().release();
	}
}
