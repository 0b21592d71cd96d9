/*
 * Tells whether the device has a connected active network, using the application context's
 * ConnectivityManager.
 */
package com.pelnenix.bearing.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnenix.bearing.client.ApplicationDelegate;

public class NetworkAvailabilityCheck {

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationDelegate.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network, for example with every connection off, the result is
        // false.
        return info != null && info.isConnected();
    }
}
