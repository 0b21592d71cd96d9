/*
 * Shows the data centers as a single-choice list with the stored one checked. Picking one stores
 * it, broadcasts a local refresh request so the event lists reload, and closes the dialog.
 */
package com.pelnenix.bearing.client.eventdirectory.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.global.helper.PreferencesHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Chooses the data center whose events the directory lists; every list then reloads.
 */
public class DataCenterSwitchDialog extends DialogFragment {
    /**
     * Positions must match the entries of R.array.data_centers, because the tapped index picks the
     * stored value from this list.
     */
    private static final List<String> DATA_CENTERS = Arrays.asList("us", "eu");

    /** source tells who opens the dialog: 2 a signed-in user, 3 anyone else. */
    public static DataCenterSwitchDialog newInstance(int source) {
        DataCenterSwitchDialog dialog = new DataCenterSwitchDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("source", source);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A stored value that is not in the list gives -1, which leaves no item checked.
        int selected = DATA_CENTERS.indexOf(PreferencesHelper.getSelectedAppDataCenter());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.data_center_switch_title)
                .setSingleChoiceItems(R.array.data_centers, selected, (dialog, which) -> {
                    // Stored before the broadcast, so receivers that reload already read the new
                    // data center.
                    PreferencesHelper.setSelectedAppDataCenter(DATA_CENTERS.get(which));
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("com.pelnenix.eventDirectory.needsRefresh"));
                    dialog.dismiss();
                })
                .create();
    }
}
