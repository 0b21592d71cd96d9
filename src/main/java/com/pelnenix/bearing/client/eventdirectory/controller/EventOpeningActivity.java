package com.pelnenix.bearing.client.eventdirectory.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventguide.guide.view.GuideCardsProvider;
import com.pelnenix.bearing.client.eventguide.guide.view.PersonCarouselAdapter;
import com.pelnenix.bearing.client.global.helper.PreferencesHelper;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.util.BindingAdaptersKt;

/**
 * The screen of the selected event: its name and its featured speakers. Started for a
 * downloaded event, it selects the event and records that it was opened; started with an nx link
 * (IntentBuilder), it shows the link's target of the selected event.
 */
public class EventOpeningActivity extends FragmentActivity {

    public static Intent buildEventOpeningIntent(Context context, String oid, String name, String secret) {
        return new Intent(context, EventOpeningActivity.class).putExtra("oid", oid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_opening);
        String oid = getIntent().getStringExtra("oid");
        // Without an oid, as with an nx link, the event selected before stays selected.
        if (oid != null) {
            PreferencesHelper.setSelectedEventOid(oid);
            PreferencesHelper.setEventOpenedBefore(oid);
        }
        Event event = Event.getSelectedEvent();
        // With no selected event there is nothing to show, so the screen closes.
        if (event == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.event_title)).setText(event.getName());
        ((TextView) findViewById(R.id.event_section)).setText(getIntent().getDataString());
        RecyclerView speakers = findViewById(R.id.event_speakers);
        speakers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        speakers.setAdapter(new PersonCarouselAdapter());
        BindingAdaptersKt.setRecyclerViewData(speakers, GuideCardsProvider.INSTANCE.getFeaturedSpeakers());
    }
}
