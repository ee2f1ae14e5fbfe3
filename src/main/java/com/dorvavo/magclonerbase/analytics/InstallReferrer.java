/*
 * Sends one Install event, labelled with the package name, and records a flag in the default
 * SharedPreferences so that every later call returns without sending.
 */
package com.dorvavo.magclonerbase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;

/**
 * Reports the install once, the first time a login finishes after it.
 */
public class InstallReferrer {

    private static final String KEY_INSTALL_TRACKED = "install_tracked";

    public static void trackInstall(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Once the flag is true, nothing is sent again for the life of the app's data.
        if (prefs.getBoolean(KEY_INSTALL_TRACKED, false)) {
            return;
        }
        // The flag is set before the event is sent; apply writes it to disk asynchronously, but a
        // second call in the same process already reads true.
        prefs.edit().putBoolean(KEY_INSTALL_TRACKED, true).apply();
        GoogleAnalyticsHelper.sendEvent(context, "Install", "Install", context.getPackageName());
    }
}
