/*
 * Shows the outcome of a finished self-test from the SelftestDto in its arguments. onResume writes
 * the rate and time text, stores the whole-number rate in the "noLogIn" preferences and tells the
 * activity to refresh it, plays an end sound when sound is on, and wires buttons that replace this
 * screen with the review, home or self-test front fragment. The MediaPlayer made in onResume is
 * released in onDestroyView under the same sound flag.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class SelftestResult extends Fragment {
    private static final String ARG_PARAM1 = "result";
    private Serializable dto;
    private MediaPlayer mp;
    /**
     * The DTO is kept as Serializable and cast to SelftestDto in onResume, so any other type
     * passed here fails there.
     */
    public static SelftestResult newInstance(Serializable dto) {
        SelftestResult fragment = new SelftestResult();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, dto);
        fragment.setArguments(args);
        return fragment;
    }
    public SelftestResult(){
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dto = getArguments().getSerializable(ARG_PARAM1);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_selftestresult2, container, false);
    }
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getString(R.string.selftest));
        // This local shadows the field so the listeners below can use the typed value.
        final SelftestDto dto = (SelftestDto)this.dto;
        TextView rate = (TextView)getActivity().findViewById(R.id.rate);
        String rateText = getActivity().getString(R.string.rate);
        // The cast drops the fraction: 83.9 becomes 83, and this whole number is both shown and
        // stored.
        int correctInt = (int) dto.getCorrectRate();
        rate.setText(rateText+": "+correctInt+"%");
        //test write sp
        SharedPreferences sp = getActivity().getSharedPreferences("noLogIn",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("correct",correctInt);
        editor.commit();
        ((MainActivity)getActivity()).updateCorrectRate();
        TextView cdtimer = (TextView)getActivity().findViewById(R.id.timer);
        String time = getString(R.string.time)+": "+dto.getHms();
        cdtimer.setText(time);
        TextView bigRate = (TextView)getActivity().findViewById(R.id.bigrate);
        bigRate.setText(correctInt+"%");
        ImageButton selftest_ans = (ImageButton)getActivity().findViewById(R.id.selftest_ans);
        // The review screen receives the same DTO object, so it replays exactly the quizzes and
        // answers shown here.
        selftest_ans.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                ((MainActivity)getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Selftestreview.newInstance(SelftestResult.this.dto)).commit();
            }
        });
        //finish hyperlink
        ImageButton selftest_finish = (ImageButton)getActivity().findViewById(R.id.selftest_finish);
        selftest_finish.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                ((MainActivity)getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Home.newInstance()).commit();
            }
        });
        //finish result sound
        SharedPreferences sf = ((MainActivity)getActivity()).getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
        // Sound defaults to on when the flag has never been saved.
        if(sf.getBoolean("sound",true)){
            // A resume plays it again: the previous player is released first.
            if(mp != null){
                mp.release();
            }
            mp = MediaPlayer.create(getActivity(), R.raw.countdown);
            mp.start();
        }
        //return to selftest front
        ImageView backButton = (ImageView) getActivity().findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, SelftestFront.newInstance()).commit();
            }
        });
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        ((MainActivity)getActivity()).destroyTitle();
        //finish sound release
        SharedPreferences sf = ((MainActivity)getActivity()).getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
        // Guarded by the same flag as in onResume, where the player is only created while sound is
        // on.
        if(sf.getBoolean("sound",true)){
            mp.release();
        }
    }
}
