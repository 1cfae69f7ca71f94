/*
 * Reads and writes word entries, each holding a word, its Chinese text and two sentences, through
 * an SQLite connection obtained in the constructor and held until close. insert copies four string
 * fields of a JSON object into columns. getAll returns every row as JSON with only the word and
 * Chinese fields, and searchWord returns distinct words that contain a given substring. Both row
 * mappers read columns by position, so each must match the column order of the query that feeds
 * it.
 */
package com.quanevio.apps.seventhousand.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemDAO {
    public static final String KEY_ID = "id";

    public static final String WORD = "word";
    public static final String CHINESE = "chinese";
    public static final String SENTENCE = "sentence";
    public static final String C_SENTENCE = "c_sentence";

    public static final String TABLE_NAME = "word";

    /**
     * Declares an autoincrementing id followed by four required text columns, and this column
     * order is what getRecord's positional reads rely on.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME
                    + " (" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + WORD + " TEXT NOT NULL, "
                    + CHINESE + " TEXT NOT NULL, "
                    + SENTENCE + " TEXT NOT NULL, "
                    + C_SENTENCE + " TEXT NOT NULL )";
    private SQLiteDatabase db;

    public ItemDAO(Context context) {
        db = MyDBHelper.getDatabase(context);
    }

    public void close() {
        db.close();
    }

    /**
     * If any of the four keys is missing, getString throws before anything is written, and on
     * success the same object comes back without the new row id.
     */
    public JSONObject insert(JSONObject item) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put(WORD, item.getString("word"));
        cv.put(CHINESE, item.getString("chinese"));
        cv.put(SENTENCE, item.getString("sentence"));
        cv.put(C_SENTENCE, item.getString("c_sentence"));

        db.insert(TABLE_NAME, null, cv);
        return item;
    }

    public ArrayList<JSONObject> getAll() {
        ArrayList<JSONObject> result = new ArrayList<>();
        // A null column list returns every column in table order.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }

        cursor.close();
        return result;
    }

    // Distinct words containing the given text.
    public ArrayList<JSONObject> searchWord(String text) {
        ArrayList<JSONObject> result = new ArrayList<>();
        // Given "app", the pattern is "%app%". Any % or _ in text also acts as a wildcard, and
        // distinct drops repeated words.
        Cursor cursor = db.query(true, TABLE_NAME, new String[]{WORD}, WORD + " LIKE ?", new String[]{"%" + text + "%"}, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getSearchRecord(cursor));
        }

        cursor.close();
        return result;
    }

    public JSONObject getRecord(Cursor cursor) {
        JSONObject result = new JSONObject();
        try {
            // Index 0 is id, so 1 and 2 are word and chinese, and the two sentence columns are
            // left out.
            result.put(WORD, cursor.getString(1));
            result.put(CHINESE, cursor.getString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public JSONObject getSearchRecord(Cursor cursor) {
        JSONObject result = new JSONObject();
        try {
            // searchWord selects only the word column, so it sits at index 0.
            result.put(WORD, cursor.getString(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
