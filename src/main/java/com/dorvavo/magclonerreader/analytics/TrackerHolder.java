/*
 * Holds a server-data sender and a Google Analytics tracker; flush has an empty body, so it does
 * nothing.
 */
package com.dorvavo.magclonerreader.analytics;

import com.google.android.gms.analytics.Tracker;

public class TrackerHolder {

    private final MagClonerServerData serverData;
    private final Tracker tracker;


    public TrackerHolder(MagClonerServerData serverData, Tracker gaTracker) {
        this.serverData = serverData;
        this.tracker = gaTracker;
    }

    public void flush(){
    }

}
