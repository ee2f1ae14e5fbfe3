// Stand-in for com.amazon.device.messaging.ADMMessageReceiver (Amazon Device Messaging, not
// served on Maven Central): passes ADM's REGISTRATION and RECEIVE broadcasts to the app's
// ADMMessageHandlerBase service.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {

    private final Class<?> handlerServiceClass;

    public ADMMessageReceiver(Class<?> handlerServiceClass) {
        this.handlerServiceClass = handlerServiceClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClass(context, handlerServiceClass));
    }
}
