package com.pelnenix.bearing.client.util;

import java.util.List;
import java.util.Set;

/**
 * A RecyclerView adapter that the "data" and "changedPositions" binding adapters feed.
 */
public interface BindableAdapter<T> {
    void setData(List<T> data);

    /**
     * Positions are row indexes, and the set holds each index at most once.
     */
    void notifyItemsChanged(Set<Integer> positions);
}
