/*
 * Shows the trial words of one type, read from a bundled raw JSON resource, one word at a time
 * with audio and sentence controls. The type id travels in the fragment arguments. Each onResume
 * wires the overlay buttons, rebuilds the word list and review through setWordContent, binds the
 * buttons and views, and then either starts the review fresh or jumps to a restored index. onPause
 * saves the current word's vid in shared preferences under a key per type, and that vid is read
 * back on the next resume. onDestroy releases the review.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningTrialWord extends Fragment {
    private TrialWordsReview mWordsReview;
    private WordsAdapter mWordsAdapter;

    private WordViewAdapter mWordViewAdapter;
    private View popupView;
    private View examTypeView;
    private PopupWindow popupWindow;
    /**
     * Stays -1 until a saved vid is found; onResume then chooses init() for -1 or
     * setCurrentIdx(mIdx) otherwise. Once set, the value carries over to later resumes.
     */
    private int mIdx = -1;

    /**
     * Mirrors whether the sentence scroll view is visible; each click on the sentence button flips
     * it along with the button image.
     */
    private boolean mSentenceShow = true;
    /**
     * When true, forward, backward and enabling auto play each play the current word's audio.
     */
    private boolean mAutoPlay = false;
    /**
     * Holds only the words matching the fragment's type id; setBtnAndSwip reads element 0, so this
     * list must not be empty by then.
     */
    private ArrayList<Word> mWords;

    public LearningTrialWord() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LearningTrialWord.
     */
    public static LearningTrialWord newInstance(int typeId) {
        // The type id is stored in the arguments bundle rather than a field, so it survives
        // fragment recreation; every reader falls back to 1 when it is absent.
        LearningTrialWord fragment = new LearningTrialWord();
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_learning_word4_for_trial, container, false);
        return v;
    }

    /**
     * Rebuilds the word list, adapters and review on every call, so each resume re-reads and
     * re-parses the resource. The previous review's player is released first.
     */
    public void setWordContent() {
        if (mWordsReview != null) {
            mWordsReview.release();
        }
        int typeId = getArguments().getInt("typeId", 1);
        mWords = getArrayListWords(getTrialWords(), typeId);
        SharedPreferences prefs = getActivity().getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
        // The key carries the type id, so each type keeps its own position; for type 3 the key is
        // "lastVid_inTrail_type:3". A stored 0 counts as no saved position.
        int lastVid = prefs.getInt("lastVid_inTrail_type:" + getArguments().getInt("typeId", 1), 0);
        // With no saved vid, mIdx is left as it was, so a first visit keeps -1 and starts from
        // init().
        if (lastVid != 0) {
            mIdx = Utility.getIdxFromWordsByVid(mWords, lastVid);
        }
        mWordsAdapter = new WordsAdapter(mWords);
        mWordViewAdapter = new WordViewAdapter();
        // The review gets its context, word adapter and view adapter here; the view adapter's
        // widgets and player are attached later by setWordViewAdapter in onResume.
        mWordsReview = new TrialWordsReview();
        mWordsReview.setCtx(getActivity());
        mWordsReview.setAdapter(mWordsAdapter);
        mWordsReview.setViewAdapter(mWordViewAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This depends on onResume having already built mWordsReview; the vid, not the index, is
        // saved so the position can be found again after the list is re-parsed.
        int vid = mWordsReview.getVidOfCurrentIdx();
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("noLogIn", Context.MODE_PRIVATE).edit();
        editor.putInt("lastVid_inTrail_type:" + getArguments().getInt("typeId", 1), vid);
        // commit() writes synchronously, so the saved vid is stored before the pause completes.
        editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The info button shows the general trial info image on the shared start view, and tapping
        // that image hides it again; the favorite and list buttons below reuse the same overlay
        // pattern.
        ImageView info = (ImageView) getActivity().findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView start = (ImageView) getActivity().findViewById(R.id.start);
                start.setVisibility(View.VISIBLE);
                start.setBackgroundResource(R.drawable.info_trial_general);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        setExamTypeClickListener();
        // The favorite button is shown with its on image, but in this trial screen its click only
        // shows the general info overlay; onDestroyView hides the button again.
        getActivity().findViewById(R.id.favoriteView).setVisibility(View.VISIBLE);
        ImageView favoriteView = (ImageView) getActivity().findViewById(R.id.favoriteView);
        favoriteView.setImageResource(R.drawable.btn_learningword_favoriate_on);
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView start = (ImageView) getActivity().findViewById(R.id.start);
                start.setVisibility(View.VISIBLE);
                start.setBackgroundResource(R.drawable.info_trial_general);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        ((MainActivity) getActivity()).setLoading(false);
        ((MainActivity) getActivity()).setBackgroundBySetting();
        // The order matters: setWordContent creates mWords, mWordsReview and mWordViewAdapter,
        // which setBtnAndSwip and setWordViewAdapter both use.
        setWordContent();
        setBtnAndSwip();

        //view adapter
        setWordViewAdapter();

        //set current model(board)
        if (mIdx == -1) {
            // With no restored index the review starts from init(); otherwise it jumps straight to
            // the saved word.
            mWordsReview.init();
        } else {
            mWordsReview.setCurrentIdx(mIdx);
        }
    }

    /**
     * Finds the raw resource named "trial" by name and reads it in full; an IOException leaves the
     * result as the empty string.
     */
    public String getTrialWords() {
        String jsonString = "";
        try {
            Resources resources = getResources();
            int resultId = resources.getIdentifier("trial", "raw", getActivity().getPackageName());
            InputStream jsonInputStream = this.getResources().openRawResource(resultId);
            if (jsonInputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(jsonInputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops line breaks and they are not put back, so the lines are joined
                // directly; JSON parsing tolerates this because whitespace between tokens is
                // optional.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                // Only the underlying stream is closed; the reader wrappers hold no other
                // resource.
                jsonInputStream.close();
                jsonString = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }

        return jsonString;
    }

    /**
     * Expects an object whose "data" array holds entries with string fields; numeric fields are
     * parsed from strings, and the grammar id is turned into a value through the DAO.
     */
    public ArrayList<Word> getArrayListWords(String data, int typeId) {
        ArrayList<Word> words = new ArrayList<Word>();
        ArrayList<Word> allWords = new ArrayList<Word>();
        DAO dao = new DAO(getActivity());
        try {
            // Malformed or empty input, a missing key or a non-numeric id throws here or in the
            // loop, and the Throwable catch below swallows it. Filtering runs only after every
            // entry has parsed, so any failure returns an empty list rather than a partial one.
            JSONObject jsonData = new JSONObject(data);
            JSONArray jsonArray = jsonData.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                Word word = new Word();
                word.setVid(Integer.parseInt(item.getString("VID")));
                word.setWord(item.getString("WORD"));
                word.setChinese(item.getString("CHINESE"));
                word.setGrammar(dao.getGrammar(Integer.parseInt(item.getString("GRAMMAR"))));
                word.setSentence(item.getString("SENTENCE"));
                word.setcSentence(item.getString("C_SENTENCE"));
                word.setTypeId(Integer.parseInt(item.getString("TYPE_ID")));
                word.setWordAudioFile(item.getString("WORD_AUDIO_FILE"));
                word.setSentenceAudioFile(item.getString("SENTENCE_AUDIO_FILE"));
                allWords.add(word);
            }
            // Keeps file order; with typeId 2, only entries whose TYPE_ID is "2" are returned.
            for (int i = 0; i < allWords.size(); i++) {
                Word word = allWords.get(i);
                if (word.getTypeId() == typeId) {
                    words.add(word);
                }
            }
        } catch (Throwable e) {
        }
        return words;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onResume set on the activity: it hides the favorite button, restores the
        // background that setBackgroundBySetting replaced, and turns off the right back button.
        getActivity().findViewById(R.id.favoriteView).setVisibility(View.INVISIBLE);
        ((MainActivity) getActivity()).restoreBackground();
        ((MainActivity) getActivity()).setRightBackBtn(false, 0);
    }


    /**
     * Tapping the exam type area shows the exam-specific info image on the start view instead of
     * the general one; tapping the image hides it.
     */
    public void setExamTypeClickListener() {
        LinearLayout examTypeView = (LinearLayout) getActivity().findViewById(R.id.examTypeView);
        examTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView start = (ImageView) getActivity().findViewById(R.id.start);
                start.setVisibility(View.VISIBLE);
                start.setBackgroundResource(R.drawable.info_trial_exam);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    private void setSwipe() {
        // Hands the review and both navigation buttons to the word-area view group, tagged with
        // the control type "LearningWords"; it runs last in setBtnAndSwip, after the review
        // exists.
        MyViewGroup myViewGroup = (MyViewGroup) getActivity().findViewById(R.id.wordArea);
        myViewGroup.setControlType("LearningWords");
        ImageButton forward = (ImageButton) getActivity().findViewById(R.id.forward);
        ImageButton backward = (ImageButton) getActivity().findViewById(R.id.backward);
        myViewGroup.setWordsReview(mWordsReview, backward, forward);
    }

    private void setBtnAndSwip() {
        ImageButton listOrWord = (ImageButton) getActivity().findViewById(R.id.list_or_word);
        listOrWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView start = (ImageView) getActivity().findViewById(R.id.start);
                start.setVisibility(View.VISIBLE);
                start.setBackgroundResource(R.drawable.info_trial_general);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        final View sentenceBtn = getActivity().findViewById(R.id.sentence);
        final ScrollView sentenceScrollView = (ScrollView) getActivity().findViewById(R.id.sentenceSV);
        sentenceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the sentence area between visible and GONE; GONE also frees its
                // layout space.
                if (mSentenceShow) {
                    ((ImageButton) sentenceBtn).setBackgroundResource(R.drawable.btn_learningword_sentence_off);
                    sentenceScrollView.setVisibility(View.GONE);
                    mSentenceShow = false;
                } else {
                    ((ImageButton) sentenceBtn).setBackgroundResource(R.drawable.btn_learningword_sentence_on);
                    sentenceScrollView.setVisibility(View.VISIBLE);
                    mSentenceShow = true;
                }
            }
        });




        // The type label comes from the first word, so an empty list, for example after a parse
        // failure, throws here; the label reads as type name, a slash, then the trial string.
        String typeRes = getString(Utility.typeIdToRid(mWords.get(0).getTypeId()));
        TextView typeView2 = (TextView) getActivity().findViewById(R.id.typeId2);
        typeView2.setText(typeRes + "/" + (getActivity().getString(R.string.trial)));

        ImageView back1 = (ImageView)getActivity().findViewById(R.id.back1);
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the content frame with the trial category screen without adding to the
                // back stack.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, TrialCat.newInstance()).commit();
            }
        });


        ImageButton forward = (ImageButton) getActivity().findViewById(R.id.forward);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is reset after moving, and only then, when auto play is on, is the
                // new current word played.
                mWordsReview.forward();
                mWordsReview.resetPlayer();
                if (mAutoPlay) {
                    mWordsReview.playWord();
                }

            }
        });

        ImageButton backward = (ImageButton) getActivity().findViewById(R.id.backward);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors forward: move back, reset the player, then play if auto play is on.
                mWordsReview.backward();
                mWordsReview.resetPlayer();
                if (mAutoPlay) {
                    mWordsReview.playWord();
                }
            }
        });

        ImageButton wordsound = (ImageButton) getActivity().findViewById(R.id.wordsound);
        wordsound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWordsReview.playWord();
            }
        });

        ImageButton sentencesound = (ImageButton) getActivity().findViewById(R.id.sentencesound);
        sentencesound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWordsReview.playSentence();
            }
        });

        final ImageButton autoButton = (ImageButton) getActivity().findViewById(R.id.auto);
        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning auto play on plays the current word at once; turning it off only changes
                // the flag and the image.
                if (!mAutoPlay) {
                    mAutoPlay = true;
                    autoButton.setBackgroundResource(R.drawable.btn_learningword_auto_on);
                    mWordsReview.playWord();
                } else {
                    autoButton.setBackgroundResource(R.drawable.btn_learningword_auto_off);
                    mAutoPlay = false;
                }
            }
        });

        setSwipe();

    }

    private void setWordViewAdapter() {
        //view adapter
        mWordViewAdapter.setWordView(getActivity().findViewById(R.id.wordView));
        mWordViewAdapter.setChineseView(getActivity().findViewById(R.id.chineseView));

        mWordViewAdapter.setGrammarView(getActivity().findViewById(R.id.grammarView));
        mWordViewAdapter.setSentenceView(getActivity().findViewById(R.id.sentenceView));


        mWordViewAdapter.setCurrentIdxView(getActivity().findViewById(R.id.currentIdxView));
        mWordViewAdapter.setExamtypeView(getActivity().findViewById(R.id.examTypeView));
        // A new MediaPlayer is attached on each resume because setWordContent has just created a
        // fresh WordViewAdapter.
        mWordViewAdapter.setPlayer(new MediaPlayer());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before any onResume built the review.
        if (mWordsReview != null) {
            mWordsReview.release();
        }
    }

}
