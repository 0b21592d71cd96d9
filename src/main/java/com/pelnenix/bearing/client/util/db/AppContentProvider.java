/*
 * Serves the app-wide SQLite database app.db through content URIs, where the last path segment
 * names the table. Each write notifies observers of the URI it was given, and each query cursor
 * watches that same URI, so lists that read it reload after a change. A subclass picks another
 * database for each URI by overriding getDatabase.
 */
package com.pelnenix.bearing.client.util.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnenix.bearing.client.util.db.database.DatabaseOpenHelper;

/**
 * Serves the app's own tables: "events" holds the events the app knows locally, and marks the
 * downloaded ones.
 */
public class AppContentProvider extends ContentProvider {
    /**
     * Opens app.db lazily: the events table is made on the first getWritableDatabase call, not in
     * onCreate.
     */
    private DatabaseOpenHelper database;

    public static Uri getEventsUri() {
        return Uri.parse("content://com.pelnenix.bearing.app.provider/events");
    }

    /**
     * Reads the column at the cursor's current row. A column name the cursor lacks throws
     * IllegalArgumentException instead of giving null.
     */
    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    @Override
    public boolean onCreate() {
        // oid is UNIQUE ON CONFLICT REPLACE, so inserting an event whose oid is already stored
        // replaces that row, and the new row gets a new _id.
        database = new DatabaseOpenHelper(getContext(), "app.db",
                "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, oid TEXT UNIQUE ON CONFLICT REPLACE, "
                        + "name TEXT, type TEXT, time_zone TEXT, features TEXT, is_downloaded INTEGER)");
        return true;
    }

    /**
     * Ignores the URI here; the parameter lets a subclass pick a database for each URI.
     */
    protected SQLiteDatabase getDatabase(Uri uri) {
        return database.getWritableDatabase();
    }

    /** The table that the URI's last segment names; dashes in a list name stand for underscores. */
    private static String getTable(Uri uri) {
        return uri.getLastPathSegment().replace('-', '_');
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = getDatabase(uri).query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the query's URI is what lets the notifyChange calls in insert, update and
        // delete refresh this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase(uri).insert(getTable(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The result is the given URI with the new row id appended, for example .../events/7.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = getDatabase(uri).delete(getTable(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = getDatabase(uri).update(getTable(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }
}
