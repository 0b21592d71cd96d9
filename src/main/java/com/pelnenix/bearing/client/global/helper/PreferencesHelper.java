/*
 * Static getters and setters over one private SharedPreferences file, fetched again through the
 * application context on each call. Setters write with apply, so later reads see the change at
 * once while the disk write happens in the background.
 */
package com.pelnenix.bearing.client.global.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.bearing.client.ApplicationDelegate;

/**
 * The app's preferences. "user" and "access_token" hold what sign-in stores: the signed-in user
 * as JSON, and its access token.
 */
public class PreferencesHelper {

    private static SharedPreferences getPreferences() {
        return ApplicationDelegate.getContext().getSharedPreferences("bearing", Context.MODE_PRIVATE);
    }

    public static String getSelectedAppDataCenter() {
        // Any stored value other than exactly "eu", including none at all, reads as "us".
        return "eu".equals(getPreferences().getString("data_center", null)) ? "eu" : "us";
    }

    public static void setSelectedAppDataCenter(String dataCenter) {
        getPreferences().edit().putString("data_center", dataCenter).apply();
    }

    /**
     * Each event has its own key, so oid "42" is kept under "opened_42"; an event never marked
     * reads false.
     */
    public static boolean hasEventOpenedBefore(String oid) {
        return getPreferences().getBoolean("opened_" + oid, false);
    }

    public static void setEventOpenedBefore(String oid) {
        getPreferences().edit().putBoolean("opened_" + oid, true).apply();
    }

    public static String getSelectedEventOid() {
        return getPreferences().getString("selected_event", null);
    }

    public static void setSelectedEventOid(String oid) {
        getPreferences().edit().putString("selected_event", oid).apply();
    }

    public static String getSignedInUser() {
        return getPreferences().getString("user", null);
    }

    /**
     * Null when sign-in has stored no token.
     */
    public static String getAccessToken() {
        return getPreferences().getString("access_token", null);
    }
}
