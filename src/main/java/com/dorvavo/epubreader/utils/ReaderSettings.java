/*
 * Keeps the reader's text size and night mode in the given SharedPreferences, read back with
 * defaults when nothing has been stored.
 */
package com.dorvavo.epubreader.utils;

import android.content.SharedPreferences;

public class ReaderSettings {

    public static final double LINE_HEIGHT_RATIO = 1.2;

    /**
     * These are the text size steps; getTextSize falls back to TEXT_SIZE_M when no size is stored,
     * and setTextSize stores whatever int it is given.
     */
    public static final int TEXT_SIZE_XS = 60;
    public static final int TEXT_SIZE_S = 80;
    public static final int TEXT_SIZE_M = 100;
    public static final int TEXT_SIZE_L = 120;
    public static final int TEXT_SIZE_XL = 140;

    private static final String TEXT_SIZE_KEY = "textsize";
    public static final String NIGHT_MODE_PREF_KEY = "epub_nightmode";
    /**
     * Night mode values are stored under NIGHT_MODE_PREF_KEY, and NIGHT_MODE_OFF is returned when
     * none has been stored.
     */
    public static int NIGHT_MODE_OFF = 0;
    public static int NIGHT_MODE_ON = 1;
    public static int NIGHT_MODE_SYSTEM = 2;

    private final SharedPreferences prefs;

    public ReaderSettings(SharedPreferences prefs){
        this.prefs = prefs;
    }


    public int getTextSize(){
        return prefs.getInt(TEXT_SIZE_KEY, TEXT_SIZE_M);
    }


    public void setTextSize(int newSize){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TEXT_SIZE_KEY, newSize);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already sees the new value.
        editor.apply();
    }

    public int getNightMode(){
        return prefs.getInt(NIGHT_MODE_PREF_KEY, NIGHT_MODE_OFF);
    }

    public void setNightMode(int mode){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NIGHT_MODE_PREF_KEY, mode);
        editor.apply();
    }
}
