/*
 * Fills the quiz screen for the "chinese" test type: the prompt shows the Chinese text of the
 * quiz's answer option, and the four option views show the word of each option, so the user
 * matches the text to a word.
 */
package com.quanevio.apps.seventhousand;

import android.widget.TextView;

import java.util.List;

public class SelftestChineseStrategy implements ISelftestStrategy{
    @Override
    public void setSelftestContent(ITestViewAdapter testViewAdapter, List<Quiz> quizs, int idx){
        TextView quizTextView = (TextView)testViewAdapter.getQuizView();
        // quizIdx is the position of the answer among the quiz's options, so the prompt is taken
        // from that option; options 0 to 3 must all exist for the get calls below.
        int quizIdx = quizs.get(idx).getQuizIdx();
        //test output prompt
        quizTextView.setText(quizs.get(idx).getOptions().get(quizIdx).getChinese());
        //test setText
        TextView option0 = (TextView)testViewAdapter.getOption0View();
        TextView option1 = (TextView)testViewAdapter.getOption1View();
        TextView option2 = (TextView)testViewAdapter.getOption2View();
        TextView option3 = (TextView)testViewAdapter.getOption3View();
        option0.setText(quizs.get(idx).getOptions().get(0).getWord());
        option1.setText(quizs.get(idx).getOptions().get(1).getWord());
        option2.setText(quizs.get(idx).getOptions().get(2).getWord());
        option3.setText(quizs.get(idx).getOptions().get(3).getWord());
    }
    @Override
    public String getType(){
        // This string goes into SelftestDto and is later handed to the review controller with the
        // quizzes.
        return "chinese";
    }
}
