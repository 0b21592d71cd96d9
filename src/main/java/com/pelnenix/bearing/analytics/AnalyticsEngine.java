/*
 * Writes each tracked event directory action to the Android log at info level, as one line made of
 * the action type, its value, the context and the event's oid.
 */
package com.pelnenix.bearing.analytics;

import android.util.Log;

import com.pelnenix.bearing.client.model.LightWeightEvent;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.util.analytics.TrackedParameterValue;

/**
 * Stand-in for the analytics service, which is not rebuilt: each tracked action is logged.
 */
public class AnalyticsEngine {
    private static final String TAG = AnalyticsEngine.class.getSimpleName();

    public static void logEventDirectoryMetrics(TrackedParameterContext context, TrackedActionType type,
                                                LightWeightEvent event, TrackedParameterValue value) {
        // event must not be null, since its oid is read without a check; a null type, value or
        // context prints as "null".
        Log.i(TAG, type + " " + value + " in " + context + ": " + event.getOid());
    }
}
