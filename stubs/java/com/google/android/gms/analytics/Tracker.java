// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics, not
// served on Maven Central). Keeps the tracker's own parameters and merges them into each hit it
// sends through GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void setAppName(String appName) {
        params.put("&an", appName);
    }

    public void setAppId(String appId) {
        params.put("&aid", appId);
    }

    public void setAppVersion(String appVersion) {
        params.put("&av", appVersion);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        analytics.dispatch(all);
    }
}
