/*
 * Drives the event directory screen under Robolectric against the directory server that ServerTest
 * starts. It covers paging, search, offline states, downloading and opening, locked events,
 * deletion and the data center switch. The helpers read what the events and search lists show
 * through the text of each row's event_name view, and they poll with waitFor, which idles the main
 * looper up to 250 times, 20 milliseconds apart, and then asserts. Each test first calls launch,
 * which sets the activity field that every helper reads.
 */
package com.pelnenix.bearing.client.eventdirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.ServerTest;
import com.pelnenix.bearing.client.eventdirectory.controller.DataCenterSwitchDialog;
import com.pelnenix.bearing.client.eventdirectory.controller.EventDeletionConfirmDialog;
import com.pelnenix.bearing.client.eventdirectory.controller.EventDirectoryController;
import com.pelnenix.bearing.client.eventdirectory.controller.EventDownloadingActivity;
import com.pelnenix.bearing.client.eventdirectory.controller.EventOpeningActivity;
import com.pelnenix.bearing.client.eventdirectory.event.EventListFragment;
import com.pelnenix.bearing.client.navigation.access.CheckEventAccessDialog;
import com.pelnenix.bearing.client.util.db.AppContentProvider;
import com.pelnenix.view.HeaderDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDirectoryControllerTest extends ServerTest {
    private EventDirectoryController activity;

    private EventDirectoryController launch() throws InterruptedException {
        // setup runs the activity through create, start, resume and visible. The list loads
        // asynchronously, so the wait ends once the events list shows at least one name.
        activity = Robolectric.buildActivity(EventDirectoryController.class).setup().get();
        waitFor(() -> !shown("events").isEmpty());
        return activity;
    }

    private EventListFragment list(String tag) {
        return (EventListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Rows that have no event_name view, such as the loading row, are skipped, so the result holds
     * only event names in screen order.
     */
    private List<String> shown(String tag) {
        List<String> names = new ArrayList<>();
        RecyclerView recycler = list(tag).getRecyclerView();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.event_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View row(String tag, String name) {
        RecyclerView recycler = list(tag).getRecyclerView();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Matches the exact shown name against attached rows only, so an event that has
            // scrolled out of view is reported as not shown.
            if (name.equals(((TextView) recycler.getChildAt(i).findViewById(R.id.event_name)).getText().toString())) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    private void search(String query) throws InterruptedException {
        EditText field = activity.findViewById(R.id.search_field);
        field.setText(query);
        // The search runs on the editor's search action, not on each change of text.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Done when the search adapter is empty or shows at least one name.
        waitFor(() -> list("search").getRecyclerView().getAdapter().getItemCount() == 0 || !shown("search").isEmpty());
    }

    private Intent nextStarted(Class<?> activityClass) throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other
            // activities are consumed and dropped while waiting.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                started.add(intent);
            }
            return !started.isEmpty();
        });
        return started.get(0);
    }

    private DialogFragment dialog(Class<?> dialogClass) throws InterruptedException {
        List<DialogFragment> found = new ArrayList<>();
        waitFor(() -> {
            // Any attached fragment of the given class counts as found.
            activity.getSupportFragmentManager().getFragments().stream().filter(dialogClass::isInstance)
                    .forEach(fragment -> found.add((DialogFragment) fragment));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    @Test
    public void listsTheFirstPageAndLoadsTheNextOnScroll() throws InterruptedException {
        launch();
        RecyclerView first = list("events").getRecyclerView();
        // Ten events and the loading row.
        assertEquals(11, first.getAdapter().getItemCount());
        assertEquals("DevCon 2030", shown("events").get(0));
        // A view made anew, as when the fragment is detached and attached again, pages as well.
        activity.getSupportFragmentManager().beginTransaction().detach(list("events")).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(list("events")).commitNow();
        RecyclerView recycler = list("events").getRecyclerView();
        // Position 10 is the loading row; bringing it into view should load the next page, after
        // which the adapter holds 13 items.
        recycler.scrollToPosition(10);
        waitFor(() -> recycler.getAdapter().getItemCount() == 13);
        recycler.scrollToPosition(12);
        // Scrolling to the last position, 12, is expected to show the list hint.
        waitFor(() -> activity.findViewById(R.id.events_list_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchShowsMatchesOrItsEmptyState() throws InterruptedException {
        launch();
        search("summit");
        // A non-empty query shows the search container, and an empty query hides it again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_list_container).getVisibility());
        assertEquals(Arrays.asList("Data Summit", "Partner Summit"), shown("search"));
        search("no such event");
        // With no match, the search fragment shows its own data center empty state.
        assertEquals(View.VISIBLE, list("search").getView().findViewById(R.id.data_center_empty_state).getVisibility());
        search("");
        assertEquals(View.GONE, activity.findViewById(R.id.search_list_container).getVisibility());
    }

    @Test
    public void offlineListsShowTheOfflineHeaderAndStates() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network must be set before launch so the lists are built in their offline
        // form, since NetworkAvailabilityCheck then reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        // The swipe helper is the list's first decoration, the offline header its second.
        assertTrue(list("events").getRecyclerView().getItemDecorationAt(1) instanceof HeaderDecoration);
        // Offline, the events list's empty-state title holds the offline message.
        assertEquals(activity.getString(R.string.directory_offline_event_list_message),
                ((TextView) list("events").getView().findViewById(R.id.empty_list_title)).getText().toString());
        search("no such event");
        TextView title = list("search").getView().findViewById(R.id.empty_list_title);
        assertTrue(title.isShown());
        assertEquals(activity.getString(R.string.directory_offline_search_message), title.getText().toString());
    }

    @Test
    public void downloadsANewEventAndOpensADownloadedOne() throws Exception {
        launch();
        // The first click on an event not yet downloaded starts the download activity, not the
        // opening one.
        row("events", "DevCon 2030").performClick();
        Intent download = nextStarted(EventDownloadingActivity.class);
        // Building the download activity from that intent runs the download, which then starts
        // EventOpeningActivity for the same oid.
        Robolectric.buildActivity(EventDownloadingActivity.class, download).setup();
        assertEquals("us-devcon", nextStarted(EventOpeningActivity.class).getStringExtra("oid"));
        // The app provider's events table must now hold exactly one row for the event, marked as
        // downloaded.
        try (Cursor cursor = activity.getContentResolver().query(AppContentProvider.getEventsUri(), null,
                "oid = ? AND is_downloaded = 1", new String[]{"us-devcon"}, null)) {
            assertEquals(1, cursor.getCount());
        }
        // The list row picks up the change and shows its downloaded mark; a second click then
        // opens the event directly.
        waitFor(() -> row("events", "DevCon 2030").findViewById(R.id.event_downloaded).getVisibility() == View.VISIBLE);
        row("events", "DevCon 2030").performClick();
        assertEquals("us-devcon", nextStarted(EventOpeningActivity.class).getStringExtra("oid"));
    }

    @Test
    public void aLockedEventNeedsItsCode() throws Exception {
        launch();
        // Searching by the access code lists the locked event, and a click goes straight to the
        // download with the code and the event secret in the URL.
        search("PARTNER30");
        row("search", "Partner Summit").performClick();
        String url = nextStarted(EventDownloadingActivity.class).getStringExtra("url");
        assertTrue(url, url.endsWith("/us/v3/events/us-partner/directory_info?short_code=PARTNER30&event_secret=partner-secret"));

        // Searching by name instead makes the click ask for the code in CheckEventAccessDialog,
        // and the right code leads to the same download.
        search("partner");
        row("search", "Partner Summit").performClick();
        AlertDialog codeDialog = (AlertDialog) dialog(CheckEventAccessDialog.class).getDialog();
        ((EditText) codeDialog.findViewById(android.R.id.edit)).setText("PARTNER30");
        codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        url = nextStarted(EventDownloadingActivity.class).getStringExtra("url");
        assertTrue(url, url.endsWith("event_secret=partner-secret"));

        // A wrong code's answer that comes after the list has gone shows nothing, and the app goes on.
        row("search", "Partner Summit").performClick();
        // Removing the search list right after the click leaves the answer of the code check with
        // no list to report to.
        activity.getSupportFragmentManager().beginTransaction().remove(list("search")).commitNow();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The test passes once the progress dialog fragment is gone.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("themed_progress_dialog_fragment") == null);
    }

    @Test
    public void aDeletedHiddenEventLeavesEveryList() throws InterruptedException {
        launch();
        // The hidden event is found by its code in both lists; the events list is searched by
        // calling doSearch on its fragment directly.
        search("BOARD30");
        list("events").doSearch("BOARD30");
        waitFor(() -> shown("events").equals(Collections.singletonList("Board Retreat")));
        // Deleting from the search row and confirming must remove the event from both lists.
        row("search", "Board Retreat").findViewById(R.id.event_delete_action).performClick();
        ((AlertDialog) dialog(EventDeletionConfirmDialog.class).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown("search").isEmpty() && shown("events").isEmpty());
    }

    @Test
    public void switchingTheDataCenterReloadsTheListFromIt() throws InterruptedException {
        launch();
        // The hint action opens the data center dialog, and picking its second item reloads the
        // events list from that center.
        activity.findViewById(R.id.events_list_hint_action).performClick();
        AlertDialog switchDialog = (AlertDialog) dialog(DataCenterSwitchDialog.class).getDialog();
        switchDialog.getListView().performItemClick(null, 1, 1);
        waitFor(() -> shown("events").equals(Arrays.asList("Berlin Tech Days", "Paris Forum")));
    }
}
