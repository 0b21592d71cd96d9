/*
 * Supplies the directory list's loader id and metric context, and builds its loader from the base
 * directory URL plus the current query.
 */
package com.pelnenix.bearing.client.eventdirectory.event;

import android.net.Uri;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.pelnenix.bearing.R;
import com.pelnenix.util.analytics.TrackedParameterContext;

import java.util.List;

/**
 * The event directory's list: the events of the directory server, or those matching the query.
 */
public class EventListFragment extends BaseEventListFragment {

    @Override
    public int getLoaderId() {
        // This id is also sent with a deleted hidden event's broadcast to identify this list.
        return R.id.cc_ed_events_loader;
    }

    @Override
    public TrackedParameterContext getMetricContext() {
        return TrackedParameterContext.EVENT_DIRECTORY;
    }

    @Override
    protected Loader<List<Object>> createLoader() {
        Uri.Builder url = getBaseEventDirectoryUrl();
        // A query parameter is added only when the query is non-empty: with query "expo" the URL
        // gets query=expo appended, and with none it stays the base URL.
        if (!TextUtils.isEmpty(getQuery())) {
            url.appendQueryParameter("query", getQuery());
        }
        return new EventsListAsyncTaskLoader(getContext(), url.toString());
    }

    @Override
    public void doSearch(String query) {
        super.doSearch(query);
    }
}
