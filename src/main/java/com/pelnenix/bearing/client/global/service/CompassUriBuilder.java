/*
 * Turns a URL type and an optional event oid into a full directory URL when toString is called.
 * Because the data center is read then, the server follows the selection at that moment.
 */
package com.pelnenix.bearing.client.global.service;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.global.helper.PreferencesHelper;

/**
 * Builds the URLs of the event directory server of the selected data center.
 */
public class CompassUriBuilder {

    public enum UrlType {
        V3_EVENT_LIST_DIRECTORY("v3/events"),
        /**
         * The %s is filled with the oid, so oid "42" gives the path v3/events/42/access.
         */
        V3_CHECK_EVENT_ACCESS("v3/events/%s/access");

        private final String path;

        UrlType(String path) {
            this.path = path;
        }
    }

    private final UrlType urlType;
    private final String oid;

    public CompassUriBuilder(UrlType urlType) {
        this(urlType, null);
    }

    public CompassUriBuilder(UrlType urlType, String oid) {
        this.urlType = urlType;
        this.oid = oid;
    }

    @Override
    public String toString() {
        int server = "eu".equals(PreferencesHelper.getSelectedAppDataCenter())
                ? R.string.directory_server_eu : R.string.directory_server_us;
        // For a path without %s, String.format ignores the extra argument, so the null oid of the
        // one-argument constructor goes unused.
        return ApplicationDelegate.getContext().getString(server) + String.format(urlType.path, oid);
    }
}
