/*
 * Gets an Amazon Device Messaging registration id and hands it to PushRegistration. register()
 * passes a cached id on straight away, or calls startRegister and lets the id arrive later in
 * MessageHandler.onRegistered. MessageReceiver binds ADM's broadcasts to MessageHandler, which
 * also turns each incoming message into a notification.
 */
package com.dorvavo.magclonerbase.push.amazon;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.messaging.ADM;
import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.dorvavo.magclonerbase.push.PmGcmListenerService;
import com.dorvavo.magclonerbase.push.PushRegistration;
import com.dorvavo.magclonerreader.util.Logger;
import com.ultimamedia.interiormotives.R;

/**
 * Registers the install with Amazon Device Messaging where the device has it. The token comes
 * back to MessageHandler, which sends it to the server and shows the messages that arrive.
 */
public class AmazonPushRegistrar {

    private static final String TAG = "AmazonPushRegistrar";
    private final Context context;

    public AmazonPushRegistrar(Context context) {
        // Only the application context is kept, so a registrar built from an Activity does not
        // hold on to that Activity.
        this.context = context.getApplicationContext();
    }

    public void register() {
        ADM adm = new ADM(context);
        // Without ADM on the device the call ends silently.
        if (!adm.isSupported()) {
            return;
        }
        String token = adm.getRegistrationId();
        // startRegister returns at once, and the id comes back later through MessageHandler.
        if (token == null) {
            adm.startRegister();
        } else if (!PushRegistration.isRegistered(context)) {
            // An id exists but PushRegistration reports no registration, so the cached id is sent
            // without asking ADM again.
            PushRegistration.onTokenReceived(context, token);
        }
    }

    public static class MessageHandler extends ADMMessageHandlerBase {

        public MessageHandler() {
            super(MessageHandler.class.getName());
        }

        @Override
        protected void onRegistered(String registrationId) {
            PushRegistration.onTokenReceived(this, registrationId);
        }

        @Override
        protected void onUnregistered(String registrationId) {
        }

        @Override
        protected void onRegistrationError(String errorId) {
            // The failure is only logged; the next register() call finds no id and starts
            // registration again.
            Logger.logWarning(TAG, "ADM registration failed: " + errorId);
        }

        @Override
        protected void onMessage(Intent intent) {
            PmGcmListenerService.showNotification(this,
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE),
                    getString(R.string.app_name), intent.getExtras());
        }
    }

    public static class MessageReceiver extends ADMMessageReceiver {
        public MessageReceiver() {
            // This binding is what routes ADM intents to MessageHandler's callbacks.
            super(MessageHandler.class);
        }
    }
}
