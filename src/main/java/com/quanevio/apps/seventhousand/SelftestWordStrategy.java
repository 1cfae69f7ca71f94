package com.quanevio.apps.seventhousand;

import android.widget.TextView;

import java.util.List;

/**
 * The reverse of the Chinese strategy: the prompt is the answer word, and the options show each
 * option's Chinese.
 */
public class SelftestWordStrategy implements ISelftestStrategy{
    @Override
    public void setSelftestContent(ITestViewAdapter testViewAdapter, List<Quiz> quizs, int idx){
        TextView quizTextView = (TextView)testViewAdapter.getQuizView();
        // quizIdx selects the answer among the options. Each quiz needs at least 4 options, or
        // get(3) throws.
        int quizIdx = quizs.get(idx).getQuizIdx();
        //test output prompt
        quizTextView.setText(quizs.get(idx).getOptions().get(quizIdx).getWord());
        //test setText
        TextView option0 = (TextView)testViewAdapter.getOption0View();
        TextView option1 = (TextView)testViewAdapter.getOption1View();
        TextView option2 = (TextView)testViewAdapter.getOption2View();
        TextView option3 = (TextView)testViewAdapter.getOption3View();
        option0.setText(quizs.get(idx).getOptions().get(0).getChinese());
        option1.setText(quizs.get(idx).getOptions().get(1).getChinese());
        option2.setText(quizs.get(idx).getOptions().get(2).getChinese());
        option3.setText(quizs.get(idx).getOptions().get(3).getChinese());
    }
    @Override
    public String getType(){
        return "word";
    }
}
