/*
 * Lists every word in the category of the given vid and scrolls to that word. The header shows the
 * part of speech, the category name and the word count. Everything is rebuilt in each onResume
 * through setWordContent. The back button opens WordCat, and list_or_word returns to LearningWord
 * with cid 0, so that fragment derives the category from the vid again.
 */
package com.quanevio.apps.seventhousand;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.util.ArrayList;

public class LearningWordList extends Fragment {
	private int mVid;
	private static final String VID = "vid";
	private int mCid;
	/**
	 * Position of the opened word in mWords, used for the initial scroll.
	 */
	private int mIdx=-1;
	private ArrayList<Word> mWords;
	private DAO mDao;

	public static LearningWordList newInstance(int vid) {
		LearningWordList fragment = new LearningWordList();
		Bundle args = new Bundle();
		args.putInt(VID, vid);
		
		fragment.setArguments(args);

		return fragment;
	}

	public LearningWordList() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_learning_word_list,
				container, false);
	}

	public void setWordContent() {
		// A resume opens a new one: the previous one is closed first.
		if (mDao != null)
			mDao.close();

		mDao = new DAO(getActivity());
		mVid = getArguments().getInt(VID);
		mCid = mDao.getCidByVid(mVid);
		mWords = mDao
				.getWordsByCat(mCid);
		mIdx = Utility.getIdxFromWordsByVid(mWords, mVid);
		String TypeIdString = getString(Utility.typeIdToRid(mWords.get(0).getTypeId()));
		((TextView) getActivity().findViewById(R.id.typeId)).setText(TypeIdString);
		WordListAdapter listAdapter = new WordListAdapter(getActivity(),mWords);
		listAdapter.setShowType(false);
		final ListView lv = (ListView) getActivity().findViewById(R.id.list);
		lv.setAdapter(listAdapter);
		// Posting delays the scroll until the ListView has been laid out. setSelection then pins
		// the exact row after the smooth scroll starts.
		lv.post(new Runnable() {

			@Override
			public void run() {
				lv.smoothScrollToPosition(mIdx);
				lv.setSelection(mIdx);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		((MainActivity) getActivity()).setLoading(false);
		setWordContent();
		
		// Sets the same header text as setWordContent, then appends "/" and the category name.
		// Like setWordContent, this needs the category to have at least one word.
		final int typeId=mWords.get(0).getTypeId();
		String TypeIdString = getString(Utility.typeIdToRid(typeId));
		TextView typeIdTV = (TextView) getActivity()
				.findViewById(R.id.typeId);
		typeIdTV.setText(TypeIdString);
		int cid = mDao.getCidByVid(mVid);
		String catString = mDao.getCidName(cid);
		typeIdTV.append("/" + catString);
		TextView sum = (TextView) getActivity().findViewById(
				R.id.sum);
		// A category of 25 words shows "(25)".
		sum.setText("(" + (mWords.size()) + ")");
		ImageView back = (ImageView) getActivity().findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame,
						WordCat.newInstance(typeId)).commit();
			}
		});

		ImageButton list_or_word = (ImageButton) getActivity().findViewById(
				R.id.list_or_word);
		list_or_word.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).setLoading(true);
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame,
								LearningWord.newInstance(mVid,0,false,false)).commit();
			}
		});
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
		// Only the DAO needs releasing here, because the list adapter holds no player.
		if(mDao!=null)
		{
			Log.d("7000", "wordlist mDao close");
			mDao.close();
		}
		else
			Log.d("7000", "wordlist mDao close");
	}
}
