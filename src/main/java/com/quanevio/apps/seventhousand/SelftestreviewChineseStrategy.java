/*
 * Fills the self-test review screen for the quiz at currentIdx in Chinese mode. The prompt shows
 * the Chinese text of the option at the quiz's quizIdx, and the four option views show each
 * option's word. The answer panel gets a correct or wrong background, the word the user chose and
 * the word at quizIdx.
 */
package com.quanevio.apps.seventhousand;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SelftestreviewChineseStrategy implements ISelftestStrategy {

	@Override
	public void setSelftestContent(ITestViewAdapter testViewAdapter, List<Quiz> quizs, int currentIdx) {
		TextView quiz_view = (TextView)testViewAdapter.getQuizView();
		// quizIdx marks the right option and drives both the prompt here and the correct answer at
		// the end, so the two always refer to the same option.
		int quizIdx = quizs.get(currentIdx).getQuizIdx();
		
		// Set textview content
		quiz_view.setText(quizs.get(currentIdx).getOptions().get(quizIdx).getChinese());
		TextView option0 = (TextView)testViewAdapter.getOption0View();
		TextView option1 = (TextView)testViewAdapter.getOption1View();
		TextView option2 = (TextView)testViewAdapter.getOption2View();
		TextView option3 = (TextView)testViewAdapter.getOption3View();
		// Options are read by position 0 to 3, one per fixed option view, so a quiz needs at least
		// four options or get throws IndexOutOfBoundsException.
		option0.setText(quizs.get(currentIdx).getOptions().get(0).getWord());
		option1.setText(quizs.get(currentIdx).getOptions().get(1).getWord());
		option2.setText(quizs.get(currentIdx).getOptions().get(2).getWord());
		option3.setText(quizs.get(currentIdx).getOptions().get(3).getWord());
		
		Quiz quiz = quizs.get(currentIdx);
		// The answer panel and the answer views are reached only through TestViewAdapter, so any
		// other ITestViewAdapter passed in throws ClassCastException here.
		TestViewAdapter adptr = ((TestViewAdapter)testViewAdapter);
		LinearLayout ans_type = (LinearLayout)adptr.getAnsType();
		if( quiz.isCorrect() ){
			ans_type.setBackgroundResource( R.drawable.bg_selftestreview_correct);
		}else{
			ans_type.setBackgroundResource( R.drawable.bg_selftestreview_wrong);
		}
		TextView guestAns = (TextView) adptr.getGuestAns();
		// choiceIdx is the option the user picked and indexes the same options list as quizIdx.
		int choiceIdx = quiz.getChoiceIdx();
		guestAns.setText(quiz.getOptions().get(choiceIdx).getWord());
		TextView correctAns = (TextView) adptr.getCorrectAns();
		correctAns.setText(quiz.getOptions().get(quizIdx).getWord());
		
	}

	@Override
	public String getType() {
		return "chinese";
	}

}
