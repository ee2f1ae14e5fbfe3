package com.dorvavo.magclonerbase.push.google;

import android.app.Activity;
import android.content.Context;

import com.dorvavo.magclonerbase.push.PushRegistration;
import com.dorvavo.magclonerreader.util.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ultimamedia.interiormotives.R;

/**
 * Registers the install with Google Cloud Messaging, off the main thread, unless it holds a
 * current token already, and sends the token to the server.
 */
public class GcmPushRegistrar {

    private static final String TAG = "GcmPushRegistrar";
    private final Context context;

    public GcmPushRegistrar(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public void register() {
        if (PushRegistration.isRegistered(context)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = GoogleCloudMessaging.getInstance(context)
                            .register(context.getString(R.string.gcm_sender_id));
                    PushRegistration.onTokenReceived(context, token);
                } catch (Exception e) {
                    Logger.logWarning(TAG, "GCM registration failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
