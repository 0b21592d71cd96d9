/*
 * Confirms and then deletes an event's downloaded data: first its own tables, then its row in the
 * app's events. Build it with newInstance so the event sits in the arguments. The listeners are
 * optional; one is told of the deletion and the other of every close.
 */
package com.pelnenix.bearing.client.eventdirectory.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.eventdirectory.event.EventListFragment;
import com.pelnenix.bearing.client.model.LightWeightEvent;
import com.pelnenix.bearing.client.util.db.AppContentProvider;
import com.pelnenix.bearing.client.util.db.EventContentProvider;

/**
 * Asks before deleting an event's local data. A deleted hidden event is announced to the other
 * event lists, with the loader id of the list it was deleted from.
 */
public class EventDeletionConfirmDialog extends DialogFragment {
    public static final String TAG = EventDeletionConfirmDialog.class.getSimpleName();

    public interface OnDeletedListener {
        void onEventDeleted(LightWeightEvent event);
    }

    public interface OnDismissedListener {
        void onDialogDismissed();
    }

    /**
     * These are plain fields, not arguments, so a dialog the framework recreates has no listeners
     * until they are set again; until then no broadcast or callback happens.
     */
    private OnDeletedListener onDeletedListener;
    private OnDismissedListener onDismissedListener;

    public static EventDeletionConfirmDialog newInstance(LightWeightEvent event) {
        EventDeletionConfirmDialog dialog = new EventDeletionConfirmDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("event", event);
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setOnDeletedListener(OnDeletedListener onDeletedListener) {
        this.onDeletedListener = onDeletedListener;
    }

    public void setOnDismissedListener(OnDismissedListener onDismissedListener) {
        this.onDismissedListener = onDismissedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is null without newInstance's arguments, and getName would then throw.
        LightWeightEvent event = getArguments().getParcelable("event");
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.event_delete_confirm, event.getName()))
                .setPositiveButton(R.string.event_delete, (dialog, which) -> deleteEvent(event))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void deleteEvent(LightWeightEvent event) {
        ContentResolver resolver = getActivity().getContentResolver();
        // Removes the event's own tables before its directory row, using the same oid for both.
        resolver.delete(EventContentProvider.buildEventUri(event.getOid()).build(), null, null);
        resolver.delete(AppContentProvider.getEventsUri(), "oid = ?", new String[]{event.getOid()});
        // The loader id can only be read from an EventListFragment, so with any other listener a
        // hidden event is deleted without the broadcast.
        if ("hidden".equals(event.getType()) && onDeletedListener instanceof EventListFragment) {
            Intent intent = new Intent("com.pelnenix.event.HiddenEventDeleted")
                    .putExtra("ParamLoaderId", ((EventListFragment) onDeletedListener).getLoaderId())
                    .putExtra("ParamDeleteHiddenEvent", event);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        // Called after both deletes, so the listener can drop the row knowing the data is gone.
        if (onDeletedListener != null) {
            onDeletedListener.onEventDeleted(event);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, whether after Delete, after Cancel or after a tap outside the
        // dialog.
        if (onDismissedListener != null) {
            onDismissedListener.onDialogDismissed();
        }
    }
}
