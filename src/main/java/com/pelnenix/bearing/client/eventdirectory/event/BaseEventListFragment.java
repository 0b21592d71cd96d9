/*
 * Shows a searchable, paged, swipe-refreshable list of events in a RecyclerView, and subclasses
 * supply the loader id, the list loader and the analytics context. The loader callback fills the
 * adapter page by page: the endless scroll listener asks the loader for the next page, and a
 * second cursor loader tells the adapter which event oids are already downloaded. Local broadcasts
 * trigger a full reload, or remove an event that another list deleted. Tapping a row opens or
 * downloads the event, and locked events are first checked with a POST. The view is built in
 * onCreateView, loaders start in onActivityCreated, and the scroll listener and receiver are
 * attached in onStart and the receiver removed in onStop.
 */
package com.pelnenix.bearing.client.eventdirectory.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventdirectory.controller.DataCenterSwitchDialog;
import com.pelnenix.bearing.client.eventdirectory.controller.EventDeletionConfirmDialog;
import com.pelnenix.bearing.client.eventdirectory.controller.EventDirectoryController;
import com.pelnenix.bearing.client.eventdirectory.controller.EventDownloadingActivity;
import com.pelnenix.bearing.client.eventdirectory.controller.EventOpeningActivity;
import com.pelnenix.bearing.client.eventguide.dialog.ThemedProgressDialogFragment;
import com.pelnenix.bearing.client.global.controller.RecyclerFragment;
import com.pelnenix.bearing.client.global.controller.list.EndlessOnScrollListener;
import com.pelnenix.bearing.client.global.helper.PreferencesHelper;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.model.LightWeightEvent;
import com.pelnenix.bearing.client.navigation.access.CheckEventAccessDialog;
import com.pelnenix.bearing.client.util.db.AppContentProvider;
import com.pelnenix.bearing.net.NetworkAvailabilityCheck;
import com.pelnenix.bearing.net.httpclient.CallbackRequestFactory;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.bearing.net.httpclient.NetworkQueue;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.analytics.TrackedActionType;
import com.pelnenix.util.analytics.TrackedParameterContext;
import com.pelnenix.util.analytics.TrackedParameterValue;
import com.pelnenix.view.EmptyListViewHolder;
import com.pelnenix.view.HeaderDecoration;
import com.pelnenix.view.util.ItemTouchCallback;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of initLoader and restartLoader are cast to EventsListAsyncTaskLoader, so the loader
 * built by createLoader for getLoaderId must be of that type, or those casts throw.
 */
public abstract class BaseEventListFragment extends RecyclerFragment implements EventDeletionConfirmDialog.OnDeletedListener, EventDeletionConfirmDialog.OnDismissedListener {
    private static final String TAG = BaseEventListFragment.class.getSimpleName();
    /**
     * Rebuilt for each new view in onCreateView; both loader callbacks push their results into it.
     */
    EventsListRecyclerAdapter adapter;
    protected EmptyListViewHolder emptyListViewHolder;
    private LinearLayout eventsListHint;
    /**
     * The loader last returned by initLoader or restartLoader, which the scroll listener asks for
     * the next page; onLoaderReset sets it to null.
     */
    private EventsListAsyncTaskLoader loader;
    private EndlessOnScrollListener loadMoreListener;
    private IEventAction eventActionListener;
    private ItemTouchHelperExtension.Callback itemTouchHelperCallback;
    /**
     * The search text; null or empty means plain list mode, which picks the empty-state content
     * and enables swipe refresh. It comes from the arguments, is overridden by saved state, and is
     * saved again on save.
     */
    private String query;
    /**
     * Non-null exactly while the receiver is registered with LocalBroadcastManager.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Offline banner, shown by adding it as an item decoration to the RecyclerView rather than as
     * a list row.
     */
    private HeaderDecoration headerDecoration;
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout dataCenterEmptyState;
    /**
     * Swipe helper attached to the current RecyclerView; onResume and onDialogDismissed use it to
     * close a row left swiped open.
     */
    private ItemTouchHelperExtension helper;
    private TextView dataCenterNotice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A new view has a new RecyclerView, which onStart gives its own scroll listener.
        loadMoreListener = null;
        adapter = new EventsListRecyclerAdapter();
        adapter.setEventActionListener(getEventActionListener());
        // Assumes more pages exist until the first loader result reports otherwise in
        // onLoadFinished.
        adapter.setHasMore(true);
        getRecyclerView().setAdapter(adapter);

        // The cached callback allows swipes toward START only, starting from the idle action
        // state.
        helper = new ItemTouchHelperExtension(getItemTouchHelperCallback());
        helper.attachToRecyclerView(getRecyclerView());

        View offlineStateView = inflater.inflate(R.layout.offline_state_list_view, null);
        if (ApplicationDelegate.isAttendeeHubApp()) {
            TextView offlineListView = offlineStateView.findViewById(R.id.offline_state_list_view);
            offlineListView.setText(R.string.directory_cc_app_offline_event_list_message);
        }
        headerDecoration = new HeaderDecoration(offlineStateView);

        // After recreation a deletion dialog may already exist under its tag, so it is pointed at
        // this instance so that its delete and dismiss callbacks reach the live fragment.
        EventDeletionConfirmDialog dialogFragment = (EventDeletionConfirmDialog) getFragmentManager().findFragmentByTag(EventDeletionConfirmDialog.TAG);
        if (dialogFragment != null) {
            dialogFragment.setOnDeletedListener(this);
            dialogFragment.setOnDismissedListener(this);
        }

        // onViewCreated runs later and replaces this value with the saved query when there is
        // saved state.
        if (getArguments() != null) {
            query = getArguments().getString("query");
        }

        eventsListHint = view.findViewById(R.id.events_list_hint);
        if (ApplicationDelegate.isCustomApp()) {
            // Alpha 15 of 255 gives the custom app button color a faint tint behind the hint.
            eventsListHint.setBackgroundColor(getResources().getColor(R.color.app_button_color));
            eventsListHint.getBackground().setAlpha(15);
        } else {
            eventsListHint.setBackgroundColor(getResources().getColor(R.color.app_navigation_bar_color));
        }
        dataCenterNotice = view.findViewById(R.id.events_list_hint_data_center_notice);
        dataCenterEmptyState = view.findViewById(R.id.data_center_empty_state);
        // With the data center switch enabled, the hint text is replaced and both the hint action
        // and the empty-state action open the same switch dialog.
        if (ApplicationDelegate.isDataCenterSwitchEnabled()) {
            TextView hintText = view.findViewById(R.id.events_list_hint_header);
            hintText.setText(R.string.data_center_switch_hint_header);
            hintText = view.findViewById(R.id.events_list_hint_body);
            hintText.setText(R.string.data_center_switch_hint_body);

            dataCenterNotice.setBackgroundColor(getResources().getColor(R.color.app_button_color));
            dataCenterNotice.getBackground().setAlpha(20);

            TextView openDataCenterSwitch = view.findViewById(R.id.events_list_hint_action);
            openDataCenterSwitch.setVisibility(View.VISIBLE);
            openDataCenterSwitch.setOnClickListener(getOpenDataCenterSwitchListener());

            View openDataCenterSwitchFromEmpty = view.findViewById(R.id.data_center_empty_state_action);
            openDataCenterSwitchFromEmpty.setOnClickListener(getOpenDataCenterSwitchListener());
        }
        
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the empty-state item lets onViewCreated restore the same content instead of
        // working it out again from query and network state.
        outState.putParcelable("emptyStateParcelable", emptyListViewHolder.getEmptyListItem());
        outState.putString("query", query);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EmptyListViewHolder.EmptyListItem emptyListItem = null;
        if (savedInstanceState != null) {
            emptyListItem = savedInstanceState.getParcelable("emptyStateParcelable");
            query = savedInstanceState.getString("query");
        }
        // A saved item is restored as it was; with none, setupEmptyView works out the content from
        // the query and the network.
        setupEmptyView(view, emptyListItem);

        swipeRefreshLayout = view.findViewById(R.id.list_swipe_refresh);
        // Swiping does not reload directly: it broadcasts needsRefresh, and every registered event
        // list, this one included, answers with doRefresh.
        SwipeRefreshLayout.OnRefreshListener listener = () -> {
            Intent intent = new Intent("com.pelnenix.eventDirectory.needsRefresh");
            LocalBroadcastManager.getInstance(ApplicationDelegate.getContext())
                    .sendBroadcast(intent);
        };
        swipeRefreshLayout.setOnRefreshListener(listener);
        // Pull to refresh is disabled while a search query is active; doSearch switches it again
        // when the query changes.
        swipeRefreshLayout.setEnabled(TextUtils.isEmpty(query));
        // Raises the hint 100 above the swipe layout's elevation so it draws on top of the list.
        eventsListHint.setZ(swipeRefreshLayout.getZ() + 100);
    }

    protected void setupEmptyView(View view, EmptyListViewHolder.EmptyListItem emptyListItem) {
        // With no saved item, a fresh holder is made and updateEmptyView picks its content.
        if (emptyListItem == null) {
            emptyListViewHolder = new EmptyListViewHolder(view);
            updateEmptyView();
            return;
        }
        emptyListViewHolder = new EmptyListViewHolder(view, emptyListItem);
        // The restored holder brings back only its own content; the data center empty state is a
        // separate view, so it is shown again here for an active search.
        if (ApplicationDelegate.isDataCenterSwitchEnabled() && !TextUtils.isEmpty(getQuery())) {
            dataCenterEmptyState.setVisibility(View.VISIBLE);
        }
    }

    public void updateEmptyView() {
        // Everything is cleared first, the data center empty state included, so only the content
        // of the branch chosen below is visible.
        emptyListViewHolder.hideAllElements();
        dataCenterEmptyState.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(getQuery())) {
            updateSearchEmptyView();
            return;
        }
        updateListEmptyView();
    }

    public void updateSearchEmptyView() {
        // Online with the switch enabled, a search shows only the data center empty state; online
        // without it, icon, title and description; offline, just a title.
        if (NetworkAvailabilityCheck.isOnline()) {
            if(ApplicationDelegate.isDataCenterSwitchEnabled()) {
                dataCenterEmptyState.setVisibility(View.VISIBLE);
            } else {
                emptyListViewHolder.setIconDrawableRes(R.drawable.icon_search_empty);
                emptyListViewHolder.setTitleText(getString(R.string.directory_search_result_empty_set_title));
                emptyListViewHolder.setDescriptionText(getString(R.string.directory_search_result_empty_set_body));
            }
        } else {
            emptyListViewHolder.setTitleText(getString(R.string.directory_offline_search_message));
        }
    }

    public void updateListEmptyView() {
        if (NetworkAvailabilityCheck.isOnline()) {
            emptyListViewHolder.setIconDrawableRes(R.drawable.icon_search_empty);
            emptyListViewHolder.setTitleText(getString(R.string.directory_event_list_empty_set_title));
            emptyListViewHolder.setDescriptionText(getString(R.string.directory_event_list_empty_set_body));
        } else {
            // Offline text depends on the app type, and 0 clears the icon.
            int resId;
            if (!ApplicationDelegate.isAttendeeHubApp()) {
                resId = R.string.directory_offline_event_list_message;
            } else {
                resId = R.string.directory_cc_app_offline_event_list_message;
            }
            emptyListViewHolder.setTitleText(getString(resId));
            emptyListViewHolder.setIconDrawableRes(0);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.events_list_layout;
    }

    @Override
    protected Uri getListUri() {
        // Null because the list comes from loaders and not from a content URI.
        return null;
    }

    protected abstract int getLoaderId();

    /**
     * Shows the spinner, resets the scroll listener's loading state, restarts the loader so pages
     * start over, then rebuilds the empty view and offline banner. The spinner stops in
     * onLoadFinished or onLoaderReset.
     */
    protected void doRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        if (loadMoreListener != null) {
            loadMoreListener.resetLoadingState();
        }
        // doRefresh can run from a broadcast, so the loader is only restarted while an activity is
        // attached; the empty view and banner are still updated.
        if (getActivity() != null) {
            loader = (EventsListAsyncTaskLoader) getLoaderManager().restartLoader(getLoaderId(), null, new LightWeightEventsLoaderCallback());
        }
        updateEmptyView();
        updateOfflineHeader();
    }

    protected void doSearch(String query) {
        // Stored before the activity check, so getQuery returns the new text even if the reload is
        // skipped.
        this.query = query;
        if (getActivity() != null) {
            hideEventsListHint();
            // Built with a null item so the empty state matches the new query rather than any
            // restored one.
            setupEmptyView(getView(), null);
            loader = (EventsListAsyncTaskLoader) getLoaderManager().restartLoader(getLoaderId(), null, new LightWeightEventsLoaderCallback());
            // Results are replaced, so the list is scrolled back to the top.
            getRecyclerView().scrollToPosition(0);
            if(TextUtils.isEmpty(query)) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader hands back an existing loader with this id if one survives recreation, else
        // creates one; the second loader reports downloaded events.
        loader = (EventsListAsyncTaskLoader) getLoaderManager().initLoader(getLoaderId(), null, new LightWeightEventsLoaderCallback());
        getLoaderManager().initLoader(R.id.cc_ed_downloaded_events_loader, null, new DownloadedEventsLoaderCallback());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The scroll listener is added once per view, even though onStart can run many times.
        if (loadMoreListener == null) {
            loadMoreListener = getEndlessOnScrollListener();
            getRecyclerView().addOnScrollListener(loadMoreListener);
        }
        // The receiver lives from onStart to onStop, so broadcasts are acted on only while the
        // fragment is started.
        registerBroadcastReceiver();
        updateOfflineHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any row left swiped open when the fragment comes back.
        if (helper != null) {
            helper.closeOpenedPreItem();
        }
    }

    @Override
    public void onDialogDismissed() {
        if (helper != null) {
            helper.closeOpenedPreItem();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceiver();
    }

    public void registerBroadcastReceiver() {
        // The guard keeps a second onStart from registering a second receiver.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.pelnenix.userUpdated".equals(intent.getAction()) ||
                            "com.pelnenix.eventDirectory.needsRefresh".equals(intent.getAction())) {
                        doRefresh();
                    } else if ("com.pelnenix.event.HiddenEventDeleted".equals(intent.getAction())) {
                        // A missing extra gives -1, which is skipped like a deletion from this
                        // same list.
                        int loaderId = intent.getIntExtra("ParamLoaderId", -1);
                        // Only handle deletions that came from another event list.
                        if (loaderId != getLoaderId() && loaderId != -1) {
                            LightWeightEvent event = intent.getParcelableExtra("ParamDeleteHiddenEvent");
                            // Goes through onEventDeleted, so shouldRemove decides whether the row
                            // leaves this list.
                            onEventDeleted(event);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            addIntentFilters(intentFilter);
            LocalBroadcastManager.getInstance(ApplicationDelegate.getContext())
                .registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    private void addIntentFilters(IntentFilter filter) {
        filter.addAction("com.pelnenix.eventDirectory.needsRefresh");
        filter.addAction("com.pelnenix.userUpdated");
        filter.addAction("com.pelnenix.event.HiddenEventDeleted");
    }

    public void unregisterBroadcastReceiver() {
        // Once the receiver is removed the field is null, so repeated calls do nothing.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(ApplicationDelegate.getContext())
                    .unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void showOfflineHeader() {
        // Removing first keeps repeated calls from stacking more than one banner.
        getRecyclerView().removeItemDecoration(headerDecoration);
        getRecyclerView().addItemDecoration(headerDecoration);
    }

    private void hideOfflineHeader() {
        getRecyclerView().removeItemDecoration(headerDecoration);
    }

    /**
     * Runs in onStart, in doRefresh and on the first scroll after a load-more trigger.
     */
    private void updateOfflineHeader() {
        if (NetworkAvailabilityCheck.isOnline()) {
            hideOfflineHeader();
        } else {
            showOfflineHeader();
        }
    }

    public void showEventsListHint() {
        // The data center notice appears only when the switch is enabled and the selected data
        // center is "eu".
        if (ApplicationDelegate.isDataCenterSwitchEnabled() && "eu".equals(PreferencesHelper.getSelectedAppDataCenter())) {
            dataCenterNotice.setVisibility(View.VISIBLE);
        } else {
            dataCenterNotice.setVisibility(View.GONE);
        }

        // Fades in over 300 ms; hiding fades out over 150 ms.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animation.setDuration(300);
        eventsListHint.startAnimation(animation);
        eventsListHint.setVisibility(View.VISIBLE);
    }

    public void hideEventsListHint() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animation.setDuration(150);
        eventsListHint.startAnimation(animation);
        eventsListHint.setVisibility(View.GONE);
    }

    private EndlessOnScrollListener getEndlessOnScrollListener() {
        // The cast requires the RecyclerView to use a LinearLayoutManager.
        return new EndlessOnScrollListener((LinearLayoutManager) getRecyclerView().getLayoutManager()) {
            // Set by onLoadMore and cleared on the next scroll event, so the offline banner is
            // checked once after each load-more trigger.
            boolean updateHeader = false;
            @Override
            public void onLoadMore() {
                // Asks for a page only when the adapter reports more data, holds more than one
                // item and the fragment is attached; the hint is hidden while the page loads.
                if (adapter.hasMore() && adapter.getItemCount() > 1 && getActivity() != null) {
                    eventsListHint.setVisibility(View.GONE);
                    if (loader != null) {
                        loader.loadNextPage();
                    }
                }
                updateHeader = true;
            }

            @Override
            public void onReachEnd() {
                // Reaching the end with no more pages shows the hint at the bottom of the list.
                if (!adapter.hasMore()) {
                    showEventsListHint();
                }

            }

            @Override
            public void onLeaveEnd() {
                hideEventsListHint();
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (updateHeader) {
                    updateOfflineHeader();
                    updateHeader = false;
                }
            }
        };
    }

    protected Uri.Builder getBaseEventDirectoryUrl() {
        // Returns a builder so callers can append more query parameters after agent=android.
        Uri.Builder uriBuilder = Uri.parse(new CompassUriBuilder(CompassUriBuilder.UrlType.V3_EVENT_LIST_DIRECTORY).toString()).buildUpon();
        uriBuilder.appendQueryParameter("agent", "android");
        return uriBuilder;
    }

    protected String getQuery() {
        return query;
    }

    private IEventAction getEventActionListener() {
        // Made lazily once and reused by each adapter this fragment creates.
        if (eventActionListener == null) {
            eventActionListener = new EventActionListener();
        }
        return eventActionListener;
    }

    private ItemTouchHelperExtension.Callback getItemTouchHelperCallback() {
        if (itemTouchHelperCallback == null) {
            // Made once and reused for each new swipe helper.
            itemTouchHelperCallback = new ItemTouchCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.START);
        }
        return itemTouchHelperCallback;
    }

    @Override
    public void onEventDeleted(LightWeightEvent event) {
        // adapter is null before the first onCreateView; the row is removed only when shouldRemove
        // agrees.
        if( shouldRemove(event) && adapter != null) {
            adapter.removeAnEvent(event);
        }
        // Only when the host is EventDirectoryController and search is not expanded does the
        // controller get to decide whether to show the search screen.
        if (getActivity() instanceof EventDirectoryController && !((EventDirectoryController)getActivity()).getSearchParcel().isSearchExpanded()) {
            ((EventDirectoryController)getActivity()).checkShowingSearchScreen();
        }
    }

    protected boolean shouldRemove(LightWeightEvent event) {
        // For example, a "locked" event in an app that is not the attendee hub returns false and
        // stays in the list, while a "hidden" event is always removed.
        return "hidden".equals(event.getType()) || ApplicationDelegate.isAttendeeHubApp();
    }

    protected View.OnClickListener getOpenDataCenterSwitchListener() {
        return (View v) -> {
            // The dialog argument depends on whether the user is authenticated; it is shown only
            // while a fragment manager is available.
            DataCenterSwitchDialog dataCenterSwitchDialog = DataCenterSwitchDialog.newInstance(AuthenticationHelper.isAuthenticated() ? 2 : 3);
            if (getFragmentManager() != null) {
                dataCenterSwitchDialog.show(getFragmentManager(), null);
            }
        };
    }

    /**
     * The adapter calls this for row actions; progressDialog is shared between checkEventPassword
     * and the request callbacks that dismiss it.
     */
    class EventActionListener implements IEventAction {
        ThemedProgressDialogFragment progressDialog;
        @Override
        public void openEvent(LightWeightEvent event, boolean isDownloaded) {
            // Read at tap time so the download URL carries the search in effect now.
            String query = getQuery();
            // A tap on a downloaded event is logged as open, otherwise as download.
            logMetricForEventAction(isDownloaded ?
                    TrackedParameterValue.EVENT_ACTION_OPEN
                    : TrackedParameterValue.EVENT_ACTION_DOWNLOAD, event);
            // Locked events need secret to get into event, check with local flag whether has opened event before to decide whether
            // it should show password dialog or not.
            if ("locked".equals(event.getType()) && !PreferencesHelper.hasEventOpenedBefore(event.getOid())) {
                checkEventPassword(event, query, isDownloaded);
            } else {
                if (isDownloaded) {
                    // Passes no secret when no access check was done.
                    startOpenEventIntent(event, null);
                } else {
                    startDownloadEventIntent(event, query);
                }
            }
        }

        private Uri.Builder getDirectoryInfoUrl(LightWeightEvent event, String query) {
            Uri.Builder uriBuilder = Uri.parse(event.getDirectoryInfoUrl()).buildUpon();
            // The current search query goes along as short_code; the plain list has none.
            if (query != null) {
                uriBuilder.appendQueryParameter("short_code", query);
            }
            return uriBuilder;
        }

        private void startDownloadEventIntent(LightWeightEvent event, String query) {
            // The download URL is the event's directory info URL plus the current query as
            // short_code.
            Uri.Builder uriBuilder = getDirectoryInfoUrl(event, query);
            Intent intent = EventDownloadingActivity.buildEventDownloadingIntent(getContext(), event.getOid(), uriBuilder.toString(), event, getMetricContext());
            startActivity(intent);
        }

        private void startOpenEventIntent(LightWeightEvent event, String eventSecret) {
            // eventSecret is null unless an access check returned one.
            Intent intent = EventOpeningActivity.buildEventOpeningIntent(getContext(), event.getOid(), event.getName(), eventSecret);
            startActivity(intent);
        }

        @Override
        public void deleteEvent(LightWeightEvent event) {
            logMetricForEventAction(TrackedParameterValue.EVENT_ACTION_DELETE, event);
            // Shown under its TAG so onCreateView can find it and reattach listeners after
            // recreation.
            EventDeletionConfirmDialog eventDeletionConfirmDialog = EventDeletionConfirmDialog.newInstance(event);
            eventDeletionConfirmDialog.setOnDeletedListener(BaseEventListFragment.this);
            eventDeletionConfirmDialog.setOnDismissedListener(BaseEventListFragment.this);
            eventDeletionConfirmDialog.show(getFragmentManager(), EventDeletionConfirmDialog.TAG);
        }

        private void logMetricForEventAction(TrackedParameterValue actionName, LightWeightEvent event) {
            AnalyticsEngine.logEventDirectoryMetrics(getMetricContext(), TrackedActionType.EVENT_DIRECTORY_ACTION, event, actionName);
        }

        private void checkEventPassword(LightWeightEvent event, String query, boolean isDownloaded) {
            try {
                // The progress dialog stays up until a request callback dismisses it.
                progressDialog = new ThemedProgressDialogFragment();
                progressDialog.setStyle(ThemedProgressDialogFragment.Style.APP);
                progressDialog.show(getFragmentManager(), "themed_progress_dialog_fragment");
                JSONObject jsonObject = new JSONObject();
                // JSONObject.put with a null value removes the key, so without a query the body is
                // an empty object.
                jsonObject.put("short_code", query);

                // 1 = POST
                NetworkQueue.CallbackRequest request
                        = CallbackRequestFactory.createRequest(1,
                        new CompassUriBuilder(CompassUriBuilder.UrlType.V3_CHECK_EVENT_ACCESS, event.getOid()).toString(),
                        getCodeValidationResponseCallback(event, query, isDownloaded),
                        jsonObject);
                // The request carries the locally stored access token.
                request.addHeader("Access-Token", AuthenticationHelper.getLocalAccessToken());
                NetworkQueue.getInstance().addToRequestQueue(request);
            } catch (JSONException e) {
                // Only building the JSON body can throw here; no request is queued, so the dialog
                // is dismissed at once.
                progressDialog.dismissAllowingStateLoss();
                CCLogger.error(TAG, "checkEventPassword:", "failed to generate request post", e);
            }
        }

        private HttpClientResultCallback getCodeValidationResponseCallback(LightWeightEvent event, String query, boolean isDownloaded) {
            return new HttpClientResultCallback() {
                @Override
                public void didStartRequest() {

                }

                @Override
                public void didFinishRequest(int returnCode, HttpHeaders headers, Object result) {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    // Nothing happens when the fragment is detached or the body is not a String.
                    if (getActivity() != null && result instanceof String) {
                        try {
                            JSONObject json = new JSONObject((String) result);
                            String eventSecret = null;
                            // A missing or null event_secret leaves the secret null, and the event
                            // is still opened or downloaded.
                            if (!json.isNull("event_secret")) {
                                eventSecret = json.getString("event_secret");
                            }
                            if (isDownloaded) {
                                startOpenEventIntent(event, eventSecret);
                            } else {
                                Uri.Builder uriBuilder = getDirectoryInfoUrl(event, query);
                                // The secret is appended after short_code only when non-empty.
                                if (!TextUtils.isEmpty(eventSecret)) {
                                    uriBuilder.appendQueryParameter("event_secret", eventSecret);
                                }
                                Intent intent = EventDownloadingActivity.buildEventDownloadingIntent(getActivity(), event.getOid(), uriBuilder.toString(), event, getMetricContext());
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            CCLogger.error(TAG, "didFinishRequest", "Check event code access didn't return json format", e);
                        }
                    }
                }

                @Override
                public void didFinishWithError(HubError error) {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    // On any request error the access dialog takes over, with the same event and
                    // download state.
                    // getFragmentManager is null once the fragment is detached, and then no
                    // dialog is shown.
                    if (getFragmentManager() != null) {
                        CheckEventAccessDialog.newInstance(event, getMetricContext(), isDownloaded)
                                .show(getFragmentManager(), null);
                    }
                }
            };
        }

    }

    /**
     * Context used for analytics logging and passed to the download intents and the access dialog.
     */
    public abstract TrackedParameterContext getMetricContext();

    /**
     * Builds the list loader for getLoaderId; getLoaderId's loader must be an
     * EventsListAsyncTaskLoader.
     */
    protected abstract Loader<List<Object>> createLoader();

    /**
     * A new instance is passed on every initLoader and restartLoader call.
     */
    class LightWeightEventsLoaderCallback implements LoaderManager.LoaderCallbacks<List<Object>> {

        @Override
        public Loader<List<Object>> onCreateLoader(int id, Bundle args) {
            return createLoader();
        }

        @Override
        public void onLoadFinished(Loader<List<Object>> loader, List<Object> data) {
            // Each result hides the hint; the scroll listener may show it again when it finds the
            // end.
            hideEventsListHint();
            swipeRefreshLayout.setRefreshing(false);
            // Only an EventsListAsyncTaskLoader reports hasMore; other loaders leave the previous
            // value in place.
            if (loader instanceof EventsListAsyncTaskLoader) {
                adapter.setHasMore(((EventsListAsyncTaskLoader) loader).hasMore());
            }
            adapter.swapData(data);
            // The end state is reset and checked against the new data, not the previous list.
            if (loadMoreListener != null) {
                loadMoreListener.resetAtEnd();
                loadMoreListener.checkHasReachedEnd();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Object>> loader) {
            swipeRefreshLayout.setRefreshing(false);
            // Clearing the field stops the scroll listener from asking a reset loader for more
            // pages.
            BaseEventListFragment.this.loader = null;
        }
    }

    class DownloadedEventsLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Selects only the oid column of event rows whose is_downloaded is 1.
            return new CursorLoader(getContext(), AppContentProvider.getEventsUri(),
                    new String[]{"oid"},
                    "is_downloaded = ?",
                    new String[]{"1"}, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The set is rebuilt on each cursor delivery; a null or empty cursor gives an empty
            // set, so no row is marked downloaded.
            Set<String> downloadedEvents = new HashSet<>();
            if (data != null && data.moveToFirst()) {
                do {
                    String oid = data.getString(data.getColumnIndex("oid"));
                    downloadedEvents.add(oid);
                } while (data.moveToNext());
            }
            adapter.swapDownloadedEvent(downloadedEvents);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }
}
