package com.pelnenix.bearing.client.navigation;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.User;

public class NavigatorUrl {

    /**
     * A personal schedule needs a signed-in user: without one, a link to it opens the event's
     * whole schedule instead.
     */
    public static String interceptScheduleRelatedUrl(String url, Event event) {
        if (event != null && User.getInstance() == null && url.startsWith("nx://mySchedule")) {
            return "nx://activities";
        }
        return url;
    }
}
