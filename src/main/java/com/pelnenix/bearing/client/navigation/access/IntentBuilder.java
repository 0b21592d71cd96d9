package com.pelnenix.bearing.client.navigation.access;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelnenix.bearing.client.eventdirectory.controller.EventOpeningActivity;

public class IntentBuilder {

    /** Opens an nx link ("nx://people/12") in the screen of the selected event. */
    public Intent buildBaseActivityIntentFromNxUrl(Context context, String url) {
        // Every link opens EventOpeningActivity, with the parsed link set as the intent's data.
        return new Intent(context, EventOpeningActivity.class).setData(Uri.parse(url));
    }
}
