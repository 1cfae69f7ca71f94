/*
 * Holds a generated list of quizzes and a current index, and has the strategy display the quiz at
 * that index. Moving past either end replaces the list with a newly generated test and restarts at
 * index 0. playWord loads the current word's audio file from the app's private "audio" directory,
 * in a subfolder named after the word's type, into the adapter's shared MediaPlayer. If that file
 * does not exist, it offers to open the download page. The constructor gives the strategy its
 * adapter, and init must run before any navigation, answer or playback call.
 */
package com.quanevio.apps.seventhousand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.quanevio.apps.seventhousand.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class GuessWordsControler implements ITest{
	private ITestCreator mTestCreator;
	private ITestViewAdapter mTestViewAdapter;
	private IGuessWordsStrategy mMemoryWordsStrategy;
	
	/**
	 * forward and backward change this index before checking it; isEnd and isStart catch the
	 * out-of-range values, so setContent only sees 0 to size-1.
	 */
	private int mCurrentIdx;
	private List<Quiz> mQuizs;
	private boolean mFinish = false;
	private Context mContext;
	
	public GuessWordsControler( ITestCreator tc, ITestViewAdapter tva,
			IGuessWordsStrategy mwc, Context ctx) {
		mTestCreator = tc;
		mTestViewAdapter = tva;
		mMemoryWordsStrategy = mwc;
		mContext = ctx;
		
		// The strategy gets its adapter here, so it is ready before init calls setContent.
		mwc.setTestViewAdapter(tva);
		
		mQuizs = mTestCreator.generateTest();
		
	}
	public void init(){
		mCurrentIdx = 0;
		setContent();
		if( mMemoryWordsStrategy instanceof GuessListeningStrategy){
			// Listening mode plays the first word right away
			this.playWord();
		}
	}
	public void forward(int itemID){

		mCurrentIdx++;
		// With 10 quizzes, forward from index 9 gives 10; isEnd is then true, and finish shows
		// quiz 0 of a new test.
		if(isEnd()){
			finish();
		}else{
			if(this.isLast3()){
				// These checks only write log lines when the index is third, second or first from
				// the end.
				Log.d("7000","倒數第三題");
			}
			if(this.isLast2()){
				Log.d("7000","倒數第二題");
			}
			if(this.isLast1()){
				Log.d("7000","倒數第一題");
			}
			setContent();
		}
	}
	public void backward(){
		mCurrentIdx--;
		// Backward from index 0 gives -1, which also starts a new test at index 0 instead of going
		// back to the last quiz.
		if(isStart()){
			finish();
		}else{
			setContent();
		}
	}
	private boolean isLast3(){
		int last3 = this.mQuizs.size() - 3;
		if( mCurrentIdx == last3 ){
			return true;
		}
		return false;
	}
	private boolean isLast2(){
		int last2 = this.mQuizs.size() - 2;
		if( mCurrentIdx == last2 ){
			return true;
		}
		return false;
	}
	private boolean isLast1(){
		int last1 = this.mQuizs.size() - 1;
		if( mCurrentIdx == last1 ){
			return true;
		}
		return false;
	}
	// Generates a fresh test and starts again from the first quiz
	public void finish(){
		mQuizs = mTestCreator.generateTest();	
		mCurrentIdx = 0;
		setContent();
	}
	public boolean isEnd(){
		if(mCurrentIdx >= mQuizs.size()){
			return true;
		}
		return false;
	}
	public boolean isStart(){
		if(mCurrentIdx < 0){
			return true;
		}
		return false;
	}
	public void setContent() {
		// The word under test is always option 0 of the quiz; the strategies and playWord all read
		// that entry.
		mMemoryWordsStrategy.setQuiz(mQuizs.get(mCurrentIdx));
		mMemoryWordsStrategy.setQuizContent();
	}
	public void setAns(boolean enable){
		mMemoryWordsStrategy.setAns(enable);
	}
	public void setTip(boolean enable){
		if( mMemoryWordsStrategy instanceof GuessEnglishStrategy){
			((GuessEnglishStrategy) mMemoryWordsStrategy).setTip(enable);
		}
	}
	public void setTestViewAdapter(ITestViewAdapter tva) {
		mTestViewAdapter = tva;
	}

	public void setTestCreator(ITestCreator tc) {
		mTestCreator = tc;
	}

	public void setScoringManager(IScoringManager sm) {
	}
	
	public void resetPlayer(){
		mTestViewAdapter.getPlayer().reset();
		
	}
	public void playWord(){
		Word word = mQuizs.get(mCurrentIdx).getOptions().get(0);
		MediaPlayer player = mTestViewAdapter.getPlayer();
		// reset returns the player to its idle state, which setDataSource requires when a word was
		// already loaded.
		player.reset();
		String type = Utility.typeIdToName(word.getTypeId());
		FileInputStream inputStream;
		String musicPath;
		try {
			// The path is <private audio dir>/<type name>/<word audio file>.
			musicPath = mContext.getDir("audio", Context.MODE_PRIVATE)
					.getAbsolutePath()+"/"+type+"/";
			musicPath = musicPath + word.getWordAudioFile();
			File musicFile = new File(musicPath);
			if (musicFile.exists()) {
				inputStream = new FileInputStream(musicPath);
				// The stream is closed right after setDataSource, before prepare runs.
				player.setDataSource(inputStream.getFD());
				inputStream.close();
				// prepare is synchronous, so the file is loaded on the calling thread before
				// playback starts.
				player.prepare();
				player.start();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.download);
				builder.setMessage(R.string.download_notdownload)
						.setCancelable(false)
						.setNegativeButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								})
						.setPositiveButton(R.string.goToDownloadPage,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// The context must be a FragmentActivity; the fragment
										// passes its activity.
										FragmentTransaction ft = ((FragmentActivity) mContext)
												.getSupportFragmentManager()
												.beginTransaction();
										ft.replace(R.id.content_frame,
												new DownloadPage()).commit();

									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		} catch (IllegalArgumentException e) {
			// A failure is only printed; the word is not played and the user sees no message.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void cleanLastIcon() {
		
	}
}
