/*
 * Shows a level picker whose back button returns to Home and whose three level buttons open
 * LearningTrialWord with level 1, 2 or 3. Each choice swaps the fragment shown in content_frame.
 */
package com.quanevio.apps.seventhousand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class TrialCat extends Fragment {
	public TrialCat() {
	}

	public static TrialCat newInstance() {
		TrialCat fragment = new TrialCat();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_trial_select, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Views are looked up through the activity in onResume, after the inflated layout is
		// attached, so the listeners are set again on every resume.
		ImageView back = (ImageView) getActivity().findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces rather than adds, and commits without addToBackStack, so this screen is
				// not kept on the back stack.
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, new Home())
						.commit();
			}
		});
		
		ImageView basic = (ImageView) getActivity().findViewById(R.id.trial_basic);
		basic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, LearningTrialWord.newInstance(1))
						.commit();
			}
		});
		
		ImageView intermediate = (ImageView) getActivity().findViewById(R.id.trial_intermediate);
		intermediate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, LearningTrialWord.newInstance(2))
						.commit();
			}
		});
		ImageView high = (ImageView) getActivity().findViewById(R.id.trial_high);
		high.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.content_frame, LearningTrialWord.newInstance(3))
						.commit();
			}
		});
	}

}
