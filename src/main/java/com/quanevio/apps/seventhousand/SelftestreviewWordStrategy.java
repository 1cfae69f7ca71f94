/*
 * Fills the self-test review screen for one quiz in word mode, the reverse of the Chinese
 * strategy. The prompt shows the word of the option at quizIdx, while the four option views, the
 * user's answer and the correct answer all show Chinese text. The answer panel background is
 * picked from the quiz's correctness flag.
 */
package com.quanevio.apps.seventhousand;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SelftestreviewWordStrategy implements ISelftestStrategy {

	@Override
	public void setSelftestContent(ITestViewAdapter testViewAdapter, List<Quiz> quizs, int currentIdx) {
		TextView quiz_view = (TextView)testViewAdapter.getQuizView();
		int quizIdx = quizs.get(currentIdx).getQuizIdx();
		
		// Set textview content
		quiz_view.setText(quizs.get(currentIdx).getOptions().get(quizIdx).getWord());
		TextView option0 = (TextView)testViewAdapter.getOption0View();
		TextView option1 = (TextView)testViewAdapter.getOption1View();
		TextView option2 = (TextView)testViewAdapter.getOption2View();
		TextView option3 = (TextView)testViewAdapter.getOption3View();
		// Options are read by position 0 to 3 to match the four fixed option views, so each quiz
		// needs at least four options.
		option0.setText(quizs.get(currentIdx).getOptions().get(0).getChinese());
		option1.setText(quizs.get(currentIdx).getOptions().get(1).getChinese());
		option2.setText(quizs.get(currentIdx).getOptions().get(2).getChinese());
		option3.setText(quizs.get(currentIdx).getOptions().get(3).getChinese());
		
		Quiz quiz = quizs.get(currentIdx);
		TestViewAdapter adptr = ((TestViewAdapter)testViewAdapter);
		LinearLayout ans_type = (LinearLayout)adptr.getAnsType();
		if( quiz.isCorrect() ){
			ans_type.setBackgroundResource( R.drawable.bg_selftestreview_correct);
		}else{
			ans_type.setBackgroundResource( R.drawable.bg_selftestreview_wrong);
		}
		TextView guestAns = (TextView) adptr.getGuestAns();
		// choiceIdx indexes the same options list as quizIdx, so when both are equal the two
		// answer views show the same text.
		int choiceIdx = quiz.getChoiceIdx();
		guestAns.setText(quiz.getOptions().get(choiceIdx).getChinese());
		TextView correctAns = (TextView) adptr.getCorrectAns();
		correctAns.setText(quiz.getOptions().get(quizIdx).getChinese());
	}

	@Override
	public String getType() {
		return "word";
	}

}
