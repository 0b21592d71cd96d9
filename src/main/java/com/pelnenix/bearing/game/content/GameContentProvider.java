/*
 * Serves game data stored in SQLite tables, such as achievements, categories, players and
 * progress, through a content provider. getTableName maps each URI to a table via uriMatcher, so
 * list, item and update paths of one table reach the same table. Rows are chosen only by the
 * caller's selection and arguments. Writes that change rows notify observers of the request URI,
 * and query cursors watch that same URI. The static helper set in onCreate must exist before any
 * call.
 */
package com.pelnenix.bearing.game.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.bearing.game.db.GameDatabaseHelper;
import com.pelnenix.util.CCLogger;

import java.util.ConcurrentModificationException;

public class GameContentProvider extends ContentProvider {
    private static final String TAG = GameContentProvider.class.getSimpleName();

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 1xx codes are list paths, 2xx item paths and 3xx update paths; the last digit names the
     * table. For example 104, 204 and 304 all resolve to player_progress.
     */
    private static final int ACHIEVEMENTS_ALL = 100;
    private static final int ACHIEVEMENTS_ID = 200;
    private static final int CATEGORIES_ALL = 101;
    private static final int CATEGORIES_ID = 201;
    private static final int GAME_INFO_ALL = 102;
    private static final int GAME_INFO_ID = 202;
    private static final int ACTIONS_ALL = 103;
    private static final int ACTIONS_ID = 203;
    private static final int PROGRESS_ALL = 104;
    private static final int PROGRESS_ID = 204;
    private static final int PROGRESS_UPDATE = 304;
    private static final int PLAYERS_ALL = 105;
    private static final int PLAYERS_ID = 205;
    private static final int PLAYERS_UPDATE = 305;
    private static final int PLAYER_ACTIONS_ALL = 106;
    private static final int PLAYER_ACTIONS_ID = 206;

    static {
        // Each table gets a list path "game/<table>/" and an item path ending in "#", a numeric
        // segment. Only player_progress and player also get "game/update/<table>/".
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getBasePath("achievements"), ACHIEVEMENTS_ALL);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getItemBasePath("achievements"), ACHIEVEMENTS_ID);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getBasePath("categories"), CATEGORIES_ALL);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getItemBasePath("categories"), CATEGORIES_ID);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getBasePath("game_info"), GAME_INFO_ALL);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getItemBasePath("game_info"), GAME_INFO_ID);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getBasePath("rule_actions"), ACTIONS_ALL);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getItemBasePath("rule_actions"), ACTIONS_ID);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getBasePath("player_progress"), PROGRESS_ALL);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getItemBasePath("player_progress"), PROGRESS_ID);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getUpdateBasePath("player_progress"), PROGRESS_UPDATE);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getBasePath("player"), PLAYERS_ALL);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getItemBasePath("player"), PLAYERS_ID);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getUpdateBasePath("player"), PLAYERS_UPDATE);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getBasePath("player_actions"), PLAYER_ACTIONS_ALL);
        uriMatcher.addURI("com.pelnenix.appf6mJtFGlA8.game.provider", getItemBasePath("player_actions"), PLAYER_ACTIONS_ID);
    }

    /**
     * Static, so it is shared by every instance; it stays null until onCreate runs.
     */
    private static GameDatabaseHelper database;

    private static String getBasePath(final String tablePath) {
        // getBasePath("player") gives "game/player/", and getItemBasePath adds "#".
        return "game/" + tablePath + "/";
    }

    private static String getItemBasePath(final String tablePath) {
        return getBasePath(tablePath) + "#";
    }

    private static String getUpdateBasePath(final String tablePath) {
        return "game/update/" + tablePath +"/";
    }

    public static Uri getUri(final String tableName) {
        // getUri("achievements") builds a content URI under the provider's authority with path
        // game/achievements/, which matches ACHIEVEMENTS_ALL.
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + "com.pelnenix.appf6mJtFGlA8.game.provider/" + getBasePath(tableName));
    }

    /**
     * Update URIs reach the same table as the list URI but get a distinct type from getType.
     */
    public static Uri getUpdateUri(final String path) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + "com.pelnenix.appf6mJtFGlA8.game.provider/" + getUpdateBasePath(path));
    }

    @Override
    public boolean onCreate() {
        database = new GameDatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // An unknown URI throws IllegalArgumentException here, before the database is opened.
        String tableName = getTableName(uri);
        SQLiteDatabaseHolder db = database.getWritableDatabase();
        Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            ContentResolver resolver = getContentResolver();
            if (resolver != null) {
                // Ties the cursor to the request URI so notifyChange calls from the writes below
                // reach it.
                cursor.setNotificationUri(resolver, uri);
            }
        }

        return cursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Only the two update paths have a type; every other URI gets null.
        switch (uriMatcher.match(uri)) {
            case PROGRESS_UPDATE:
                return "playerProgressUpdateType";
            case PLAYERS_UPDATE:
                return "playerUpdateType";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        SQLiteDatabaseHolder db = database.getWritableDatabase();
        long id = db.insert(tableName, null, values);
        // A negative id returns Uri.EMPTY and sends no notification.
        Uri resultUri = Uri.EMPTY;
        if (id >= 0) {
            // Built from the table name, not the request path. An insert through the player update
            // path with id 7 returns the list URI for player plus "/7".
            resultUri = ContentUris.withAppendedId(getUri(tableName), id);
            // The request URI is notified, not the returned one.
            notifyChange(uri);
        }
        return resultUri;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        SQLiteDatabaseHolder db = database.getWritableDatabase();
        int rowsDeleted;
        // A failure is logged and thrown on to the caller, and no notification is sent.
        try {
            rowsDeleted = db.delete(tableName, selection, selectionArgs);
        } catch (Exception e) {
            CCLogger.error(TAG, e.getMessage());
            throw e;
        }

        // Zero affected rows send no notification.
        if (rowsDeleted > 0) {
            notifyChange(uri);
        }

        return rowsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        SQLiteDatabaseHolder db = database.getWritableDatabase();
        int rowsUpdated = db.update(tableName, values, selection, selectionArgs);

        if (rowsUpdated > 0) {
            notifyChange(uri);
        }

        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = 0;
        String tableName = getTableName(uri);

        SQLiteDatabaseHolder db = database.getWritableDatabase();
        // All rows share one transaction. If insertOrThrow throws, setTransactionSuccessful is
        // skipped, and the finally block still ends the transaction.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                long newID = db.insertOrThrow(tableName, null, cv);
                // A negative id stops the loop, and rows inserted before it stay counted.
                if (newID < 0) {
                    break;
                } else {
                    numInserted++;
                }
            }
            // With an empty array the count is 0, so the transaction is still marked successful
            // and a notification is sent.
            if (numInserted >= 0) {
                db.setTransactionSuccessful();
                notifyChange(uri);
            }
        } finally {
            //close bulkInsert transaction
            db.endTransaction();
        }

        return numInserted;
    }

    private String getTableName(Uri uri) {
        // ALL, ID and UPDATE codes of one table fall through to the same name.
        switch (uriMatcher.match(uri)) {
            case ACHIEVEMENTS_ALL:
            case ACHIEVEMENTS_ID:
                return "achievements";
            case CATEGORIES_ALL:
            case CATEGORIES_ID:
                return "categories";
            case GAME_INFO_ALL:
            case GAME_INFO_ID:
                return "game_info";
            case ACTIONS_ALL:
            case ACTIONS_ID:
                return "rule_actions";
            case PROGRESS_ALL:
            case PROGRESS_ID:
            case PROGRESS_UPDATE:
                return "player_progress";
            case PLAYERS_ALL:
            case PLAYERS_ID:
            case PLAYERS_UPDATE:
                return "player";
            case PLAYER_ACTIONS_ALL:
            case PLAYER_ACTIONS_ID:
                return "player_actions";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private ContentResolver getContentResolver() {
        // Without a context there is no resolver, so notification URIs and change notifications
        // are skipped.
        if (getContext() == null) {
            return null;
        }
        return getContext().getContentResolver();
    }

    private void notifyChange(Uri uri) {
        final ContentResolver contentResolver = getContentResolver();
        if (contentResolver != null) {
            try {
                // The write has already happened, so swallowing this exception lets the caller
                // still get its result.
                contentResolver.notifyChange(uri, null);
            } catch (ConcurrentModificationException e) {
                // notification failures are ignored
            }
        }
    }
}
