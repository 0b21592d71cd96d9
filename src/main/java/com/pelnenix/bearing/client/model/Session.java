package com.pelnenix.bearing.client.model;

import android.database.Cursor;

import com.pelnenix.bearing.client.util.db.AppContentProvider;

/**
 * A session of the selected event, read from a row of its activity tracks.
 */
public class Session {
    private final String oid;
    private final String name;
    private final String locationOid;

    /**
     * Reads the cursor's current row only. The cursor is neither moved nor closed here.
     */
    public Session(Cursor cursor) {
        oid = AppContentProvider.getString(cursor, "oid");
        name = AppContentProvider.getString(cursor, "name");
        locationOid = AppContentProvider.getString(cursor, "location_oid");
    }

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    public String getLocationOid() {
        return locationOid;
    }
}
