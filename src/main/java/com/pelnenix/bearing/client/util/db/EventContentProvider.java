/*
 * Keeps one SQLite database file per event, named event_<oid>.db, opened on first use and cached
 * by oid. The first URI segment picks the database and the last segment picks the table, so list
 * reads and writes reuse the parent class's query, insert and update unchanged. Every event
 * database gets the same schema, which the helper runs only when the file is first created.
 */
package com.pelnenix.bearing.client.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.db.database.DatabaseOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the lists of each downloaded event, "<event oid>/<list name>", from the event's own
 * database. my_schedule is each session with its invitees. Deleting the event's URI,
 * "<event oid>", drops its database.
 */
public class EventContentProvider extends AppContentProvider {
    /**
     * Runs in order on a new file; the my_schedule view must follow activity_tracks and
     * schedule_item_invitees, the two tables it joins.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE activity_tracks (oid TEXT, name TEXT, start_datetime TEXT, end_datetime TEXT, "
                    + "featured INTEGER, location_oid TEXT)",
            "CREATE TABLE schedule_item_invitees (activity_oid TEXT, person_ident TEXT, state TEXT)",
            "CREATE VIEW my_schedule AS SELECT a.*, i.person_ident, i.state FROM activity_tracks a "
                    + "JOIN schedule_item_invitees i ON i.activity_oid = a.oid",
            "CREATE TABLE people (oid TEXT, first_name TEXT, last_name TEXT, job_title TEXT, company TEXT, "
                    + "image_url TEXT, featured INTEGER)",
            "CREATE TABLE tags (name TEXT, entity_type TEXT, entity_oid TEXT)",
            "CREATE TABLE surveys (oid TEXT, name TEXT, type TEXT, activity_oid TEXT, tag_name TEXT)",
            "CREATE TABLE group_restrictions (entity_type TEXT, entity_oid TEXT, group_name TEXT)",
            "CREATE TABLE group_members (group_name TEXT, person_ident TEXT)"};

    /**
     * Open helpers keyed by event oid; getDatabase and delete both guard this map with the
     * provider's monitor.
     */
    private final Map<String, DatabaseOpenHelper> databases = new HashMap<>();

    public static Uri.Builder buildEventUri(String oid) {
        return new Uri.Builder().scheme("content").authority("com.pelnenix.bearing.event.provider").appendPath(oid);
    }

    public static Uri.Builder buildListUri(Event event, String listName) {
        return buildEventUri(event.getOid()).appendPath(listName);
    }

    /** Queries a list of the selected event. */
    public static Cursor query(String listName, String selection, String[] selectionArgs, String sortOrder) {
        // Goes through the ContentResolver for the event that Event.getSelectedEvent returns;
        // projection is null, so all columns come back.
        return ApplicationDelegate.getContext().getContentResolver().query(
                buildListUri(Event.getSelectedEvent(), listName).build(), null, selection, selectionArgs, sortOrder);
    }

    @Override
    public boolean onCreate() {
        // No database is opened here; each one opens on the first request that names its event.
        return true;
    }

    @Override
    protected synchronized SQLiteDatabase getDatabase(Uri uri) {
        // Segment 0 is the event oid both in a list URI, <oid>/<list>, and in the bare event URI.
        String oid = uri.getPathSegments().get(0);
        DatabaseOpenHelper database = databases.get(oid);
        if (database == null) {
            database = new DatabaseOpenHelper(getContext(), "event_" + oid + ".db", SCHEMA);
            databases.put(oid, database);
        }
        return database.getWritableDatabase();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Two or more segments name a list, so rows are deleted from its table; a single segment
        // names the whole event.
        if (uri.getPathSegments().size() > 1) {
            return super.delete(uri, selection, selectionArgs);
        }
        String oid = uri.getLastPathSegment();
        synchronized (this) {
            // The helper is closed and dropped before the file is deleted, so a later request for
            // this oid makes a fresh helper and an empty database.
            DatabaseOpenHelper database = databases.remove(oid);
            if (database != null) {
                database.close();
            }
        }
        // Returns 1 when the file existed and was removed, otherwise 0.
        return getContext().deleteDatabase("event_" + oid + ".db") ? 1 : 0;
    }
}
