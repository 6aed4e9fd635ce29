package com.seldavex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the favourites database, whose table "draw" holds one row per favourite drawing.
 */
public class DBAdapter extends SQLiteOpenHelper {
    private static final String DB_NAME = "favourites.db";
    private static final int DB_VERSION = 1;

    public DBAdapter(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE draw (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, step TEXT,"
                + " position TEXT, level TEXT, main_img TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
