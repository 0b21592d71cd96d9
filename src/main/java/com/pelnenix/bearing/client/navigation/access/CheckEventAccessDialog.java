/*
 * Asks the user for an event code in an EditText and posts it as JSON to the directory's
 * access-check URL for the event, with the local access token as a header. newInstance puts the
 * event, a tracking context and whether the event is already downloaded into the fragment
 * arguments. On success, the response's event_secret is read. A downloaded event is then opened
 * with that secret; otherwise a download starts from the event's directory info URL, with the code
 * and secret added. Any error shows a wrong-code toast.
 */
package com.pelnenix.bearing.client.navigation.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventdirectory.controller.EventDownloadingActivity;
import com.pelnenix.bearing.client.eventdirectory.controller.EventOpeningActivity;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.model.LightWeightEvent;
import com.pelnenix.bearing.net.httpclient.CallbackRequestFactory;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.bearing.net.httpclient.NetworkQueue;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.analytics.TrackedParameterContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a locked event's code and checks it with the directory server: a right code opens the
 * event, or downloads it with its secret; a wrong one is told.
 */
public class CheckEventAccessDialog extends DialogFragment {
    private static final String TAG = CheckEventAccessDialog.class.getSimpleName();

    /**
     * Values in the argument Bundle survive the fragment being recreated, unlike fields set on the
     * instance; the event goes in as a Parcelable, the tracking context as a Serializable.
     */
    public static CheckEventAccessDialog newInstance(LightWeightEvent event, TrackedParameterContext metricContext,
                                                     boolean isDownloaded) {
        CheckEventAccessDialog dialog = new CheckEventAccessDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("event", event);
        arguments.putSerializable("metricContext", metricContext);
        arguments.putBoolean("isDownloaded", isDownloaded);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText code = new EditText(getActivity());
        // Giving the EditText an id lets the framework save and restore the typed text with the
        // view's state.
        code.setId(android.R.id.edit);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.event_code_title)
                .setView(code)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> checkCode(code.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void checkCode(String code) {
        // Activity and arguments are captured before the request, because the callback can run
        // after the dialog is gone, when getActivity may return null.
        Activity activity = getActivity();
        Bundle arguments = getArguments();
        LightWeightEvent event = arguments.getParcelable("event");
        try {
            NetworkQueue.CallbackRequest request = CallbackRequestFactory.createRequest(1,
                    new CompassUriBuilder(CompassUriBuilder.UrlType.V3_CHECK_EVENT_ACCESS, event.getOid()).toString(),
                    new HttpClientResultCallback() {
                        @Override
                        public void didStartRequest() {
                        }

                        @Override
                        public void didFinishRequest(int returnCode, HttpHeaders headers, Object result) {
                            String secret = null;
                            try {
                                // A body that is not JSON is logged and leaves secret null, and
                                // the flow goes on without a secret.
                                secret = new JSONObject((String) result).optString("event_secret", null);
                            } catch (JSONException e) {
                                CCLogger.error(TAG, "didFinishRequest", "the access check didn't return json", e);
                            }
                            // A downloaded event needs only its oid, name and secret to open; the
                            // code is not passed on.
                            if (arguments.getBoolean("isDownloaded")) {
                                activity.startActivity(EventOpeningActivity.buildEventOpeningIntent(activity,
                                        event.getOid(), event.getName(), secret));
                                return;
                            }
                            // A code ABC and secret s1 turn info URL …/info into
                            // …/info?short_code=ABC&event_secret=s1; an empty or missing secret
                            // adds only short_code.
                            Uri.Builder url = Uri.parse(event.getDirectoryInfoUrl()).buildUpon()
                                    .appendQueryParameter("short_code", code);
                            if (!TextUtils.isEmpty(secret)) {
                                url.appendQueryParameter("event_secret", secret);
                            }
                            activity.startActivity(EventDownloadingActivity.buildEventDownloadingIntent(activity,
                                    event.getOid(), url.toString(), event,
                                    (TrackedParameterContext) arguments.getSerializable("metricContext")));
                        }

                        @Override
                        public void didFinishWithError(HubError error) {
                            // Every error reported here shows as a wrong code, including a failed
                            // connection with no response.
                            Toast.makeText(activity, R.string.event_code_wrong, Toast.LENGTH_LONG).show();
                        }
                    },
                    new JSONObject().put("short_code", code));
            request.addHeader("Access-Token", AuthenticationHelper.getLocalAccessToken());
            NetworkQueue.getInstance().addToRequestQueue(request);
        } catch (JSONException e) {
            // If building the body fails, no request is queued and the user sees no message.
            CCLogger.error(TAG, "checkCode", "failed to generate request post", e);
        }
    }
}
