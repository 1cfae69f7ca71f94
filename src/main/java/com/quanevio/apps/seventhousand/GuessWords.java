/*
 * Fragment that runs one word-guessing session for the category id and guess type ("chinese",
 * "english" or "listening") that newInstance puts in its arguments. onResume does all of the
 * setup: it binds a view adapter to the activity's views and a fresh MediaPlayer, loads the
 * category's words through the DAO, picks a strategy for the guess type, builds the controller and
 * attaches the button listeners. The flags mShowTip, mShowAns and mAutoPlay are shared by those
 * listeners and by resetShow, and they decide what is shown or played after each move. The player
 * is released on the next resume and in onDestroyView.
 */
package com.quanevio.apps.seventhousand;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.util.ArrayList;

public class GuessWords extends Fragment {
	private static final String CID = "cid";
	private static final String GUESS_TYPE = "guessType";
	private int mCid;
	private String mGuessType;
	/**
	 * mShowTip stays set across moves, while resetShow clears mShowAns on every move.
	 */
	private boolean mShowTip = false;
	private boolean mShowAns = false;
	private boolean mAutoPlay =false;
	
	/**
	 * A new controller, with a newly generated test, is built on every onResume.
	 */
	private GuessWordsControler guessWordsControler;
	private MediaPlayer mPlayer;


	public static GuessWords newInstance(int cid, String guessType){
		GuessWords fragment = new GuessWords();
		Bundle args = new Bundle();
		args.putInt(CID, cid);
		args.putString(GUESS_TYPE,guessType);
		fragment.setArguments(args);
		return fragment;
	}
	public GuessWords(){
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both onCreateView and onResume dereference mGuessType, so the arguments set by
        // newInstance are required.
        if (getArguments() != null) {
            mCid = getArguments().getInt(CID);
            mGuessType = getArguments().getString(GUESS_TYPE);
        }
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View rootView;
		// The "english" type gets its own layout and the other two types share one; onResume looks
		// up the same view ids whichever layout is used.
		if(mGuessType.equals("english")){
			rootView = inflater.inflate(R.layout.fragment_guesswords_english, container, false);
		}else{
			rootView = inflater.inflate(R.layout.fragment_guesswords2, container, false);
		}
		
		return rootView;
	}
	/**
	 * Runs after every forward or backward move, once the new quiz has hidden its answer views. It
	 * resets the answer button to off and, in english mode with the tip on, draws the tip for the
	 * new word.
	 */
	private void resetShow(){
		mShowAns = false;
		ImageButton tipBtn = (ImageButton)getActivity().findViewById(R.id.tip);
		ImageButton ansBtn = (ImageButton)getActivity().findViewById(R.id.ans);
		if(mGuessType.equals("english") && mShowTip){
			this.guessWordsControler.setTip(true);
		}
		ansBtn.setBackgroundResource(0);
		ansBtn.setBackgroundResource(R.drawable.btn_memorywords_ans_off);
	}
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity)getActivity()).setLoading(false);
		if(mGuessType.equals("chinese")){
			((MainActivity) getActivity()).setTitle(getString(R.string.guess_chinese));
		}else if(mGuessType.equals("english")){
			((MainActivity) getActivity()).setTitle(getString(R.string.guess_english));
		}else if(mGuessType.equals("listening")){
			((MainActivity) getActivity()).setTitle(getString(R.string.guess_listening));
		}
		// The views are looked up through the activity rather than through the inflated root view.
		ITestViewAdapter testViewAdapter = new TestViewAdapter();
		View ansView = getActivity().findViewById(R.id.ans);
		View wordView = getActivity().findViewById(R.id.wordView);
		View grammarView = getActivity().findViewById(R.id.grammarView);
		View chineseView = getActivity().findViewById(R.id.chineseView);
		View tipView = getActivity().findViewById(R.id.tip);
		testViewAdapter.setAnsView(ansView);
		testViewAdapter.setWordView(wordView);
		testViewAdapter.setGrammarView(grammarView);
		testViewAdapter.setChineseView(chineseView);
		testViewAdapter.setTipView(tipView);
		// The player of the test this resume replaces is released first.
		if(mPlayer != null){
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		testViewAdapter.setPlayer(mPlayer);
		
		// The DAO is closed on both the empty path and the normal path.
		DAO dao = new DAO(getActivity());
		ArrayList<Word> list = dao.getWordsByCat(mCid);
		// A range without words has no quiz: back to the front page.
		if(list.isEmpty()){
			dao.close();
			getFragmentManager().beginTransaction().replace(R.id.content_frame, GuesswordsFront.newInstance(mGuessType)).commit();
			return;
		}
		ITestCreator testCreator = new TestCreator(list, 0, 0, false);
		
		ImageView backBtn = (ImageView) getActivity().findViewById(R.id.back);
		backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, GuesswordsFront.newInstance(mGuessType)).commit();
			}
			
		});
		// The header takes its type from the first word, which the check above ensures.
		int typeId = list.get(0).getTypeId();
		String typeName = getString(Utility.typeIdToRid(typeId));
		TextView typeTextView = (TextView) getActivity().findViewById(R.id.typeId);
		typeTextView.setText(typeName);
		typeTextView.append("/"+dao.getCidName(mCid));
		dao.close();
		
		IGuessWordsStrategy strategy = null;
		if(mGuessType.equals("chinese")){
			strategy = new GuessChineseStrategy();
		}else if(mGuessType.equals("english")){
			strategy = new GuessEnglishStrategy();
		}else if(mGuessType.equals("listening")){
			strategy = new GuessListeningStrategy();
			// In listening mode auto play is forced on and its button is shown as disabled; the
			// listener for that button is attached only for the other types.
			mAutoPlay = true;
			((ImageButton) getActivity().findViewById(R.id.auto)).setBackgroundResource(R.drawable.btn_learningword_auto_disable);
		}
		
		// The constructor generates the test, and init shows the first quiz and, in listening
		// mode, plays it.
		guessWordsControler = new GuessWordsControler( testCreator, testViewAdapter, strategy, this.getActivity());
		guessWordsControler.init();
		
		final ImageButton forwardBtn = (ImageButton) getActivity().findViewById(R.id.forward);
		forwardBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Going past either end makes the controller generate a new test, so these buttons
				// never stop at a boundary.
				guessWordsControler.forward(0);
				resetShow();
				if(mAutoPlay){
					guessWordsControler.playWord();
				}
			}});

		final ImageButton backwardBtn = (ImageButton) getActivity().findViewById(R.id.backward);
		backwardBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				guessWordsControler.backward();
				resetShow();
				if(mAutoPlay){
					guessWordsControler.playWord();
				}
			}});
		MyViewGroup myViewGroup = (MyViewGroup) getActivity().findViewById(R.id.wordArea);
		myViewGroup.setControlType("GuessWords");
		// The word area receives the controller and both navigation buttons.
		myViewGroup.setGuessWordsControler(this.guessWordsControler, backwardBtn, forwardBtn);
		
		if(mGuessType.equals("english")){
			final ImageButton tipBtn = (ImageButton)getActivity().findViewById(R.id.tip);
			tipBtn.setOnClickListener( new OnClickListener(){
				public void onClick(View v) {
					// Turning the tip on while the answer is shown only sets the flag and the
					// button image; the ans listener draws the tip once the answer is hidden.
					// Turning it off hides the shared word view and then shows the answer again if
					// it was on.
					if(!mShowTip){
						if(!mShowAns){
							GuessWords.this.guessWordsControler.setTip(true);
						}
						tipBtn.setBackgroundResource(0);
						tipBtn.setBackgroundResource(R.drawable.btn_memorywords_tip_on);						
						mShowTip = true;
					}else if(mShowTip ){
						GuessWords.this.guessWordsControler.setTip(false);
						tipBtn.setBackgroundResource(0);
						tipBtn.setBackgroundResource(R.drawable.btn_memorywords_tip_off);
						mShowTip = false;
						if(mShowAns){
							GuessWords.this.guessWordsControler.setAns(true);
						}
					}
				}
				
			});
		}

		
		final ImageButton ansBtn = (ImageButton)getActivity().findViewById(R.id.ans);
		ansBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Hiding the answer brings back the tip when tip mode is on; outside english mode
				// the controller's setTip does nothing.
				if(!mShowAns ){
					guessWordsControler.setAns(true);
					ansBtn.setBackgroundResource(0);
					ansBtn.setBackgroundResource(R.drawable.btn_memorywords_ans_on);
					mShowAns = true;
				}else{
					guessWordsControler.setAns(false);
					ansBtn.setBackgroundResource(0);
					ansBtn.setBackgroundResource(R.drawable.btn_memorywords_ans_off);
					if(mShowTip){
						guessWordsControler.setTip(true);
					}
					mShowAns = false;
				}
			}
			
		});
		ImageButton playWordBtn = (ImageButton)getActivity().findViewById(R.id.wordsound);
		playWordBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				guessWordsControler.playWord();
			}
		});
		if(!mGuessType.equals("listening")){
			final ImageButton autoBtn = (ImageButton)getActivity().findViewById(R.id.auto);
			autoBtn.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// Turning auto play on also plays the current word at once.
					if(!mAutoPlay){
						mAutoPlay = true;
						autoBtn.setBackgroundResource( R.drawable.btn_learningword_auto_on);
						guessWordsControler.playWord();
					}else{ 
						autoBtn.setBackgroundResource( R.drawable.btn_learningword_auto_off);
						mAutoPlay = false;
					}
				}
			});
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MainActivity) this.getActivity()).destroyTitle();
		// The player is released here, and onResume creates a new one when the fragment resumes
		// again.
		if(mPlayer != null){
			mPlayer.release();
		}
	}


}
