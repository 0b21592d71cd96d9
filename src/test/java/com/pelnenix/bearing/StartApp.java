package com.pelnenix.bearing;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelnenix.bearing.client.eventdirectory.controller.EventDirectoryController;
import com.pelnenix.bearing.client.global.controller.RecyclerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, with the stand-in directory server, and prints the rows that
 * its start screen shows. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTest {

    @Test
    public void start() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // below.
        EventDirectoryController activity = Robolectric.buildActivity(EventDirectoryController.class).setup().get();
        RecyclerView list = ((RecyclerFragment) activity.getSupportFragmentManager().findFragmentByTag("events")).getRecyclerView();
        // More than one row means an event is shown beside the loading row.
        waitFor(() -> list.getChildCount() > 1);
        System.out.println("The event directory shows:");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.event_name);
            // A row without an event name is the loading row at the end of the list.
            System.out.println("  " + (name == null ? "(loading more)" : name.getText()));
        }
    }
}
