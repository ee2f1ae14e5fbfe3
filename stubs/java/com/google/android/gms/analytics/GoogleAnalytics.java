// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services analytics,
// not served on Maven Central). Hands out trackers and dispatches their hits to the log, as the
// service's own debug logging does; nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class GoogleAnalytics {

    private static final String TAG = "GAv4";
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    void dispatch(Map<String, String> hit) {
        Log.v(TAG, "Hit: " + new TreeMap<>(hit));
    }
}
