package com.pelnenix.bearing.client.eventdirectory.event;

import com.pelnenix.bearing.R;
import com.pelnenix.util.analytics.TrackedParameterContext;

/**
 * The search screen's list: the events matching what was searched for.
 */
public class SearchEventListFragment extends EventListFragment {

    @Override
    public int getLoaderId() {
        // Its own loader id keeps the search list's loader apart from the directory list's.
        return R.id.cc_ed_search_events_loader;
    }

    @Override
    public TrackedParameterContext getMetricContext() {
        return TrackedParameterContext.EVENT_DIRECTORY_SEARCH;
    }
}
