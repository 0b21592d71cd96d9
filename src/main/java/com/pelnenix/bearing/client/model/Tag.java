/*
 * Reads the tag names tied to one entity from the selected event's tags table, in the order
 * sortOrder gives, and wraps each name as a Tag.
 */
package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.AppContentProvider;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag of the selected event; each row ties a tag name to one entity.
 */
public class Tag {
    private final String name;

    private Tag(String name) {
        this.name = name;
    }

    public static List<Tag> getRelatedTagsForEntity(String entityType, String entityOid, String sortOrder) {
        List<Tag> tags = new ArrayList<>();
        try (Cursor cursor = EventContentProvider.query("tags", "entity_type = ? AND entity_oid = ?",
                new String[]{entityType, entityOid}, sortOrder)) {
            // A null cursor ends the loop at once, so the result is an empty list, never null.
            while (cursor != null && cursor.moveToNext()) {
                tags.add(new Tag(AppContentProvider.getString(cursor, "name")));
            }
        }
        return tags;
    }

    public String getName() {
        return name;
    }
}
