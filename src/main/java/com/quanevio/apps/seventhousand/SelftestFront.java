package com.quanevio.apps.seventhousand;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Self-test front page: the level and range spinners of GuesswordsFront, whose start button opens
 * Selftest on the chosen range.
 */
public class SelftestFront extends GuesswordsFront {

	public static SelftestFront newInstance() {
		SelftestFront fragment = new SelftestFront();
		fragment.setArguments(GuesswordsFront.newInstance("selftest").getArguments());
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.guesstype)).setText(R.string.selftest);
		((MainActivity) getActivity()).setTitle(getString(R.string.selftest));
	}

	@Override
	protected Fragment createTest(int typeId, int cid) {
		return Selftest.newInstance(typeId, cid);
	}
}
