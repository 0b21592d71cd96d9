/*
 * Names the screen contexts that tracked actions happen in: the event directory and its search.
 */
package com.pelnenix.util.analytics;

public enum TrackedParameterContext {
    EVENT_DIRECTORY,
    EVENT_DIRECTORY_SEARCH
}
