/*
 * Each load fetches the next page and appends its events to a list kept for the loader's lifetime,
 * then delivers a copy of everything held. loadNextPage asks for another page only while the last
 * answer said more exist.
 */
package com.pelnenix.bearing.client.eventdirectory.event;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.pelnenix.bearing.client.model.LightWeightEvent;
import com.pelnenix.bearing.net.httpclient.CallbackRequestFactory;
import com.pelnenix.util.CCLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the event list at the URL page by page ("page" = 1, 2, ...); each result holds every
 * event loaded so far. A page that fails to load ends the list.
 */
public class EventsListAsyncTaskLoader extends AsyncTaskLoader<List<Object>> {
    private static final String TAG = EventsListAsyncTaskLoader.class.getSimpleName();

    private final String url;
    private final List<Object> events = new ArrayList<>();
    private int loadedPages;
    /**
     * Written on the loader's background thread and read on the main thread, hence volatile.
     */
    private volatile boolean hasMore = true;

    public EventsListAsyncTaskLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected synchronized void onStartLoading() {
        // After a first page, a restart redelivers what is already held instead of fetching page 1
        // again.
        if (loadedPages > 0) {
            deliverResult(new ArrayList<>(events));
        } else {
            forceLoad();
        }
    }

    @Override
    public List<Object> loadInBackground() {
        // The page number follows the pages already counted: after two loaded pages this requests
        // page=3.
        String pageUrl = Uri.parse(url).buildUpon().appendQueryParameter("page", String.valueOf(loadedPages + 1)).toString();
        try {
            JSONObject json = new JSONObject(CallbackRequestFactory.createRequest(0, pageUrl, null, null).execute().body);
            JSONArray page = json.getJSONArray("events");
            synchronized (this) {
                for (int i = 0; i < page.length(); i++) {
                    events.add(new LightWeightEvent(page.getJSONObject(i)));
                }
                loadedPages++;
            }
            // A reply without has_more counts as false and ends the list.
            hasMore = json.optBoolean("has_more");
        } catch (IOException | JSONException e) {
            CCLogger.error(TAG, "loadInBackground", "could not load " + pageUrl, e);
            hasMore = false;
        }
        synchronized (this) {
            // Returns a copy, so later pages do not change a list already delivered.
            return new ArrayList<>(events);
        }
    }

    public void loadNextPage() {
        if (hasMore) {
            forceLoad();
        }
    }

    public boolean hasMore() {
        return hasMore;
    }
}
