/*
 * Shows the event list handed in by swapData, marks rows whose oid is in the downloaded set, and
 * adds one loading row after setHasMore(true). Row taps and the delete action go to the
 * IEventAction listener, which must be set before any row is tapped. Every change calls
 * notifyDataSetChanged, so the whole list rebinds.
 */
package com.pelnenix.bearing.client.eventdirectory.event;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.model.LightWeightEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of an event list, each marked when its event is downloaded, and a loading row below
 * them while the list has more pages. A tap on a row opens its event; its delete action, revealed
 * by a swipe, deletes it.
 */
public class EventsListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_EVENT = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Every item must be a LightWeightEvent, since binding and removal cast it.
     */
    private List<Object> events = new ArrayList<>();
    private Set<String> downloadedEvents = new HashSet<>();
    private boolean hasMore;
    private IEventAction eventActionListener;

    public void setEventActionListener(IEventAction eventActionListener) {
        this.eventActionListener = eventActionListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void swapData(List<Object> data) {
        // Null gives an empty list; otherwise this is a copy, so later changes to the caller's
        // list do not show until it is swapped again.
        events = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void swapDownloadedEvent(Set<String> downloadedEvents) {
        // The set is kept as given, not copied.
        this.downloadedEvents = downloadedEvents;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first row with the same oid; an oid that is not in the list changes
     * nothing.
     */
    public void removeAnEvent(LightWeightEvent event) {
        for (int i = 0; i < events.size(); i++) {
            if (((LightWeightEvent) events.get(i)).getOid().equals(event.getOid())) {
                events.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With 10 events and more pages to come there are 11 rows, and position 10 is the loading
        // row.
        return events.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < events.size() ? TYPE_EVENT : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            // ViewHolder is abstract, hence the empty anonymous subclass around the spinner.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row needs no binding.
        if (holder instanceof EventViewHolder) {
            LightWeightEvent event = (LightWeightEvent) events.get(position);
            boolean isDownloaded = downloadedEvents.contains(event.getOid());
            EventViewHolder eventHolder = (EventViewHolder) holder;
            eventHolder.name.setText(event.getName());
            eventHolder.downloaded.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
            // Hidden on every bind, because recycled holders may still show the action from an
            // earlier swipe.
            eventHolder.deleteAction.setVisibility(View.GONE);
            // isDownloaded is taken at bind time; a later swapDownloadedEvent rebinds the rows and
            // so updates it.
            eventHolder.itemView.setOnClickListener(v -> eventActionListener.openEvent(event, isDownloaded));
            eventHolder.deleteAction.setOnClickListener(v -> eventActionListener.deleteEvent(event));
        }
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View downloaded;
        final View deleteAction;

        EventViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.event_name);
            downloaded = itemView.findViewById(R.id.event_downloaded);
            deleteAction = itemView.findViewById(R.id.event_delete_action);
        }
    }
}
