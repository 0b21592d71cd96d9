/*
 * Names the kinds of tracked analytics action; only the event directory one exists.
 */
package com.pelnenix.util.analytics;

public enum TrackedActionType {
    EVENT_DIRECTORY_ACTION
}
