/*
 * Opens the item database and keeps one static connection that getDatabase hands to every caller,
 * reopening it only when it is missing or closed. When the database file is new, onCreate builds
 * the schema from ItemDAO.CREATE_TABLE.
 */
package com.quanevio.apps.seventhousand.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ItemDAO's own database file, shared the way DBHelper shares the word database.
 */
public class MyDBHelper extends SQLiteOpenHelper {
    /**
     * Static, so it outlives any one Context; once any caller closes it, the next getDatabase call
     * opens a fresh connection.
     */
    private static SQLiteDatabase database;
    public static final String DATABASE_NAME = "item.db";
    public static final int VERSION = 1;

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            database = new MyDBHelper(context, DATABASE_NAME, null, VERSION).getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ItemDAO.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
