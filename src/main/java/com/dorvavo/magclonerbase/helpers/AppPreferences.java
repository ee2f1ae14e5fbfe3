/*
 * Adds two one-shot flags on top of AppPrefs, stored in the SharedPreferences it wraps. Each check
 * reads its key with a default of true and, when it is true, writes false back. The first call
 * therefore returns true and every later call returns false until the key is removed.
 */
package com.dorvavo.magclonerbase.helpers;

import android.content.SharedPreferences;

import com.dorvavo.magclonerreader.prefs.AppPrefs;

public class AppPreferences extends AppPrefs {

    final static String SHOULD_SHOW_NAV_DRAWER_KEY = "prefsshouldshownavdrawer";
    final static String SHOULD_ANIMATE_SPECIALS_KEY = "prefsshouldanimatespecials";

    public AppPreferences(SharedPreferences prefs) {
        super(prefs);
    }

    public boolean shouldShowNavDrawer() {
        boolean showDrawer = prefs.getBoolean(SHOULD_SHOW_NAV_DRAWER_KEY, true);
        if (showDrawer) {
            // if we haven't shown the drawer, set the pref to false
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(SHOULD_SHOW_NAV_DRAWER_KEY, false);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a second call right after already reads false.
            editor.apply();
        }
        return showDrawer;
    }

    public boolean shouldAnimateSpecials() {
        // Same read-then-clear pattern as shouldShowNavDrawer, on its own key, so the two flags
        // are used up independently.
        boolean shouldAnimate = prefs.getBoolean(SHOULD_ANIMATE_SPECIALS_KEY, true);
        if (shouldAnimate) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(SHOULD_ANIMATE_SPECIALS_KEY, false);
            editor.apply();
        }
        return shouldAnimate;
    }
}
