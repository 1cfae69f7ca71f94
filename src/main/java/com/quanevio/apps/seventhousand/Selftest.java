/*
 * Builds and runs a timed self-test for one word category inside the main activity. newInstance
 * stores the type id and category id as fragment arguments, and onCreate reads them back. Each
 * onResume rebuilds the whole test: it wires the layout's views into a view adapter, loads the
 * category's words through DAO, chooses the quiz count, writes the header, starts a five-minute
 * countdown and hands all of it to SelftestControler. The countdown is the only piece kept in a
 * field across resumes, so the old one is cancelled before a new one is made, and again when the
 * view is destroyed.
 */
package com.quanevio.apps.seventhousand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.util.ArrayList;

public class Selftest extends Fragment{
    private static final String TYPE_ID = "typeId";
    private static final String CID = "cid";
    private int mTypeId;
    private int mCid;
    private CounterClass mCountDown;
    /**
     * The ids travel in the argument Bundle rather than in constructor parameters, so a fragment
     * the framework recreates through the empty constructor still gets the same type and category.
     */
    public static Selftest newInstance(int typeId, int cid){
        Selftest fragment = new Selftest();
        Bundle args = new Bundle();
        args.putInt(TYPE_ID, typeId);
        args.putInt(CID, cid);
        fragment.setArguments(args);
        return fragment;
    }
    public Selftest(){
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids keep their default of 0.
        if (getArguments() != null) {
            mTypeId = getArguments().getInt(TYPE_ID);
            mCid = getArguments().getInt(CID);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_selftest3, container, false);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setLoading(false);
        final String title = getString(R.string.selftest);
        ((MainActivity)getActivity()).setTitle(title);
        ITestViewAdapter testViewAdapter = new TestViewAdapter();
        // Views are looked up through the activity, not the inflated view, which works because by
        // onResume this fragment's layout is attached to the activity's window.
        testViewAdapter.setQuizView(getActivity().findViewById(R.id.quiz));
        testViewAdapter.setOption0View(getActivity().findViewById(R.id.option0));
        testViewAdapter.setOption1View(getActivity().findViewById(R.id.option1));
        testViewAdapter.setOption2View(getActivity().findViewById(R.id.option2));
        testViewAdapter.setOption3View(getActivity().findViewById(R.id.option3));
        testViewAdapter.setCorrectView(getActivity().findViewById(R.id.correct));
        testViewAdapter.setWrongView(getActivity().findViewById(R.id.wrong));
        testViewAdapter.setRateView(getActivity().findViewById(R.id.rate));
        DAO dao = new DAO(getActivity());
        ArrayList<Word> words = dao.getWordsByCat(mCid);
        // A range without words has no quiz: back to the front page.
        if(words.isEmpty()){
            dao.close();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, SelftestFront.newInstance()).commit();
            return;
        }
        // At most 20 quizzes, 4 options each
        ITestCreator testCreator = null;
        // The quiz count is the smaller of the word count and 20: 35 words give 20 quizzes, 12
        // words give 12.
        if(words.size() >= 20){
            testCreator = new TestCreator(words, 20, 4, true);
        }else{
            testCreator = new TestCreator(words, words.size(), 4, true);
        }
        // The header reads "<type title>/<category name>"; the DAO is closed only after the
        // category name has been read.
        String thisTitle = getString(Utility.typeIdToRid(mTypeId));
        TextView typeIdView = (TextView)getActivity().findViewById(R.id.typeId);
        typeIdView.setText(thisTitle);
        typeIdView.append("/"+ dao.getCidName(mCid));
        dao.close();

        // 1000 * 60 * 5 = 300000 ms, five minutes, counted down in 1000 ms ticks on the timer
        // view.
        final long time = 1000*60*5;
        // The countdown of the test this resume replaces is stopped first.
        if(mCountDown != null){
            mCountDown.cancel();
        }
        mCountDown = new CounterClass(time, 1000, (TextView)getActivity().findViewById(R.id.timer),getString(R.string.timeup), getString(R.string.time)+": ");
        // The controller's constructor generates the quizzes and hooks the option clicks; init
        // then shows quiz 0 and starts the countdown, so it must be called once after
        // construction.
        ITest controler = new SelftestControler(testCreator,testViewAdapter,mCountDown,getActivity());
        controler.init();
        ImageView backButton = (ImageView) getActivity().findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing this fragment destroys its view, and onDestroyView then cancels the
                // countdown.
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
        super.onDestroyView();
        ((MainActivity)getActivity()).destroyTitle();
        // Stops the timer once the view is gone, also when the test ended through the result
        // screen.
        if(mCountDown != null){
            mCountDown.cancel();
        }
    }
}
