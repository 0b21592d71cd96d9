package com.pelnenix.bearing.client.eventdirectory.event;

import com.pelnenix.bearing.client.model.LightWeightEvent;

/**
 * What a row of the event list asks for.
 */
public interface IEventAction {
    /**
     * isDownloaded is whether the oid was in the adapter's downloaded set when the row was bound.
     */
    void openEvent(LightWeightEvent event, boolean isDownloaded);

    void deleteEvent(LightWeightEvent event);
}
