/*
 * Shows an indeterminate progress dialog with the loading text. It uses the light Material dialog
 * theme when setStyle(APP) was called before the dialog is built, and the activity's default
 * dialog theme otherwise.
 */
package com.pelnenix.bearing.client.eventguide.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelnenix.bearing.R;

/**
 * A spinner with a message, in the app's theme once the APP style is set.
 */
public class ThemedProgressDialogFragment extends DialogFragment {

    public enum Style {
        APP
    }

    /**
     * Null until setStyle is called; it is not kept in arguments, so a recreated dialog uses the
     * default theme.
     */
    private Style style;

    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity(), style == Style.APP
                ? android.R.style.Theme_Material_Light_Dialog : 0);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.loading));
        return dialog;
    }
}
