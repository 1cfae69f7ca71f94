package com.quanevio.apps.seventhousand;

import android.widget.TextView;

import java.util.List;

/**
 * Prompts with the answer word's example sentence, with the word blanked out. The options show the
 * words.
 */
public class SelftestSentenceStrategy implements ISelftestStrategy{
    @Override
    public void setSelftestContent(ITestViewAdapter testViewAdapter, List<Quiz> quizs, int idx){
        TextView quizTextView = (TextView)testViewAdapter.getQuizView();
        int quizIdx = quizs.get(idx).getQuizIdx();
        //test output prompt
        Word word = quizs.get(idx).getOptions().get(quizIdx);
        quizTextView.setText(markCloze(word.getSentence(),word.getWord()));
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
    // Blanks out the word, also in its capitalized form
    private String markCloze(String sentence, String word){
        // word must be non-empty, or substring(0,1) throws. For example, "apple" gives "Apple", so
        // "Apple pie and an apple." becomes "______ pie and an ______.".
        String fullWord = word.substring(0,1).toUpperCase() + word.substring(1,word.length());
        String replacement = "______";
        String newSentence = sentence.replace(word, replacement);
        newSentence = newSentence.replace(fullWord, replacement);
        return newSentence;
    }
    @Override
    public String getType(){
        return "sentence";
    }
}
