/*
 * Creates and hands out one shared writable SQLite connection to the vocabulary database, and
 * builds its eight tables the first time the file is created. getDatabase keeps the connection in
 * a static field. Whenever that field is null or the connection it holds has been closed,
 * getDatabase builds a new helper and opens a fresh connection, so a caller that closes it still
 * gets an open one on a later call.
 */
package com.quanevio.apps.seventhousand.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Static, so one connection serves every caller of getDatabase, whichever helper instance
     * opened it.
     */
    private static SQLiteDatabase database;
    public static final String DATABASE_NAME = "new.db";
    public static final int VERSION = 1;
    private Context mContext;
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    // Returns the shared connection, opening a new one if none is open.
    public static SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            DBHelper helper = new DBHelper(context, DATABASE_NAME, null, VERSION);
            // getWritableDatabase runs onCreate if the file does not exist yet, creating it at
            // VERSION 1.
            database = helper.getWritableDatabase();
        }

        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file is first created, and onUpgrade is empty, so raising
        // VERSION changes no table in an existing file.
        db.execSQL("CREATE TABLE vocabulary(vid INTEGER PRIMARY KEY,word VARCHAR(255),chinese VARCHAR(255),grammar INTEGER,setence VARCHAR(255),c_setence VARCHAR(255),type_id INTEGER,word_audio_file VARCHAR(255),sentence_audio_file VARCHAR(255),read BOOLEAN)");
        db.execSQL("CREATE TABLE examtype(eid INTEGER PRIMARY KEY,name VARCHAR(255),year INTEGER)");
        db.execSQL("CREATE TABLE vocab_grammar(gid INTEGER PRIMARY KEY,name VARCHAR(50))");
        // The link tables vocabulary_examtype, vocabulary_wordcat and myfavorite join rows by vid,
        // eid and cid, and declare no foreign-key constraints.
        db.execSQL("CREATE TABLE vocabulary_examtype(ve_sn INTEGER PRIMARY KEY,vid INTEGER,eid INTEGER)");
        db.execSQL("CREATE TABLE wordcat(cid INTEGER PRIMARY KEY,name VARCHAR(255),sub_name VARCHAR(255),type_id INTEGER,sub_name_count INTEGER)");
        db.execSQL("CREATE TABLE vocabulary_wordcat(vw_sn INTEGER PRIMARY KEY,cid INTEGER,vid INTEGER)");
        db.execSQL("CREATE TABLE myfavorite(my_sn INTEGER PRIMARY KEY,vid INTEGER)");
        db.execSQL("CREATE TABLE version(sn INTEGER PRIMARY KEY,uid INTEGER,type_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
