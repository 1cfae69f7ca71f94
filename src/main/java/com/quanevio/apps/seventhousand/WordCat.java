/*
 * Fragment for one content type: it shows twelve letter-group labels, each with its word count
 * from the database, and opens the learning screen for a group when its label is tapped.
 * newInstance puts the type id in the arguments, and onCreate reads it back. onResume fills views
 * it finds through the activity, so the layout must be attached by then. Each group is named by a
 * view's tag, which the DAO turns, together with the type id, into a cid.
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

public class WordCat extends Fragment {

    private static final String TYPE_ID = "typeId";
    /**
     * Stays 0 when the fragment was made without arguments.
     */
    private int mTypeId;

    /**
     * Used by the framework when recreating the fragment; the type id then comes back through the
     * saved arguments.
     */
    public WordCat() {
        // Required empty public constructor
    }

    public static WordCat newInstance(int typeId) {
        WordCat fragment = new WordCat();
        Bundle args = new Bundle();
        args.putInt(TYPE_ID, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTypeId = getArguments().getInt(TYPE_ID);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_word_cat_4, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so counts are re-read from the database and listeners set again
        // each time.
        String typeName = getString(Utility.typeIdToRid(mTypeId));

        TextView type = (TextView) getActivity().findViewById(R.id.typeId);

        type.setText(typeName);

        ImageView back = (ImageView) getActivity().findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The back arrow swaps the content frame to Home.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, Home.newInstance())
                        .commit();
            }
        });

        // Each count view's tag names its group; e.g. the tag on count_ab plus mTypeId gives the
        // cid whose word count is shown there.
        int[] countIds = new int[] { R.id.count_ab, R.id.count_cd, R.id.count_ef,
                R.id.count_gh, R.id.count_ij, R.id.count_kl, R.id.count_mn,
                R.id.count_op, R.id.count_qr, R.id.count_st, R.id.count_uvw,
                R.id.count_xyz };

        for (int i = 0; i < countIds.length; i++) {
            int countId = countIds[i];

            TextView count = (TextView) getActivity().findViewById(countId);
            String tag = (String) count.getTag();

            // A DAO is opened and closed once per count view, twelve times per resume.
            DAO dao = new DAO(getActivity());
            int cid = dao.getCidByNameAndTypeId(tag, mTypeId);

            int eachCount = dao.getCountByCid(cid);
            count.setText(eachCount + "");
            dao.close();
        }

        int[] ids = new int[] { R.id.ab, R.id.cd, R.id.ef, R.id.gh, R.id.ij, R.id.kl,
                R.id.mn, R.id.op, R.id.qr, R.id.st, R.id.uvw, R.id.xyz };

        for (int i = 0; i < ids.length; i++) {

            int id = ids[i];

            TextView tv = (TextView) getActivity().findViewById(id);

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is read at tap time from the tapped view.
                    String tag = (String) v.getTag();

                    DAO dao = new DAO(getActivity());
                    int cid = dao.getCidByNameAndTypeId(tag, mTypeId);

                    MainActivity act = (MainActivity) getActivity();
                    // Loading is set before the swap; LearningWord gets 0 first and the group's
                    // cid second, while WordListAdapter passes a word vid first and 0 second.
                    act.setLoading(true);
                    //點字母分類進入單字學習頁面
                    getFragmentManager()
                            .beginTransaction()
                            .replace(
                                    R.id.content_frame,
                                    LearningWord.newInstance(0, cid, false,
                                            false)).commit();

                    // Closed after the transaction is committed, which only schedules the swap.
                    dao.close();

                }
            });
        }

    }
}
