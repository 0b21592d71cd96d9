/*
 * Tests GameContentProvider through the application's ContentResolver. Rows are inserted through
 * the update URI and read, updated, bulk-inserted and deleted through the plain table URI. The
 * tests also check which URIs have a MIME type, that an unknown table is rejected, and that a bulk
 * insert with one bad row stores none of the batch.
 */
package com.pelnenix.bearing.game.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues player(String name, int score) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("score", score);
        return values;
    }

    /**
     * The cursor is closed by try-with-resources after counting.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void servesTheGameTablesThroughAContentResolver() {
        Uri players = GameContentProvider.getUri("player");
        // The first row of a fresh table gets id 1, so the returned URI is the table URI with "1"
        // appended.
        Uri inserted = resolver.insert(GameContentProvider.getUpdateUri("player"), player("ada", 3));
        assertEquals(Uri.withAppendedPath(players, "1"), inserted);

        try (Cursor cursor = resolver.query(inserted, new String[]{"name", "score"}, "_id = ?", new String[]{"1"}, null)) {
            cursor.moveToFirst();
            assertEquals("ada", cursor.getString(0));
            assertEquals(3, cursor.getInt(1));
        }

        ContentValues score = new ContentValues();
        score.put("score", 9);
        // The update matches only ada, changing her score from 3 to 9.
        assertEquals(1, resolver.update(players, score, "name = ?", new String[]{"ada"}));
        assertEquals(1, count(players, "score = 9"));

        // bulkInsert returns the 2 rows added, which with ada makes 3.
        assertEquals(2, resolver.bulkInsert(players, new ContentValues[]{player("bob", 1), player("cy", 2)}));
        assertEquals(3, count(players, null));
        assertEquals(1, resolver.delete(players, "name = ?", new String[]{"bob"}));
        assertEquals(2, count(players, null));

        // Only update URIs have a type, named after the table in camel case plus "UpdateType",
        // e.g. player_progress gives playerProgressUpdateType. A plain table URI gives null.
        assertEquals("playerUpdateType", resolver.getType(GameContentProvider.getUpdateUri("player")));
        assertEquals("playerProgressUpdateType", resolver.getType(GameContentProvider.getUpdateUri("player_progress")));
        assertNull(resolver.getType(players));
        // A table the provider does not know, "scores", throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(GameContentProvider.getUri("scores"), null, null, null, null));
    }

    @Test
    public void aFailingRowRollsBackTheWholeBatch() {
        Uri achievements = GameContentProvider.getUri("achievements");
        ContentValues wrongColumn = new ContentValues();
        wrongColumn.put("no_such_column", 1);
        ContentValues ok = new ContentValues();
        ok.put("name", "first");
        // The first row is valid and the second names a missing column. The batch throws, and the
        // table stays empty, so the valid row was not kept either.
        assertThrows(Exception.class, () -> resolver.bulkInsert(achievements, new ContentValues[]{ok, wrongColumn}));
        assertEquals(0, count(achievements, null));
    }
}
