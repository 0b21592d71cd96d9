/*
 * Started with an event's oid, URL and event, it requests the URL once, stores the JSON reply
 * through storeEvent, then opens the event and finishes. On failure it stays and shows an error
 * text. storeEvent is public and static, usable without the activity. It needs an object with
 * "event" (holding "oid") and "content", whose keys name the event's tables.
 */
package com.pelnenix.bearing.client.eventdirectory.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.model.LightWeightEvent;
import com.pelnenix.bearing.client.util.db.AppContentProvider;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.bearing.net.httpclient.CallbackRequestFactory;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.bearing.net.httpclient.NetworkQueue;
import com.pelnenix.util.analytics.TrackedParameterContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Downloads an event's directory info from the URL, stores it, and then opens the event.
 */
public class EventDownloadingActivity extends FragmentActivity implements HttpClientResultCallback {
    private TextView status;

    public static Intent buildEventDownloadingIntent(Context context, String oid, String url, LightWeightEvent event,
                                                     TrackedParameterContext metricContext) {
        return new Intent(context, EventDownloadingActivity.class)
                .putExtra("oid", oid).putExtra("url", url).putExtra("event", event);
    }

    /**
     * Stores an event's directory info: the event's row, marked downloaded, in the local events,
     * and each list of its "content" in the event's own tables, in place of what they held.
     */
    public static void storeEvent(ContentResolver resolver, JSONObject directoryInfo) throws JSONException {
        JSONObject event = directoryInfo.getJSONObject("event");
        String oid = event.getString("oid");
        // Clearing the event's tables first makes the bulk inserts below replace, rather than add
        // to, what an earlier download stored.
        resolver.delete(EventContentProvider.buildEventUri(oid).build(), null, null);
        JSONObject content = directoryInfo.getJSONObject("content");
        // Each key of content names a table and is appended as a path segment to the event's URI;
        // for example, a key holding three objects bulk-inserts three rows into that table.
        for (Iterator<String> lists = content.keys(); lists.hasNext(); ) {
            String list = lists.next();
            JSONArray rows = content.getJSONArray(list);
            ContentValues[] values = new ContentValues[rows.length()];
            for (int i = 0; i < rows.length(); i++) {
                values[i] = toValues(rows.getJSONObject(i));
            }
            resolver.bulkInsert(EventContentProvider.buildEventUri(oid).appendPath(list).build(), values);
        }
        // The event row is written last, so it is marked downloaded only once all content is
        // stored. A JSONException earlier leaves the tables cleared or partly filled, with no row.
        ContentValues values = toValues(event);
        values.put("is_downloaded", 1);
        resolver.insert(AppContentProvider.getEventsUri(), values);
    }

    /**
     * Every non-null value is stored as its string form, so 3 becomes "3", true becomes "true" and
     * a nested object becomes its JSON text; JSON null becomes SQL null.
     */
    private static ContentValues toValues(JSONObject json) {
        ContentValues values = new ContentValues();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.isNull(key) ? null : String.valueOf(json.opt(key)));
        }
        return values;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightWeightEvent event = getIntent().getParcelableExtra("event");
        status = new TextView(this);
        status.setText(getString(R.string.event_downloading, event.getName()));
        setContentView(status);
        // The request is sent only on first creation, not again when the activity is recreated.
        if (savedInstanceState == null) {
            NetworkQueue.getInstance().addToRequestQueue(
                    CallbackRequestFactory.createRequest(0, getIntent().getStringExtra("url"), this, null));
        }
    }

    @Override
    public void didStartRequest() {
    }

    @Override
    public void didFinishRequest(int returnCode, HttpHeaders headers, Object result) {
        try {
            // result is taken to be the reply body as a String.
            storeEvent(getContentResolver(), new JSONObject((String) result));
        } catch (JSONException e) {
            didFinishWithError(new HubError(returnCode, e.getMessage()));
            return;
        }
        Intent intent = getIntent();
        LightWeightEvent event = intent.getParcelableExtra("event");
        // The event_secret query parameter of the download URL, or null when the URL has none.
        String secret = Uri.parse(intent.getStringExtra("url")).getQueryParameter("event_secret");
        startActivity(EventOpeningActivity.buildEventOpeningIntent(this, intent.getStringExtra("oid"), event.getName(), secret));
        // Finishing removes this screen, so Back from the event does not return to it.
        finish();
    }

    @Override
    public void didFinishWithError(HubError error) {
        status.setText(R.string.event_download_failed);
    }
}
