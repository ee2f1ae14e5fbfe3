package com.dorvavo.magclonerbase.billingutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for Billing API
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /** Listener for notifications sent by the receiver  */
    public interface Listener {
        /** Called when a broadcast about updated purchases is received */
        void onPurchasesUpdated();
    }

    /**
     * The action this receiver is meant to be registered for; onReceive never checks the intent's
     * action, so any delivered broadcast notifies the listener.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PURCHASES_UPDATED_ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    private final Listener listener;

    public IabBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener turns every broadcast into a no-op.
        if (listener != null) {
            listener.onPurchasesUpdated();
        }
    }
}
