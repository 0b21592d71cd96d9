/*
 * Reads one row of the local events table into an immutable object. Instances come only from
 * getSelectedEvent, which looks up the oid kept in the preferences. getSelectedEventTimeZone and
 * featureEnabled derive their values from that row's time_zone and features columns.
 */
package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.global.helper.PreferencesHelper;
import com.pelnenix.bearing.client.util.db.AppContentProvider;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A downloaded event, as the local events table holds it.
 */
public class Event {

    public enum Feature {
        POLL
    }

    private final String oid;
    private final String name;
    private final String timeZone;
    private final String features;

    private Event(Cursor cursor) {
        oid = AppContentProvider.getString(cursor, "oid");
        name = AppContentProvider.getString(cursor, "name");
        timeZone = AppContentProvider.getString(cursor, "time_zone");
        features = AppContentProvider.getString(cursor, "features");
    }

    /** The event the user opened last, or null. */
    public static Event getSelectedEvent() {
        String oid = PreferencesHelper.getSelectedEventOid();
        if (oid == null) {
            return null;
        }
        try (Cursor cursor = ApplicationDelegate.getContext().getContentResolver().query(
                AppContentProvider.getEventsUri(), null, "oid = ?", new String[]{oid}, null)) {
            // Null when no row matches the stored oid; try-with-resources closes the cursor on
            // every path.
            return cursor != null && cursor.moveToFirst() ? new Event(cursor) : null;
        }
    }

    public static TimeZone getSelectedEventTimeZone() {
        Event event = getSelectedEvent();
        // Falls back to the device zone when there is no selected event or no stored zone;
        // TimeZone.getTimeZone itself gives GMT for an id it does not recognize.
        return event == null || event.timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(event.timeZone);
    }

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    /** features holds the names of the enabled features, comma separated: "poll,maps". */
    public boolean featureEnabled(Feature feature) {
        // Matches the lower-cased feature name against whole comma-separated entries, so POLL
        // matches "poll,maps" but not "polls", and an entry with a space after its comma does not
        // match.
        return features != null
                && Arrays.asList(features.split(",")).contains(feature.name().toLowerCase(Locale.ROOT));
    }
}
