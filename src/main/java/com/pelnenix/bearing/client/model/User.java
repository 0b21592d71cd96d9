/*
 * Wraps the signed-in user's JSON, as sign-in stored it, and reads fields from it on demand. Each
 * getInstance call parses a fresh object from the preferences.
 */
package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.global.helper.PreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, read back from what sign-in stored in the preferences.
 */
public class User {
    private final JSONObject json;

    private User(JSONObject json) {
        this.json = json;
    }

    /** Null when nobody is signed in. */
    public static User getInstance() {
        String stored = PreferencesHelper.getSignedInUser();
        if (stored == null) {
            return null;
        }
        try {
            return new User(new JSONObject(stored));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getIdent() {
        // The null fallback makes a missing key give null instead of an empty string.
        return json.optString("ident", null);
    }

    public String getFirstName() {
        return json.optString("first_name", null);
    }

    public String getLastName() {
        return json.optString("last_name", null);
    }

    public String getEmail() {
        return json.optString("email", null);
    }

    public String getInvitationExtRef() {
        return json.optString("invitation_ext_ref", null);
    }
}
