/*
 * Drives a word-review screen: it keeps a current position in an IWordsAdapter list, fills the
 * views held by an IWordViewAdapter with that word, marks it read through the DAO, and plays its
 * word or sentence audio from the app's private audio folder. forward, backward and init move
 * mCurrentIdx, call setContent and then mark the word read. setContent rebuilds the exam-type
 * icons and popup rows and hands the word to the favorite manager. setAdapter, setViewAdapter and
 * setFavoriteMamager must be called before init, and setCtx too whenever a word has exam types.
 * Both play methods share the view adapter's single player, which release frees.
 */
package com.quanevio.apps.seventhousand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WordsReview implements IWordsReview {
	private IWordsAdapter mWordsAdapter;

	private IWordViewAdapter mWordViewAdapter;
	private Context mCtx;
	private IFavoriteMamager mFavoriteMamager;
	private LearningWord mLearningWord;
	private DAO mDao;

	/**
	 * Position in mWordsAdapter; forward and backward wrap it into 0..count-1, but setCurrentIdx
	 * stores any value unchecked.
	 */
	private int mCurrentIdx;

	public WordsReview(LearningWord learningWord, DAO dao) {
		mLearningWord = learningWord;
		mDao = dao;
	}

	public Context getCtx() {
		return mCtx;
	}

	public void setCtx(Context ctx) {
		this.mCtx = ctx;
	}

	@Override
	public void forward() {
		mCurrentIdx++;
		if (isTop())
			mCurrentIdx = 0;
		setContent();

		// The read check runs after setContent so it looks at the word just shown, and the DAO is
		// written only when that word is not yet read.
		if (!isRead())
			mDao.setWordRead(mWordsAdapter.getWord(mCurrentIdx).getVid());
	}

	@Override
	public void backward() {
		mCurrentIdx--;
		if (isBottom())
			mCurrentIdx = mWordsAdapter.getCount() - 1;
		setContent();

		if (!isRead())
			mDao.setWordRead(mWordsAdapter.getWord(mCurrentIdx).getVid());
	}

	@Override
	public void init() {
		mCurrentIdx = 0;
		setContent();
		if (!isRead())
			mDao.setWordRead(mWordsAdapter.getWord(mCurrentIdx).getVid());
	}

	@Override
	public int getCurrentIdx() {
		return mCurrentIdx;
	}

	public int getVidOfCurrentIdx() {
		return mWordsAdapter.getWord(mCurrentIdx).getVid();
	}

	@Override
	public void setCurrentIdx(int idx) {
		mCurrentIdx = idx;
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
		Word word = mWordsAdapter.getWord(mCurrentIdx);
		((TextView) mWordViewAdapter.getWordView()).setText(word.getWord());
		((TextView) mWordViewAdapter.getChineseView()).setText(word.getChinese());
		((TextView) mWordViewAdapter.getGrammarView()).setText("" + word.getGrammar());
		((TextView) mWordViewAdapter.getSentenceView()).setText(word.getSentence() + "\n" + word.getcSentence());
		((TextView) mWordViewAdapter.getCurrentIdxView()).setText("(" + (mCurrentIdx + 1) + "/" + mWordsAdapter.getCount() + ")");

		setExamIcon(word);
		setExamContent(word);
		mFavoriteMamager.setWord(word);
	}

	/**
	 * Clears and rebuilds the exam-type icon row, so calling it for each new word never leaves
	 * icons from the previous one.
	 */
	private void setExamIcon(Word word) {
		LinearLayout examtype = (LinearLayout) mWordViewAdapter.getExamtypeView();
		examtype.removeAllViews();

		ArrayList<String> examtypes = word.getEidNames();

		final int examtypesCount = examtypes.size();

		// The learning-word screen gets a different click listener depending on whether this word
		// has any exam types.
		if (examtypesCount == 0) {
			mLearningWord.setNoExamTypeClickListener();
		} else {
			mLearningWord.setExamTypeClickListener();
		}

		for (int i = 0; i < examtypesCount; i++) {
			String examTypeName = examtypes.get(i);

			ImageView img = new ImageView(mCtx);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams layoutParams =
			new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(layoutParams);

			// A name matching none of the four branches still adds an ImageView with no image,
			// which keeps the icon positions equal to the list indices.
			if (examTypeName.equals("基測")) {
				img.setImageResource(R.drawable.btn_learningword_basictest);
			} else if (examTypeName.equals("學測")) {
				img.setImageResource(R.drawable.btn_learningword_studytest);
			} else if (examTypeName.equals("指考")) {
				img.setImageResource(R.drawable.btn_learningword_specifictest);
			} else if (examTypeName.equals("統測")) {
				img.setImageResource(R.drawable.btn_learningword_generaltest);
			}
			examtype.addView(img, i);
		}
		// A trailing "more" icon follows the exam icons: with 2 names the icons sit at 0 and 1 and
		// "more" at 2; a word with none gets no icons at all.
		if (examtypesCount > 0) {
			ImageView img = new ImageView(mCtx);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(layoutParams);
			img.setImageResource(R.drawable.btn_learningword_more);
			examtype.addView(img, examtypesCount);

		}
	}

	/**
	 * Rebuilds the popup: one horizontal row per ExamType, holding the exam name and its years
	 * joined by commas.
	 */
	private void setExamContent(Word word) {
		ArrayList<ExamType> list = word.getExamTypes();

		final int size = list.size();
		LinearLayout popupIcon = ((LinearLayout) mWordViewAdapter.getPopupView());
		popupIcon.removeAllViews();

		for (int i = 0; i < size; i++) {
			ExamType item = list.get(i);

			LinearLayout layout = new LinearLayout(mCtx);
			LinearLayout.LayoutParams layoutParams =
			new LinearLayout.LayoutParams(
			 LinearLayout.LayoutParams.WRAP_CONTENT,
			 LinearLayout.LayoutParams.WRAP_CONTENT);
			// This params object is shared by the row and the year TextView, so both carry the
			// same bottom margin; the name TextView gets its own params below.
			layoutParams.setMargins(0, 0, 0, Utility.dpToPx(5));
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);

			TextView textview_examname = new TextView(mCtx);
			textview_examname.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams examnameLayout =
			new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
			examnameLayout.setMargins(Utility.dpToPx(10), 0, Utility.dpToPx(10), 0);
			textview_examname.setLayoutParams(examnameLayout);
			textview_examname.setText(item.getExamName());
			textview_examname.setTextColor(Color.parseColor("#ac2416"));

			TextView textview_examyear = new TextView(mCtx);
			textview_examyear.setLayoutParams(layoutParams);

			ArrayList<Integer> years = item.getExamYear();
			// Adds a comma after every year but the last, so years 1, 2, 3 read "1,2,3"; an empty
			// year list leaves the TextView blank.
			for (int j = 0; j < years.size(); j++) {
				if (j != years.size() - 1) {
					textview_examyear.append(years.get(j) + ",");
				} else {
					textview_examyear.append(years.get(j) + "");
				}
			}

			layout.addView(textview_examname, 0);
			layout.addView(textview_examyear, 1);

			popupIcon.addView(layout, i);
		}
	}
	
	public void resetPlayer() {
		// Returns the shared player to its idle state, which stops any word or sentence audio
		// playing.
		mWordViewAdapter.getPlayer().reset();
	}

	/**
	 * Plays the current word's audio from <private audio dir>/<type name>/<word audio file>, or
	 * shows a dialog offering the download page when that file is absent. Exceptions are only
	 * printed, so a failure leaves the screen unchanged.
	 */
	public void playWord() {
		
		Word word = mWordsAdapter.getWord(mCurrentIdx);
		MediaPlayer player = mWordViewAdapter.getPlayer();
		// MediaPlayer accepts setDataSource only in its idle state, so the reset must come first.
		player.reset();

		String type = Utility.typeIdToName(word.getTypeId());
		// Context.getDir creates the private directory if it does not exist yet.
		String audio_folder = mCtx.getDir("audio", Context.MODE_PRIVATE).getAbsolutePath();
		try {
			String tmp = audio_folder + "/" + type + "/" + word.getWordAudioFile();
			if (new File(tmp).exists()) {
				// Hand the player a file descriptor instead of a path
				FileInputStream fis = new FileInputStream(tmp);
				// Closing right after setDataSource is allowed, because the player keeps its own
				// reference to the descriptor; it is closed when setDataSource fails too.
				try {
					player.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				
				// prepare loads the file synchronously on the calling thread before start.
				player.prepare();

				player.start();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
				builder.setTitle(R.string.download);
				// The dialog cannot be cancelled by back or outside touches, so it closes only
				// through its buttons; the negative button does nothing beyond dismissing it.
				builder.setMessage(R.string.download_notdownload).setCancelable(false).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setPositiveButton(R.string.goToDownloadPage, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((FragmentActivity) mCtx).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DownloadPage()).commit();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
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

	/**
	 * Same flow as playWord but loads the sentence audio file; because both use the same player,
	 * starting one stops the other.
	 */
	public void playSentence() {
		Word word = mWordsAdapter.getWord(mCurrentIdx);
		MediaPlayer player = mWordViewAdapter.getPlayer();
		player.reset();

		String type = Utility.typeIdToName(word.getTypeId());
		String audio_folder = mCtx.getDir("audio", Context.MODE_PRIVATE).getAbsolutePath();
		try {
			String tmp = audio_folder + "/" + type + "/" + word.getSentenceAudioFile();
			if (new File(tmp).exists()) {
				FileInputStream fis = new FileInputStream(tmp);
				try {
					player.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				
				player.prepare();
				player.start();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
				builder.setTitle(R.string.download);
				builder.setMessage(R.string.download_notdownload).setCancelable(false).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				}).setPositiveButton(R.string.goToDownloadPage, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((FragmentActivity) mCtx).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DownloadPage()).commit();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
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
	public void setAdapter(IWordsAdapter adapter) {
		mWordsAdapter = adapter;
	}

	@Override
	public void setViewAdapter(IWordViewAdapter adapter) {
		mWordViewAdapter = adapter;
	}

	@Override
	public void setFavoriteMamager(FavoriteMamager favoriteMamager) {
		mFavoriteMamager = favoriteMamager;
	}
	
	public void release() {
		// Frees the shared player; after this neither playWord, playSentence nor resetPlayer may
		// run unless a new player is set on the view adapter.
		mWordViewAdapter.getPlayer().release();
	}
}
