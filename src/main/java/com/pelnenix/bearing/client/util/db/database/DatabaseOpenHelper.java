/*
 * Wraps SQLiteOpenHelper at schema version 1. The given statements run in order, once, when the
 * file does not yet exist and is first opened.
 */
package com.pelnenix.bearing.client.util.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database file, creating its tables from the given statements the first time.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private final String[] schema;

    public DatabaseOpenHelper(Context context, String name, String... schema) {
        super(context, name, null, 1);
        this.schema = schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in array order, so a view or an index must come after the tables it
        // refers to.
        for (String statement : schema) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
