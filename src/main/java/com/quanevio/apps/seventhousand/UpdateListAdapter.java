/*
 * Lists update items given as JSON objects with TITLE, DESC and UID, each row carrying an update
 * button. Pressing the button while online starts UpdateContentTask with the row's UID. The task
 * shows a blocking progress dialog and gets a token from Oauth. It then fetches the content
 * through UpdateContentConnection and writes it to the database in updateDb. Last, it downloads
 * the audio through UpdateMp3. The audio step depends on updateDb having first stored the zip path
 * and type id in the task's fields.
 */
package com.quanevio.apps.seventhousand;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateListAdapter extends BaseAdapter {
    private ArrayList<JSONObject> mUpdateItems;
    private Context mCtx;

    public UpdateListAdapter(Context ctx,
            ArrayList<JSONObject> updateItems) {

        mCtx = ctx;

        mUpdateItems = updateItems;
    }

    @Override
    public int getCount() {
        return mUpdateItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mUpdateItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // A recycled row view is reused as it is; a new one is inflated only when none is offered.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            vi = inflater.inflate(R.layout.update_list_row, null);
        }

        TextView title = (TextView) vi.findViewById(R.id.title);
        TextView description = (TextView) vi.findViewById(R.id.description);
        String uid = null;

        // A missing key stops the reads that follow it, so uid can stay null and is then handed to
        // the task as null.
        try {
            title.setText(mUpdateItems.get(position).getString("TITLE"));
            description.setText(mUpdateItems.get(position).getString("DESC"));
            uid = mUpdateItems.get(position).getString("UID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copied into a final local so the click listener can capture this row's UID.
        final String finalUid = uid;
        ImageButton updateBtn = (ImageButton) vi.findViewById(R.id.update);

        updateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps while offline are ignored without any message.
                if (Utility.isOnline(mCtx)) {
                    new UpdateContentTask().execute(finalUid);
                }

            }
        });

        return vi;
    }

    /**
     * path and typeId are filled by updateDb and read afterwards in doInBackground, both on the
     * background thread.
     */
    class UpdateContentTask extends AsyncTask<String, Void, String> {
        private ProgressDialog pd;
        private String path;
        private String token = null;
        private int typeId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(mCtx);
            pd.setTitle(R.string.process);
            pd.setMessage(mCtx.getResources().getString(R.string.wait));
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            Oauth oauth = new Oauth();
            token = oauth.getOauthToken();
            UpdateContentConnection conn = new UpdateContentConnection(mCtx,
                    token, params[0]);

            // The reply is expected to be a JSON string, which updateDb parses next.
            result = (String) conn.execuate();

            updateDb(result); // 下載功課單word寫入資料庫

            // path stays null when the reply could not be stored: no audio to fetch then.
            if (path != null) {
                UpdateMp3 updateMp3 = new UpdateMp3(path, typeId + "", token, mCtx);

                updateMp3.execuate(); // 下載音檔
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
        }

        /**
         * Expects a DATA object holding UID, ZIP_PATH, WORDS, WORDCAT, EXAMTYPE and GRAMMAR; the
         * type id comes from the first WORDCAT entry, so an empty WORDCAT array throws before
         * anything is stored.
         */
        public void updateDb(String json) {

            DAO dao = new DAO(mCtx);
            try {

                JSONObject mainJsonObject = (JSONObject) new JSONTokener(json)
                        .nextValue();

                JSONObject dataJsonObject = mainJsonObject
                        .getJSONObject("DATA");

                JSONArray wordCats = dataJsonObject.getJSONArray("WORDCAT");
                JSONArray words = dataJsonObject.getJSONArray("WORDS");

                JSONObject typeObj = (JSONObject) wordCats.get(0);
                String tmpTypeId = typeObj.getString("TYPE_ID");
                String tmpUid = dataJsonObject.getString("UID");

                int uid = Integer.parseInt(tmpUid);
                typeId = Integer.parseInt(tmpTypeId);

                // path is set only after uid and typeId parsed; any failure before this line
                // leaves path null, and the audio download is skipped.
                path = dataJsonObject.getString("ZIP_PATH");

                // 把dataJsonObject裡面的 UID,updateWords,examTypes,wordCats
                // ,grammars等等各個物件們存進DB

                dao.updateUid(uid, typeId);

                dao.updateWords(words);

                dao.clearExamtype();
                dao.clearGrammar();
                dao.clearWordCat(typeId);

                dao.insertExamtypes(dataJsonObject.getJSONArray("EXAMTYPE"));
                dao.insertWordcats(dataJsonObject.getJSONArray("WORDCAT"));
                dao.insertGrammars(dataJsonObject.getJSONArray("GRAMMAR"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on success and after a JSONException, so the DAO is always closed here.
            dao.close();
        }

    }

}
