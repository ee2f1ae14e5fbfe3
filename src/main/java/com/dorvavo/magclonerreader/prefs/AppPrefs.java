/*
 * Reads and writes the app's stored settings through SharedPreferences in two ways: instance
 * methods use the SharedPreferences passed to the constructor, while static methods look up the
 * default shared preferences for a Context on each call. Writers build an Editor, put one value
 * and call commit, which writes synchronously before returning. Many static methods treat a null
 * Context as a skipped write or return a fixed fallback value. Several reminder checks compare a
 * stored time in milliseconds against the current time minus one week.
 */
package com.dorvavo.magclonerreader.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * This class is a container for preferences and constants used by this app. This is a root class and the main place
 * where preferences settings live.
 */
public class AppPrefs {

  /**
   * Backing store for every instance method, read directly by subclasses; static methods ignore it
   * and use the Context's default preferences instead.
   */
  protected final SharedPreferences prefs;

  public AppPrefs(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  public SharedPreferences getPrefs() {
    return prefs;
  }

  /**
   * Returns a new Editor on each call; its changes persist only after commit or apply.
   */
  public SharedPreferences.Editor getPrefsEditor() {
    return prefs.edit();
  }

  /**
   * The numeric title id is appended to this prefix so each title gets its own key, e.g. title 17
   * is stored under "lastupdate_217".
   */
  private static final String LAST_UPDATE_PREFIX = "lastupdate_2";
  private static final String REGISTRATION_ID_KEY = "registrationid";

  /**
   * These two keys are public so other code can name them; the private keys below are read and
   * written only by methods of this class.
   */
  public static final String SEEN_WELCOME_KEY = "prefsseenwelcomescreen";
  public static final String ENABLE_ANALYTICS_KEY = "prefsenableanalytics";
  private static final String GCM_LAST_APP_VERSION_KEY = "gcmlastappversion";
  private static final String GCM_EXPIRY_KEY = "gcmexpiry";
  private static final String LAST_TITLES_UPDATE_KEY = "lasttitlesupdate";
  private static final String DISMISSED_SIGNUP_KEY = "pmdismissedsignupscreen";
  private static final String PRESSED_REMIND_ME_KEY = "prefspressedremindme";
  private static final String PRESSED_UPDATE_LATER_KEY = "prefspressedupdatelater";
  private static final String HAS_RESTORED_KEY = "prefshasrestored2";
  private static final String STORAGE_LOCATION_KEY = "prefsstoragelocation";
  private static final String SHOW_TOOLTIP_PREVIEW_KEY = "prefsshowtooltippreview";
  private static final String DEVELOPER_MODE_KEY = "prefsdevelopermode";
  private static final String SHOW_DEVELOPER_OPTIONS_KEY = "prefsshowdeveloperoptions";
  private static final String SEEN_RATING_KEY = "prefsseenrating";
  private static final String RATING_TIMER_KEY = "prefsratingtimer";
  private static final String AMAZON_MIGRATION_KEY = "amazon_migration";

  /**
   * One week in milliseconds: 1000 × 60 × 60 × 24 × 7 = 604,800,000; the 1000L literal keeps the
   * product in long arithmetic.
   */
  private static long WEEK_MILLIS = 1000L * 60L * 60L * 24L * 7L;

  /**
   * Returns 0 both when the Context is null and when no time has been stored for this title.
   */
  public static long getLastUpdate(Context context, int titleId) {
    if (context != null) {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getLong(LAST_UPDATE_PREFIX + titleId, 0L);
    } else {
      return 0L;
    }
  }

  public static void setLastUpdate(Context context, long lastUpdate, int titleId) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putLong(LAST_UPDATE_PREFIX + titleId, lastUpdate);
      e.commit();
    }
  }

  public static long getLastTitlesUpdate(Context context) {
    if (context != null) {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getLong(LAST_TITLES_UPDATE_KEY, 0L);
    } else {
      return 0L;
    }
  }

  public static void setLastTitlesUpdate(Context context, long lastUpdate) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putLong(LAST_TITLES_UPDATE_KEY, lastUpdate);
      e.commit();
    }
  }

  /**
   * An empty string is returned both for a null Context and when no id has been stored.
   */
  public static String getRegistrationId(Context context) {
    if (context == null) {
      return "";
    } else {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getString(REGISTRATION_ID_KEY, "");
    }
  }

  public static void setRegistrationId(Context context, String registrationId) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putString(REGISTRATION_ID_KEY, registrationId);
      e.commit();
    }
  }

  /**
   * Integer.MIN_VALUE is returned both for a null Context and when no version has been stored.
   */
  public static int getGcmLastAppVersion(Context context) {
    if (context != null) {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getInt(GCM_LAST_APP_VERSION_KEY, Integer.MIN_VALUE);
    } else {
      return Integer.MIN_VALUE;
    }
  }

  public static void setGcmLastAppVersion(Context context, int appVersion) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putInt(GCM_LAST_APP_VERSION_KEY, appVersion);
      e.commit();
    }
  }

  /**
   * A null Context yields -1, while a missing stored value yields Integer.MIN_VALUE widened to
   * long, so the two cases give different results.
   */
  public static long getGcmExpiry(Context context) {
    if (context == null) {
      return -1L;
    } else {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getLong(GCM_EXPIRY_KEY, Integer.MIN_VALUE);
    }
  }

  public static void setGcmExpiry(Context context, long time) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putLong(GCM_EXPIRY_KEY, time);
      e.commit();
    }
  }

  public static boolean isSignupScreenDismissed(Context context) {
    if (context != null) {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getBoolean(DISMISSED_SIGNUP_KEY, false);
    } else {
      return false;
    }
  }

  /**
   * Reads the same key as isSignupScreenDismissed, but from the injected preferences rather than
   * the Context's default ones.
   */
  public boolean isSignupDismissed() {
    return prefs.getBoolean(DISMISSED_SIGNUP_KEY, false);
  }

  public static void dismissSignupScreen(Context context) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putBoolean(DISMISSED_SIGNUP_KEY, true);
      e.commit();
    }
  }

  // Returns true until the preview has been marked as shown, and marks it as shown
  public static boolean consumeTooltipPreview(Context context) {

    // A missing key reads as false, so the first call computes true; the write below then stores
    // true, and later calls return false while that value stays stored.
    boolean showTooltip = !getDefaultPrefs(context).getBoolean(SHOW_TOOLTIP_PREVIEW_KEY, false);

    SharedPreferences.Editor e = getEditor(context);
    e.putBoolean(SHOW_TOOLTIP_PREVIEW_KEY, true);
    e.commit();

    return showTooltip;
  }

  public boolean isRemindMeDue() {

    // A missing press time reads as 0, so the reminder counts as due until a press is recorded.
    // Example: a press 8 days ago lies below now minus 604,800,000, giving true; a press 6 days
    // ago gives false.
    long pressTime = prefs.getLong(PRESSED_REMIND_ME_KEY, 0);

    Calendar now = Calendar.getInstance();
    long nowMillis = now.getTimeInMillis();

    boolean isDue = (pressTime < nowMillis - WEEK_MILLIS);

    return isDue;
  }

  /**
   * Stores the current time in milliseconds in the Context's default preferences, while
   * isRemindMeDue reads the same key from the injected preferences.
   */
  public static void recordRemindMePressed(Context context) {
    Calendar now = Calendar.getInstance();
    long nowMillis = now.getTimeInMillis();

    SharedPreferences.Editor e = getEditor(context);
    e.putLong(PRESSED_REMIND_ME_KEY, nowMillis);
    e.commit();
  }

  public boolean isRatingPromptDue() {

    // Once the rating is marked seen the prompt is not due; otherwise it becomes due more than one
    // week after the time stored by resetRatingTimer.
    if (prefs.getBoolean(SEEN_RATING_KEY, false) == false) {

      Calendar now = Calendar.getInstance();
      long nowMillis = now.getTimeInMillis();

      // With no timer stored, the current time is the default, so nowMillis > nowMillis +
      // WEEK_MILLIS is false and the prompt stays not due until a timer is saved.
      long installDate = prefs.getLong(RATING_TIMER_KEY, nowMillis);

      if (nowMillis > installDate + WEEK_MILLIS) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Restarts the one-week wait used by isRatingPromptDue by storing the current time.
   */
  public static void resetRatingTimer(Context context) {

    Calendar now = Calendar.getInstance();
    long nowMillis = now.getTimeInMillis();

    SharedPreferences.Editor e = getEditor(context);
    e.putLong(RATING_TIMER_KEY, nowMillis);
    e.commit();
  }

  public static void markRatingSeen(Context context) {
    // Sets the flag that makes isRatingPromptDue return false whatever the stored timer holds.
    getDefaultPrefs(context).edit().putBoolean(SEEN_RATING_KEY, true).commit();
  }

  /**
   * A null Context reports true, the same answer as after a restore has been recorded.
   */
  public static boolean hasRestored(Context context) {

    if (context == null) {
      return true;
    } else {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getBoolean(HAS_RESTORED_KEY, false);
    }
  }

  public static void setHasRestored(Context context, boolean hasRestored) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putBoolean(HAS_RESTORED_KEY, hasRestored);
      e.commit();
    }
  }

  /**
   * The caller supplies the fallback returned when no location has been stored.
   */
  public String getStorageLocation(String defaultStorage) {
    return prefs.getString(STORAGE_LOCATION_KEY, defaultStorage);
  }

  public void setStorageLocation(String newLocation) {
    SharedPreferences.Editor e = prefs.edit();
    e.putString(STORAGE_LOCATION_KEY, newLocation);
    e.commit();
  }

  /**
   * Writes the same key as setStorageLocation, but into the Context's default preferences, for
   * callers without an instance.
   */
  public static void setStorageLocationStatic(Context context, String newLocation) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putString(STORAGE_LOCATION_KEY, newLocation);
      e.commit();
    }
  }

  public static boolean isUpdateLaterDue(Context context) {

    // Same one-week rule as isRemindMeDue, applied to the update-later press time; a missing time
    // reads as 0 and so counts as due.
    long pressTime = getDefaultPrefs(context).getLong(PRESSED_UPDATE_LATER_KEY, 0);

    Calendar now = Calendar.getInstance();
    long nowMillis = now.getTimeInMillis();

    boolean isDue = (pressTime < nowMillis - WEEK_MILLIS);

    return isDue;
  }

  public static void recordUpdateLaterPressed(Context context) {
    Calendar now = Calendar.getInstance();
    long nowMillis = now.getTimeInMillis();

    SharedPreferences.Editor e = getEditor(context);
    e.putLong(PRESSED_UPDATE_LATER_KEY, nowMillis);
    e.commit();
  }

  /**
   * Analytics count as enabled both when nothing is stored and when the Context is null.
   */
  public static boolean isAnalyticsEnabled(Context context) {
    if (context != null) {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getBoolean(ENABLE_ANALYTICS_KEY, true);
    } else {
      return true;
    }
  }

  public static void setAnalyticsEnabled(Context context, boolean enabled) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putBoolean(ENABLE_ANALYTICS_KEY, enabled);
      e.commit();
    }
  }

  /**
   * A null Context reports true; with a Context the stored value is read, defaulting to false.
   */
  public static boolean isDeveloperMode(Context context) {
    if (context == null) {
      return true;
    } else {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getBoolean(DEVELOPER_MODE_KEY, false);
    }
  }

  public static boolean isShowDeveloperOptions(Context context) {
    if (context != null) {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getBoolean(SHOW_DEVELOPER_OPTIONS_KEY, false);
    } else {
      return false;
    }
  }

  public static void setShowDeveloperOptions(Context context, boolean showDeveloperOptions) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putBoolean(SHOW_DEVELOPER_OPTIONS_KEY, showDeveloperOptions);
      e.commit();
    }
  }

  /**
   * Kept as a plain boolean through getFlag and setFlag, so it reads false until marked done.
   */
  public static boolean isAmazonMigrationDone(Context context) {
    return getFlag(context, AMAZON_MIGRATION_KEY);
  }

  public static void markAmazonMigrationDone(Context context) {
    setFlag(context, AMAZON_MIGRATION_KEY, true);
  }

  /**
   * Generic boolean reader over the default preferences; any key not yet stored reads as false.
   */
  public static boolean getFlag(Context context, String key) {
    return getDefaultPrefs(context).getBoolean(key, false);
  }

  public static void setFlag(Context context, String key, boolean value) {
    if (context != null) {
      SharedPreferences.Editor edit = getEditor(context);
      edit.putBoolean(key, value);
      edit.commit();
    }
  }

  /**
   * Easy function to get default preferences. {@link PreferenceManager#getDefaultSharedPreferences(android.content.Context)}
   */
  public static SharedPreferences getDefaultPrefs(Context context) {
    // Every static reader and writer in this class reaches storage through this method, directly
    // or via getEditor.
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static SharedPreferences.Editor getEditor(Context context) {
    return getDefaultPrefs(context).edit();
  }

}
