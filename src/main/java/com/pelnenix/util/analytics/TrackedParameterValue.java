/*
 * Names the event actions that get tracked: opening, downloading and deleting an event.
 */
package com.pelnenix.util.analytics;

public enum TrackedParameterValue {
    EVENT_ACTION_OPEN,
    EVENT_ACTION_DOWNLOAD,
    EVENT_ACTION_DELETE
}
