/*
 * Immutable holder of one event entry from the directory JSON, passed between screens as a
 * Parcelable. The JSON constructor uses optString, so a missing key becomes an empty string rather
 * than null.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An event as the event directory lists it.
 */
public class LightWeightEvent implements Parcelable {
    private final String oid;
    private final String name;
    private final String type;
    private final String directoryInfoUrl;

    public LightWeightEvent(JSONObject json) {
        this(json.optString("oid"), json.optString("name"), json.optString("type"), json.optString("directory_info_url"));
    }

    private LightWeightEvent(String oid, String name, String type, String directoryInfoUrl) {
        this.oid = oid;
        this.name = name;
        this.type = type;
        this.directoryInfoUrl = directoryInfoUrl;
    }

    public String getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    /** "public", "locked" or "hidden". */
    public String getType() {
        return type;
    }

    public String getDirectoryInfoUrl() {
        return directoryInfoUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four fields are written in this order, and CREATOR reads them back in the same
        // order; changing one side alone swaps field values.
        dest.writeString(oid);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(directoryInfoUrl);
    }

    public static final Creator<LightWeightEvent> CREATOR = new Creator<LightWeightEvent>() {
        @Override
        public LightWeightEvent createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the write order: oid,
            // name, type, directory URL.
            return new LightWeightEvent(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public LightWeightEvent[] newArray(int size) {
            return new LightWeightEvent[size];
        }
    };
}
