/*
 * Adapts a list of Word objects to rows showing the word and, when showType is on, its type name
 * in grey. Tapping a row replaces the content frame with LearningWord for that word's vid. The
 * third argument passed is the search flag. Callers set showType and search through the setters.
 * search is read at tap time, and showType when a row is bound.
 */
package com.quanevio.apps.seventhousand;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quanevio.apps.seventhousand.util.Utility;

import java.util.ArrayList;

public class WordListAdapter extends BaseAdapter {
    private ArrayList<Word> mWords;
    private Context mCtx;
    private boolean showType = true;
    private boolean search = false;

    public WordListAdapter(Context ctx, ArrayList<Word> words) {

        mCtx = ctx;
        mWords = words;

    }

    @Override
    public int getCount() {
        return mWords.size();
    }

    @Override
    public Object getItem(int position) {
        return mWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the word's vid as item id, not the position, so two words with the same vid share
        // an id.
        return mWords.get(position).getVid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            vi = inflater.inflate(R.layout.favorite_list_row, null);
        }

        // Captured on each bind, and the listener is set again each time, so a recycled row opens
        // the word it now shows.
        final int vid = ((Word) getItem(position)).getVid();

        RelativeLayout ll = (RelativeLayout) vi
                .findViewById(R.id.favoritelistitem);

        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read at tap time, so setSearch after binding still changes where the tap leads.
                if (!search) {
                    // mCtx must be a MainActivity; any other context throws ClassCastException
                    // here.
                    MainActivity act = (MainActivity) mCtx;

                    act.setLoading(true);

                    ((FragmentActivity) mCtx)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(
                                    R.id.content_frame,
                                    LearningWord.newInstance(vid, 0, false,
                                            false)).commit();

                } else {
                    MainActivity act = (MainActivity) mCtx;

                    act.setLoading(true);
                    ((FragmentActivity) mCtx)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(
                                    R.id.content_frame,
                                    LearningWord.newInstance(vid, 0, true, false))
                            .commit();
                }
            }
        });

        TextView word = (TextView) vi.findViewById(R.id.word);

        word.setText(((Word) getItem(position)).getWord());

        // When false the level view is not written, so it shows whatever the layout or an earlier
        // binding left in it.
        if (showType) {
            TextView level = (TextView) vi.findViewById(R.id.level); // 全字庫名稱

            int typeId = ((Word) getItem(position)).getTypeId();

            level.setText(mCtx.getString(Utility.typeIdToRid(typeId)));

            // A fixed grey set on every bind that shows the type.
            int color = Color.parseColor("#9a9a9a");
            level.setTextColor(color);

        }
        return vi;
    }

    public void setShowType(boolean b) {
        showType = b;
    }

    public void setSearch(boolean bol) {
        search = bol;
    }

}
