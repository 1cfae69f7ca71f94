/*
 * Runs one self-test session. The constructor picks a random display strategy, generates the quiz
 * list, hooks the four option views and builds the scoring manager; init shows quiz 0 and starts
 * the countdown. Each option click reaches forward, which records and checks the answer, shows a
 * correct or wrong mark with an optional sound, updates the running rate and, half a second later,
 * moves mCurrentIdx on. After the last quiz, finish packs quizzes, score, time text and type into
 * a SelftestDto and replaces the screen with SelftestResult. mFinish and mAnswered gate clicks
 * between these steps.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SelftestControler implements ITest {
    private List<Quiz> mQuizs;
    private CounterClass mCountDown;
    private int mCurrentIdx;
    private ITestCreator mTestCreator;
    private ITestViewAdapter mTestViewAdapter;
    private IScoringManager mScoringManager;
    private ISelftestStrategy mSelftestStrategy;
    private Context mContext;
    /**
     * The Handler binds to the looper of the thread that builds the controller, the main thread
     * when built from Selftest.onResume, so the delayed step may touch views.
     */
    private Handler mHandler;
    private MediaPlayer mp;
    private boolean mFinish = false;
    // Set from a recorded answer until the next quiz shows, so further taps are ignored.
    private boolean mAnswered = false;

    public SelftestControler(ITestCreator testCreator, ITestViewAdapter testViewAdapter, CounterClass countDown, Context context){
        mTestCreator = testCreator;
        mTestViewAdapter = testViewAdapter;
        mCountDown = countDown;
        mContext = context;
        mSelftestStrategy = createTestTypeStrategy();
        mHandler = new Handler();
        mQuizs = mTestCreator.generateTest();
        setViewListener();
        // Built after generateTest, since the scoring manager takes the quiz list and its size.
        mScoringManager = new ScoringMamager(mQuizs, mQuizs.size());
    }
    public void init(){
        // Starting at index 0 means the first setContent shows the first quiz.
        mCurrentIdx = 0;
        setContent();
        mCountDown.start();
    }
    public void backward(){}
    /**
     * idx is the chosen option position, 0 to 3. Once finish() has set mFinish, or while an
     * answer waits for the next quiz, clicks are ignored.
     */
    public void forward(int idx){
        // The "sound" flag defaults to on when it has never been saved.
        SharedPreferences sf = ((MainActivity)mContext).getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
        if(!mFinish && !mAnswered){
            mAnswered = true;
            mScoringManager.recordSelectedOption(idx, mCurrentIdx);
            if(mScoringManager.checkAns(idx, mCurrentIdx)){
                mTestViewAdapter.getWrongView().setVisibility(View.INVISIBLE);
                mTestViewAdapter.getCorrectView().setVisibility(View.VISIBLE);
                if(sf.getBoolean("sound",true)){
                    // Releasing the previous player before creating the next keeps at most one
                    // MediaPlayer alive in this controller.
                    if(mp != null){
                        mp.release();
                    }
                    mp = MediaPlayer.create(mContext, R.raw.answercorrect);
                    mp.start();
                }
            }else{
                mTestViewAdapter.getCorrectView().setVisibility(View.INVISIBLE);
                mTestViewAdapter.getWrongView().setVisibility(View.VISIBLE);
                if(sf.getBoolean("sound",true)){
                    if(mp != null){
                        mp.release();
                    }
                    mp = MediaPlayer.create(mContext, R.raw.answerwrong);
                    mp.start();
                }
            }
            // Called after recordSelectedOption, so the shown rate includes the answer just given.
            setRate();
            // Show the next quiz, or the result after the last one
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    mCurrentIdx++;
                    mAnswered = false;
                    if(isEnd()){
                        finish();
                    }else{
                        setContent();
                    }
                }
            }, 500);
        }
    }
    public void finish(){
        mFinish = true;
        if(mp != null){
            mp.release();
        }
        long millis = mCountDown.getMillis();
        // Conversion truncates: 61500 ms gives 61 seconds for the score.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        String hms = CounterClass.millsToHms(millis);
        SelftestDto selftestDto = new SelftestDto(mQuizs, mScoringManager.getScore(seconds), hms, mSelftestStrategy.getType());
        // mContext must be a FragmentActivity here and a MainActivity in forward; Selftest passes
        // its activity.
        FragmentManager fragmentManager = ((FragmentActivity)mContext).getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, SelftestResult.newInstance(selftestDto)).commit();
    }
    public boolean isEnd(){
        // True once the index reaches the size: a 20-quiz list ends at index 20.
        return mCurrentIdx >= mQuizs.size();
    }
    public boolean isStart(){
        // True only for a negative index; the index starts at 0 in init and only grows in
        // forward's runnable.
        return mCurrentIdx < 0;
    }
    public void setContent(){
        // Both marks are hidden before the next quiz so the previous answer's mark does not carry
        // over.
        mTestViewAdapter.getWrongView().setVisibility(View.INVISIBLE);
        mTestViewAdapter.getCorrectView().setVisibility(View.INVISIBLE);
        mSelftestStrategy.setSelftestContent(mTestViewAdapter, mQuizs, mCurrentIdx);
    }
    private void setRate(){
        String prefix = mContext.getString(R.string.rate);
        // getScore is called with 0 seconds here and is already rounded, so 2 of 3 shows as 67%.
        int correct = (int) mScoringManager.getScore(0);
        TextView rateView = (TextView)mTestViewAdapter.getRateView();
        rateView.setText(prefix+":  "+correct+"%");
    }
    private void setViewListener(){
        TextView option0 = (TextView)mTestViewAdapter.getOption0View();
        TextView option1 = (TextView)mTestViewAdapter.getOption1View();
        TextView option2 = (TextView)mTestViewAdapter.getOption2View();
        TextView option3 = (TextView)mTestViewAdapter.getOption3View();
        // Each option view carries its index as tag
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read as a String and parsed: a tag of "2" calls forward(2).
                int idx = Integer.parseInt((String)v.getTag());
                forward(idx);
            }
        };
        //test select
        option0.setOnClickListener(listener);
        option1.setOnClickListener(listener);
        option2.setOnClickListener(listener);
        option3.setOnClickListener(listener);
    }
    public String randonTestType(){
        long seed = System.nanoTime();
        Random rand = new Random(seed);
        // nextInt(3) yields 0, 1 or 2, each mapped to one type; seeding with nanoTime gives a
        // fresh choice per test.
        int r = rand.nextInt(3);
        String type = "word";
        switch(r) {
            case 0: type = "word";
                break;
            case 1: type = "chinese";
                break;
            case 2: type = "sentence";
                break;
        }
        return type;
    }
    private ISelftestStrategy createTestTypeStrategy(){
        String type = randonTestType();
        ISelftestStrategy strategy;
        if(type.equals("word")){
            strategy = new SelftestWordStrategy();
        }else if(type.equals("chinese")){
            strategy = new SelftestChineseStrategy();
        }else if(type.equals("sentence")){
            strategy = new SelftestSentenceStrategy();
        }else{
            // Falls back to the word strategy for any other string.
            strategy = new SelftestWordStrategy();
        }
        return strategy;
    }
    /**
     * Test point
     */
    public void setTestViewAdapter(ITestViewAdapter testViewAdapter){
        mTestViewAdapter = testViewAdapter;
    }
    public void setTestCreator(ITestCreator testCreator){
        mTestCreator = testCreator;
    }
    public void setScoringManager(IScoringManager scoringManager){
        mScoringManager = scoringManager;
    }
}
