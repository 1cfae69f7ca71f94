/*
 * Shows one word at a time from a category, with buttons to step forward and backward, play the
 * word and sentence audio, hide or show the example sentence, auto-play after each step, and
 * switch to the list screen or back to the category screen. Each onResume reads the arguments
 * again and rebuilds the DAO, the adapters and the WordsReview helper, then wires the controls to
 * that helper. The helper then starts from the beginning or jumps to a stored index. onPause saves
 * the vid of the current word for its category in the "noLogIn" preferences, and a later open with
 * vid 0 reads it back so learning resumes at that word.
 */
package com.quanevio.apps.seventhousand;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.util.ArrayList;

public class LearningWord extends Fragment {
	private static final String CID = "cid";
	private static final String VID = "vid";
	private static final String SEARCH = "search";
	private static final String FAVORITE = "favorite";
	private int mVid;
	private int mCid;
	/**
	 * Stays -1 when no vid is known. In that case onResume calls init instead of setCurrentIdx.
	 */
	private int mIdx = -1;
	private ArrayList<Word> mWords;
	private WordsReview mWordsReview;
	private WordsAdapter mWordsAdapter;
	private DAO mDao;
	private View popupView;
	private PopupWindow popupWindow;
	private View examTypeView;
	private WordViewAdapter mWordViewAdapter;
	private boolean mSearch;
	private boolean mFavorite;
	/**
	 * Flipped by the sentence button's listener. Because it starts true, the first click hides the
	 * sentence scroll view.
	 */
	private boolean mSentenceShow = true;
	/**
	 * When true, forward and backward play the newly shown word. The auto button sets and clears
	 * it.
	 */
	private boolean mAutoPlay = false;

	/**
	 * A vid of 0 means "resume from the stored last word", and a cid of 0 means the category is
	 * looked up from the vid. issearch and isfavorite select mode 1 or 2 of the activity's
	 * right-hand back button.
	 */
	public static LearningWord newInstance(int vid, int cid, boolean issearch,
			boolean isfavorite) {

		LearningWord fragment = new LearningWord();
		Bundle args = new Bundle();
		args.putInt(VID, vid);
		args.putInt(CID, cid);
		args.putBoolean(SEARCH, issearch);
		args.putBoolean(FAVORITE, isfavorite);
		fragment.setArguments(args);
		return fragment;
	}

	public LearningWord() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent so it can become the content of the PopupWindow built in
		// setExamtypePopup. setWordViewAdapter also hands its popup child to the view adapter.
		popupView = inflater.inflate(R.layout.popup, null);
		return inflater.inflate(R.layout.fragment_learning_word4, container,
				false);
	}

	/**
	 * If both flags are set, the mode-2 call runs last. The same flags later make forward and
	 * backward hide the button once the learner moves away from the opened word.
	 */
	public void setRightBack() {
		mSearch = getArguments().getBoolean(SEARCH);
		mFavorite = getArguments().getBoolean(FAVORITE);
		if (mSearch)
			((MainActivity) getActivity()).setRightBackBtn(true, 1);
		if (mFavorite)
			((MainActivity) getActivity()).setRightBackBtn(true, 2);
	}

	public void setWordContent() {
		// A resume rebuilds both: the previous ones are closed and released first.
		if (mDao != null)
			mDao.close();
		if (mWordsReview != null)
			mWordsReview.release();

		// Reading the arguments again on every resume means a stored vid found on an earlier
		// resume is not reused as if it had been passed in.
		mDao = new DAO(getActivity());
		mVid = getArguments().getInt(VID);
		mCid = getArguments().getInt(CID);
		// Zero is what LearningWordList passes, so the category comes from the word itself.
		if (mCid == 0)
			mCid = mDao.getCidByVid(mVid);

		mWords = mDao.getWordsByCat(mCid);

		// An explicit vid positions on that word. Otherwise the vid saved by onPause under
		// "lastVid_inCid:" plus the cid is tried. If nothing was saved, mVid stays 0 and mIdx
		// stays -1.
		if (mVid != 0)
			mIdx = Utility.getIdxFromWordsByVid(mWords, mVid);
		else {
			SharedPreferences sp = getActivity().getSharedPreferences(
					"noLogIn", getActivity().MODE_PRIVATE);

			mVid = sp.getInt("lastVid_inCid:" + mCid, 0);

			if (mVid != 0)
				mIdx = Utility.getIdxFromWordsByVid(mWords, mVid);
		}

		// Only the data side is set up here. The view adapter receives its views later in
		// setWordViewAdapter, which onResume calls after this method.
		mWordsAdapter = new WordsAdapter(mWords);
		mWordViewAdapter = new WordViewAdapter();
		mWordsReview = new WordsReview(this, mDao);
		mWordsReview.setCtx(getActivity());
		mWordsReview.setAdapter(mWordsAdapter);
		mWordsReview.setViewAdapter(mWordViewAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		ImageView info = (ImageView) getActivity().findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ImageView start = (ImageView) getActivity().findViewById(
						R.id.start);
				start.setVisibility(View.VISIBLE);
				start.setBackgroundResource(R.drawable.info_learningword);
				start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						start.setVisibility(View.INVISIBLE);
					}
				});
			}
		});

		((MainActivity) getActivity()).setLoading(false);
		((MainActivity) getActivity()).setBackgroundBySetting();
		// Order matters: setWordContent must run first, because the later calls use mWords, mDao,
		// mWordsReview and mWordViewAdapter. setExamtypePopup creates popupWindow, which the
		// exam-type click listener and onStop use.
		setRightBack();
		setWordContent();

		setExamtypePopup();
		setBtnAndSwip();
		setWordViewAdapter();

		// 抓取收藏區所需物件
		View favoriteView = getActivity().findViewById(R.id.favoriteView);
		favoriteView.setVisibility(View.VISIBLE);
		// Shares the DAO just opened by setWordContent. Tapping the favorite area calls
		// enableFavorite.
		final FavoriteMamager fm = new FavoriteMamager();
		fm.setView(favoriteView);
		fm.setDao(mDao);
		mWordsReview.setFavoriteMamager(fm);
		favoriteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fm.enableFavorite();
			}
		});

		// Here mVid is 0 only if neither the arguments nor the preferences supplied a word.
		if (mVid == 0)
			mWordsReview.init();
		else
			mWordsReview.setCurrentIdx(mIdx);

		((MainActivity) getActivity()).setLoading(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the exam-type popup so it does not stay on screen after the fragment stops.
		popupWindow.dismiss();
	}

	@Override
	public void onPause() {
		super.onPause();
		// commit writes synchronously. The next open of this category with vid 0 reads this value
		// back in setWordContent.
		int vid = mWordsReview.getVidOfCurrentIdx();
		String key = "lastVid_inCid:" + mCid;
		SharedPreferences sp = getActivity().getSharedPreferences("noLogIn",
				getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, vid);
		editor.commit();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// The favorite area and the right back button belong to the activity, so they are hidden
		// and reset when this fragment's view goes away.
		getActivity().findViewById(R.id.favoriteView)
				.setVisibility(View.INVISIBLE);
		((MainActivity) getActivity()).restoreBackground();
		((MainActivity) getActivity()).setRightBackBtn(false, 0);
	}

	private void setExamtypePopup() {
		// Uses 77% of the display width and half its height. The interceptor consumes every touch,
		// inside or outside, and closes the popup.
		popupWindow = new PopupWindow(popupView, getPopupSize().x,
				getPopupSize().y);
		popupWindow.setAnimationStyle(R.style.Animation);// 彈出的動畫效果
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return true;
			}
		});
	}

	private void setSwipe() {

		// Gives the swipe container the review helper and both step buttons.
		MyViewGroup myVG = (MyViewGroup) getActivity().findViewById(
				R.id.wordArea1);
		myVG.setControlType("LearningWords");
		ImageButton fwIB = (ImageButton) getActivity()
				.findViewById(R.id.forward);
		ImageButton bwIB = (ImageButton) getActivity().findViewById(
				R.id.backward);
		myVG.setWordsReview(mWordsReview, bwIB, fwIB);

	}

	/**
	 * Replaces the exam-type listener with one that does nothing, so taps no longer open the
	 * popup.
	 */
	public void setNoExamTypeClickListener() {
		LinearLayout examTypeLL = (LinearLayout) getActivity().findViewById(
				R.id.examTypeView);
		examTypeLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public void setExamTypeClickListener() {
		LinearLayout examTypeLL = (LinearLayout) getActivity().findViewById(
				R.id.examTypeView);
		examTypeLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup width is 77% of the screen, so dividing by 0.77 recovers the screen
				// width, and 22% of that becomes the left offset. For example, 831 / 0.77 rounds
				// to 1079, and 1079 × 0.22 gives 237. The top offset is a fixed 55 pixels.
				double x = getPopupSize().x;
				int screenWidth = (int) Math.round(x / 0.77);
				x = screenWidth * 0.22;
				popupWindow.showAtLocation((DrawerLayout) getActivity()
						.findViewById(R.id.drawer_layout), Gravity.NO_GRAVITY,
						(int) x, 55);
			}
		});
	}

	/**
	 * Reads the current display size on every call, and setExamtypePopup calls it twice.
	 */
	private Point getPopupSize() {
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int x = size.x, y = size.y;
		// The casts truncate. A 1080×1920 display gives a popup of 831×960.
		int popupWidth = (int) (x * 0.77);
		int popupHeight = (int) (y * 0.5);
		Point result = new Point(popupWidth, popupHeight);
		return result;
	}

	private void setBtnAndSwip() {
		ImageButton list_or_word = (ImageButton) getActivity().findViewById(
				R.id.list_or_word1);
		// Opens the list screen positioned at the current word. The list fragment's onResume turns
		// the loading indicator off again.
		list_or_word.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).setLoading(true);
				getFragmentManager()
						.beginTransaction()
						.replace(
								R.id.content_frame,
								LearningWordList
										.newInstance(mWordsReview
												.getVidOfCurrentIdx())).commit();
			}
		});

		final View sentenceBtn = getActivity().findViewById(
				R.id.sentence1);
		final ScrollView scrollView = (ScrollView) getActivity().findViewById(
				R.id.sentenceSV1);
		sentenceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSentenceShow) {
					((ImageButton) sentenceBtn)
							.setBackgroundResource(R.drawable.btn_learningword_sentence_off);
					scrollView.setVisibility(View.GONE);
					mSentenceShow = false;
				} else {
					((ImageButton) sentenceBtn)
							.setBackgroundResource(R.drawable.btn_learningword_sentence_on);
					scrollView.setVisibility(View.VISIBLE);
					mSentenceShow = true;
				}
			}
		});

		// Assumes the category has at least one word, because get(0) throws on an empty list. The
		// type id also drives the back button's target.
		final int typeId = mWords.get(0).getTypeId();
		String TypeIdString = getString(Utility.typeIdToRid(typeId));
		TextView typeIdTV = (TextView) getActivity()
				.findViewById(R.id.typeId1);
		typeIdTV.setText(TypeIdString);
		// The category name is looked up from the first word's vid rather than from mCid.
		int cid = mDao.getCidByVid(mWords.get(0).getVid());
		String catString = mDao.getCidName(cid);
		typeIdTV.append("/" + catString);
		ImageView backIV = (ImageView) getActivity().findViewById(R.id.back1);
		backIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame,
								WordCat.newInstance(typeId)).commit();
			}
		});
		ImageButton forward = (ImageButton) getActivity().findViewById(
				R.id.forward);
		forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps first and then resets the player, so auto-play sounds the new word. Any
				// step away from a search or favorite result hides the right back button.
				mWordsReview.forward();
				mWordsReview.resetPlayer();
				if (mAutoPlay)
					mWordsReview.playWord();
				if (mSearch || mFavorite)
					((MainActivity) getActivity()).setRightBackBtn(false, 0);
			}
		});

		ImageButton backward = (ImageButton) getActivity().findViewById(
				R.id.backward);
		backward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWordsReview.backward();
				mWordsReview.resetPlayer();
				if (mAutoPlay)
					mWordsReview.playWord();
				if (mSearch || mFavorite)
					((MainActivity) getActivity()).setRightBackBtn(false, 0);
			}
		});

		ImageButton playword = (ImageButton) getActivity().findViewById(
				R.id.wordsound1);
		playword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWordsReview.playWord();
			}
		});

		ImageButton playsentence = (ImageButton) getActivity().findViewById(
				R.id.sentencesound1);
		playsentence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWordsReview.playSentence();
			}
		});

		final ImageButton autoBtn = (ImageButton) getActivity().findViewById(
				R.id.auto1);
		autoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning auto on plays the current word at once. Turning it off only changes the
				// flag and the icon.
				if (!mAutoPlay) {
					mAutoPlay = true;
					autoBtn.setBackgroundResource(R.drawable.btn_learningword_auto_on);
					mWordsReview.playWord();
				} else {
					autoBtn.setBackgroundResource(R.drawable.btn_learningword_auto_off);
					mAutoPlay = false;
				}
			}
		});
		// Runs after the button listeners are set, and uses the same forward and backward buttons.
		setSwipe();
	}

	private void setWordViewAdapter() {
		mWordViewAdapter.setWordView(getActivity().findViewById(R.id.wordView));
		mWordViewAdapter.setChineseView(getActivity().findViewById(
				R.id.chineseView));
		mWordViewAdapter.setGrammarView(getActivity().findViewById(
				R.id.grammarView));
		mWordViewAdapter.setSentenceView(getActivity().findViewById(
				R.id.sentenceView));
		mWordViewAdapter.setCurrentIdxView(getActivity().findViewById(
				R.id.currentIdxView));
		mWordViewAdapter.setExamtypeView(getActivity().findViewById(
				R.id.examTypeView));
		mWordViewAdapter.setPopupView(popupView.findViewById(R.id.popup));
		// A new MediaPlayer is created on every resume.
		mWordViewAdapter.setPlayer(new MediaPlayer());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// setWordContent also closes and releases these on each resume, so only the last pair is
		// left for this method.
		if (mDao != null) {
			Log.d("7000", "mDao close");
			mDao.close();
		} else
			Log.d("7000", "mDao  not call close");
		if (mWordsReview != null) {
			Log.d("7000", "mWordsReview release");
			mWordsReview.release();
		} else
			Log.d("7000", "mWordsReview  not call release");

	}
}
