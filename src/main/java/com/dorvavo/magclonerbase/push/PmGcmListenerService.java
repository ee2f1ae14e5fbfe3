/*
 * Turns each incoming push message into a notification that opens the app's launch screen.
 * onCreate injects the notification manager and app info. onMessageReceived passes both, with the
 * message data, to the static showNotification, which takes everything it uses as arguments.
 */
package com.dorvavo.magclonerbase.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.google.android.gms.gcm.GcmListenerService;
import com.ultimamedia.interiormotives.R;

import javax.inject.Inject;

/**
 * Receives push messages and shows each as a notification that opens the app.
 */
public class PmGcmListenerService extends GcmListenerService {

    /**
     * One channel id shared by every push notification; on Android 8 and later the channel is
     * created under it before each notify.
     */
    private static final String CHANNEL_ID = "push";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    @Inject
    protected NotificationManager notificationManager;
    @Inject
    protected AppInfo appInfo;

    @Override
    public void onCreate() {
        // Injection follows super.onCreate and must be done before a message arrives, because
        // onMessageReceived reads both fields.
        super.onCreate();
        ((BaseApplication) getApplication()).getAppComponent2().inject(this);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        showNotification(this, notificationManager, appInfo.getAppName(), data);
    }

    /**
     * A message without a title takes the app's name; one without text shows nothing.
     */
    public static void showNotification(Context context, NotificationManager manager, String appName, Bundle data) {
        String message = data != null ? data.getString(KEY_MESSAGE) : null;
        if (message == null) {
            return;
        }
        // The app name is used only when the title key is missing or null, so an empty title stays
        // empty.
        String title = data.getString(KEY_TITLE, appName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT gives every notification the same PendingIntent,
        // updated in place.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.notification_color))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The id keeps the low 28 bits of the current time, a non-negative int that differs for
        // messages in different milliseconds, so a new notification does not replace an older one.
        // The id repeats after 2^28 ms, about 74.6 hours.
        manager.notify((int) (System.currentTimeMillis() & 0xfffffff), builder.build());
    }
}
