/*
 * Starts on the directory list, adding it only on first creation, and runs a search from the
 * search field's editor action. A single flag in SearchParcel decides whether the search container
 * is shown, and it is saved across recreation. The first non-empty search creates the search list
 * fragment with the query in its arguments; later searches hand the query to that same fragment.
 */
package com.pelnenix.bearing.client.eventdirectory.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventdirectory.event.EventListFragment;
import com.pelnenix.bearing.client.eventdirectory.event.SearchEventListFragment;

/**
 * The app's start: the event directory's list, and a search field whose search shows its results
 * on a search screen above the list.
 */
public class EventDirectoryController extends FragmentActivity {
    private final SearchParcel searchParcel = new SearchParcel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_directory);
        // On recreation the fragment manager restores both list fragments itself, so only the flag
        // needs restoring and reapplying.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.events_list_container, new EventListFragment(), "events").commit();
        } else {
            searchParcel.searchExpanded = savedInstanceState.getBoolean("searchExpanded");
            checkShowingSearchScreen();
        }
        EditText searchField = findViewById(R.id.search_field);
        // Any editor action runs a search and is consumed by returning true.
        searchField.setOnEditorActionListener((view, actionId, event) -> {
            search(view.getText().toString().trim());
            return true;
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("searchExpanded", searchParcel.isSearchExpanded());
    }

    private void search(String query) {
        // A query that is empty after trimming, such as three spaces, collapses the search screen
        // and loads nothing.
        searchParcel.searchExpanded = !TextUtils.isEmpty(query);
        checkShowingSearchScreen();
        if (!searchParcel.searchExpanded) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        EventListFragment searchList = (EventListFragment) fragmentManager.findFragmentByTag("search");
        if (searchList == null) {
            Bundle arguments = new Bundle();
            arguments.putString("query", query);
            searchList = new SearchEventListFragment();
            searchList.setArguments(arguments);
            // commitNow adds the fragment at once, so the next search finds it by tag instead of
            // adding a second one.
            fragmentManager.beginTransaction().add(R.id.search_list_container, searchList, "search").commitNow();
        } else {
            searchList.doSearch(query);
        }
    }

    public SearchParcel getSearchParcel() {
        return searchParcel;
    }

    /** Shows the search screen while a search is expanded, and the list otherwise. */
    public void checkShowingSearchScreen() {
        findViewById(R.id.search_list_container).setVisibility(searchParcel.isSearchExpanded() ? View.VISIBLE : View.GONE);
    }

    public static class SearchParcel {
        /**
         * Written only by this activity; other code reads it through getSearchParcel.
         */
        private boolean searchExpanded;

        public boolean isSearchExpanded() {
            return searchExpanded;
        }
    }
}
