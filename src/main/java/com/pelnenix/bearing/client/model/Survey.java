package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.AppContentProvider;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A survey of the selected event, tied to a session directly or through a tag name.
 */
public class Survey {

    public enum SurveyType {
        POLLING
    }

    private final String oid;
    private final String name;

    private Survey(Cursor cursor) {
        oid = AppContentProvider.getString(cursor, "oid");
        name = AppContentProvider.getString(cursor, "name");
    }

    /** The surveys of the type tied to the session or to one of the tag names, by name. */
    public static List<Survey> getRelatedSurveys(Session session, Set<String> tagNames, SurveyType type) {
        // The arguments follow the placeholders in order: type, session oid, then each tag name.
        List<String> args = new ArrayList<>();
        args.add(type.name().toLowerCase(Locale.ROOT));
        args.add(session.getOid());
        args.addAll(tagNames);
        // One ? per tag name, so two tags give "?, ?". With no tags, SQLite's empty "IN ()"
        // matches nothing, leaving only surveys tied directly to the session.
        String tagPlaceholders = String.join(", ", Collections.nCopies(tagNames.size(), "?"));
        List<Survey> surveys = new ArrayList<>();
        try (Cursor cursor = EventContentProvider.query("surveys",
                "type = ? AND (activity_oid = ? OR tag_name IN (" + tagPlaceholders + "))",
                args.toArray(new String[0]), "name COLLATE NOCASE ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                surveys.add(new Survey(cursor));
            }
        }
        return surveys;
    }

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }
}
