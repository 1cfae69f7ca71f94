/*
 * Lets the user step through a finished test's quizzes again. The SelftestDto arrives as a
 * fragment argument; onResume wires the layout's views, including three extra answer views, into a
 * TestViewAdapter. It builds a SelftestreviewControler from the DTO's quizzes and type, and
 * connects the forward and backward buttons and the test area to that one controller. A new
 * controller is built on each resume, so the review restarts from wherever init places it.
 */
package com.quanevio.apps.seventhousand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class Selftestreview extends Fragment {
    private static final String SELFTEST_DTO = "SELFTEST_DTO";
    private Serializable mSelftestDto;

    /**
     * Kept as Serializable in the Bundle; onResume casts it to SelftestDto.
     */
    public static Selftestreview newInstance(Serializable selftestDto) {
        Selftestreview fragment = new Selftestreview();
        Bundle args = new Bundle();
        args.putSerializable(SELFTEST_DTO, selftestDto);
        fragment.setArguments(args);
        return fragment;
    }
    public Selftestreview() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the DTO stays null and the cast in onResume cannot give quizzes.
        if (getArguments() != null) {
            mSelftestDto = getArguments().getSerializable(SELFTEST_DTO);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_selftestreview2, container, false);
    }
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getString(R.string.selftest));
        //testViewAdapter
        TestViewAdapter testViewAdapter = new TestViewAdapter();
        testViewAdapter.setQuizView(getActivity().findViewById(R.id.quiz));
        testViewAdapter.setOption0View(getActivity().findViewById(R.id.option0));
        testViewAdapter.setOption1View(getActivity().findViewById(R.id.option1));
        testViewAdapter.setOption2View(getActivity().findViewById(R.id.option2));
        testViewAdapter.setOption3View(getActivity().findViewById(R.id.option3));
        testViewAdapter.setCorrectView(getActivity().findViewById(R.id.correct));
        testViewAdapter.setWrongView(getActivity().findViewById(R.id.wrong));
        testViewAdapter.setRateView(getActivity().findViewById(R.id.rate));
        testViewAdapter.setAnsType(getActivity().findViewById(R.id.anstype));
        testViewAdapter.setCorrectAns(getActivity().findViewById(R.id.correct_ans));
        testViewAdapter.setGuestAns(getActivity().findViewById(R.id.guest_ans));

        // Passing the DTO's type lets the review use the same test type the quizzes were taken
        // with.
        final SelftestreviewControler selftestreviewControler = new SelftestreviewControler(((SelftestDto)mSelftestDto).getQuizs(), ((SelftestDto) mSelftestDto).getType(), testViewAdapter, getActivity());
        selftestreviewControler.init();
        ImageButton forward = (ImageButton)getActivity().findViewById(R.id.forward);
        forward.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The forward button always passes 0; backward takes no argument.
                selftestreviewControler.forward(0);
            }
        });
        ImageButton backward = (ImageButton)getActivity().findViewById(R.id.backward);
        backward.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                selftestreviewControler.backward();
            }
        });
        // The test area gets the control type "Selftestreview" and the same controller as the
        // buttons.
        MyViewGroup testArea = (MyViewGroup) getActivity().findViewById(R.id.testArea);
        testArea.setControlType("Selftestreview");
        testArea.setSelftestreviewControler(selftestreviewControler);
        ImageView backButton = (ImageView) getActivity().findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to the self-test front rather than to the result screen.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, SelftestFront.newInstance()).commit();
            }
        });
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroyView(){
        // The title set in onResume is cleared through the activity when the view goes.
        super.onDestroyView();
        ((MainActivity)getActivity()).destroyTitle();
    }
}
