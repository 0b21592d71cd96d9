/*
 * Keeps the application context in a static field once onCreate runs, so static code can reach
 * resources without a context of its own; the three flags read booleans from those resources.
 */
package com.pelnenix.bearing.client;

import android.app.Application;
import android.content.Context;

import com.pelnenix.bearing.R;

public class ApplicationDelegate extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isAttendeeHubApp() {
        // Like the other readers, this throws a NullPointerException if called before onCreate has
        // set context.
        return context.getResources().getBoolean(R.bool.is_attendee_hub_app);
    }

    public static boolean isCustomApp() {
        return context.getResources().getBoolean(R.bool.is_custom_app);
    }

    public static boolean isDataCenterSwitchEnabled() {
        return context.getResources().getBoolean(R.bool.is_data_center_switch_enabled);
    }
}
