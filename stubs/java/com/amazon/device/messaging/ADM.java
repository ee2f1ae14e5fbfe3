// Stand-in for com.amazon.device.messaging.ADM (Amazon Device Messaging, not served on Maven
// Central; on a device the Amazon system service does this work). startRegister gives the app a
// random registration id, keeps it in the app's preferences and announces it with the
// REGISTRATION broadcast that ADMMessageReceiver hands to the app's handler.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class ADM {

    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";

    private static final String PREFS_NAME = "com.amazon.device.messaging";

    private final Context context;
    private final SharedPreferences prefs;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isSupported() {
        return true;
    }

    public String getRegistrationId() {
        return prefs.getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        String registrationId;
        synchronized (ADM.class) {
            registrationId = getRegistrationId();
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString();
                prefs.edit().putString(EXTRA_REGISTRATION_ID, registrationId).apply();
            }
        }
        context.sendBroadcast(new Intent(ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }
}
