/*
 * Fills the self-test review screen for one quiz in sentence mode. The prompt is the example
 * sentence of the option at quizIdx, with that option's word blanked out by markCloze. The four
 * option views and both answer views show words, and the answer panel's background shows whether
 * the user's choice was correct. Apart from the cloze prompt, the layout work matches the word and
 * Chinese strategies.
 */
package com.quanevio.apps.seventhousand;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SelftestreviewSentenceStrategy implements ISelftestStrategy {

	@Override
	public void setSelftestContent(ITestViewAdapter testViewAdapter, List<Quiz> quizs, int currentIdx ) {
		TextView quiz_view = (TextView)testViewAdapter.getQuizView();
		int quizIdx = quizs.get(currentIdx).getQuizIdx();
		// The correct option supplies both the sentence and the word to hide in it.
		Word word = quizs.get(currentIdx).getOptions().get(quizIdx);
		// Set textview content
		quiz_view.setText(markCloze(word.getSentence(),word.getWord()));
		TextView option0 = (TextView)testViewAdapter.getOption0View();
		TextView option1 = (TextView)testViewAdapter.getOption1View();
		TextView option2 = (TextView)testViewAdapter.getOption2View();
		TextView option3 = (TextView)testViewAdapter.getOption3View();
		option0.setText(quizs.get(currentIdx).getOptions().get(0).getWord());
		option1.setText(quizs.get(currentIdx).getOptions().get(1).getWord());
		option2.setText(quizs.get(currentIdx).getOptions().get(2).getWord());
		option3.setText(quizs.get(currentIdx).getOptions().get(3).getWord());
		
		Quiz quiz = quizs.get(currentIdx);
		TestViewAdapter adptr = ((TestViewAdapter)testViewAdapter);
		LinearLayout ans_type = (LinearLayout)adptr.getAnsType();
		if( quiz.isCorrect() ){
			ans_type.setBackgroundResource( R.drawable.bg_selftestreview_correct);
		}else{
			ans_type.setBackgroundResource( R.drawable.bg_selftestreview_wrong);
		}
		TextView guestAns = (TextView) adptr.getGuestAns();
		int choiceIdx = quiz.getChoiceIdx();
		guestAns.setText(quiz.getOptions().get(choiceIdx).getWord());
		TextView correctAns = (TextView) adptr.getCorrectAns();
		correctAns.setText(quiz.getOptions().get(quizIdx).getWord());
	}

	// Blank out the word, and its capitalized form, in the sentence
	private String markCloze(String sentense,String word){
		// Matching is literal and case-sensitive and also hits inside longer words. Example: word
		// "run" and sentence "Run to run" give tmp "Run"; the first replace yields "Run to
		// ______", the second "______ to ______". An empty word makes charAt(0) throw.
		String tmp = "";
		for(int i = 1; i < word.length(); i++)
			tmp+=word.charAt(i);
		tmp = (""+word.charAt(0)).toUpperCase() + tmp;
		sentense = sentense.replace(word, "______");
		sentense = sentense.replace(tmp, "______");
		return sentense;
	}
	
	@Override
	public String getType() {
		return "sentence";
	}

}
