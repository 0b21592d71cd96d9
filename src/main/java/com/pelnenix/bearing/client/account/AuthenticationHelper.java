package com.pelnenix.bearing.client.account;

import com.pelnenix.bearing.client.global.helper.PreferencesHelper;
import com.pelnenix.bearing.client.model.User;

/**
 * Sign-in is a sign-in service and is not rebuilt: this reads back what it stored, or none.
 */
public class AuthenticationHelper {

    public static boolean isAuthenticated() {
        // Signed in exactly when a User instance exists; the stored token is not checked here.
        return User.getInstance() != null;
    }

    public static String getLocalAccessToken() {
        return PreferencesHelper.getAccessToken();
    }
}
