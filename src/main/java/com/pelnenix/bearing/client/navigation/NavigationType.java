/*
 * Tells whether a URL uses the http or https scheme in any letter case; a URL with no scheme gives
 * false.
 */
package com.pelnenix.bearing.client.navigation;

import android.net.Uri;

public class NavigationType {

    public static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
