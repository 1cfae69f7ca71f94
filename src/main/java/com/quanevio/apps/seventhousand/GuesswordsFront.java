/*
 * Runs the start screen for a guessing quiz in the mode passed to newInstance. onResume sets the
 * label and activity title from that mode and fills a level spinner with the types that can start.
 * Each level chosen reloads a range spinner with category names from the database. The start
 * button turns the shown level and range texts into ids and swaps in the fragment from createTest,
 * or shows a notice when no level can start. onDestroyView clears the title that onResume set.
 */
package com.quanevio.apps.seventhousand;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.util.ArrayList;
import java.util.List;

public class GuesswordsFront extends Fragment {
	private static final String GUESS_TYPE = "guessType";
	
	private String mGuessType;
	
	
	 /**
	  * The mode goes into the arguments Bundle rather than a field, so it is still there when the
	  * system recreates the fragment; onCreate reads it back.
	  */
	 public static GuesswordsFront newInstance(String guessType) {
		 GuesswordsFront fragment = new GuesswordsFront();
	        Bundle args = new Bundle();
	        args.putString(GUESS_TYPE, guessType);
	        fragment.setArguments(args);
	        return fragment;
	    }
    

	public GuesswordsFront() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mGuessType is set only when arguments exist, which newInstance always provides.
		if (getArguments() != null) {
			mGuessType = getArguments().getString(GUESS_TYPE);
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_guesswords_front, container, false);
		
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// These views are found through the activity, so the layout inflated in onCreateView must
		// already be attached when onResume runs.
		TextView text = (TextView) getActivity().findViewById(R.id.guesstype);
		// A mode other than these three leaves both the label and the title unchanged.
		if (mGuessType.equals("chinese")) {
			text.setText(getString(R.string.guess_chinese));
			((MainActivity) getActivity()).setTitle(getString(R.string.guess_chinese));
		} else if (mGuessType.equals("english")) {
			text.setText(getString(R.string.guess_english));
			((MainActivity) getActivity()).setTitle(getString(R.string.guess_english));
		} else if (mGuessType.equals("listening")) {
			text.setText(getString(R.string.guess_listening));
			((MainActivity) getActivity()).setTitle(getString(R.string.guess_listening));
		}
		
		
		// Kept final so the spinner listener can map a selected position back to its type name;
		// positions follow the order of this list.
		final List<String> boughtTypes = Utility.getCanStartType(getActivity());
		
		final Spinner typSpinner = (Spinner) getActivity().findViewById(R.id.type_spinner);
		final Spinner rangeSpinner = (Spinner) getActivity().findViewById(R.id.range_spinner);

		

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, boughtTypes);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typSpinner.setAdapter(dataAdapter);
		// Each selection builds a new range adapter for that type, so the range list always
		// belongs to the level that is shown.
		typSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {

			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int typeId = Utility.typeIdNameToInt(boughtTypes.get(position));
				// A DAO is opened and closed around each query instead of being held by the
				// fragment.
				DAO dao = new DAO(getActivity());
				ArrayList<String> cidNames = dao.getCidNamesByTypeid(typeId);
				dao.close();
				ArrayAdapter<String> rangedataAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, cidNames);
				rangedataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				rangeSpinner.setAdapter(rangedataAdapter);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		
		
		
		
		ImageButton startBtn = (ImageButton) getActivity().findViewById(R.id.start);
		startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//check if there is one category can play 
				if(Utility.getCanStartType(getActivity()).size() > 0) {
					// Ids come from the text shown by the selected spinner rows, so these texts
					// must match the names that typeIdNameToInt and getCidByNameAndTypeId look up.
					int typeId = Utility.typeIdNameToInt((String)((TextView)typSpinner.getSelectedView()).getText());
					String cidString = (String)((TextView)rangeSpinner.getSelectedView()).getText();

					DAO dao = new DAO(getActivity());
					int cid = dao.getCidByNameAndTypeId(cidString, typeId);
					dao.close();
					
					((MainActivity) getActivity()).setLoading(true);
					// Replacing this fragment destroys its view, which runs onDestroyView and
					// clears the title.
					FragmentManager fm = getFragmentManager();
					fm.beginTransaction()
					.replace(R.id.content_frame, createTest(typeId, cid))
					.commit();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.attension);
					builder.setMessage(R.string.no_words)
					.setCancelable(false)
					.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					
				}
				
			}
		});
	}
	
	
	// The screen the start button opens on the chosen level and range.
	protected Fragment createTest(int typeId, int cid) {
		return GuessWords.newInstance(cid, mGuessType);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		// destroyTitle undoes the setTitle calls made in onResume.
		super.onDestroyView();
		((MainActivity) getActivity()).destroyTitle();
	}


}
