/*
 * Hands out SharedPreferences from a stored Context: either the app-wide default preferences or a
 * named file opened with MODE_PRIVATE, which only this app can access.
 */
package com.dorvavo.magclonerreader.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Easy to use preference provider.
 */
public class PrefsProvider {

  private Context context;

  public PrefsProvider(Context context) {
    this.context = context;
  }

  public SharedPreferences getDefaultPrefs() {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public SharedPreferences getPrefs(String filename) {
    return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
  }

}
