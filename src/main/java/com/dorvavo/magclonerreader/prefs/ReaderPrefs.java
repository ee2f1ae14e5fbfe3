/*
 * Extends the app preferences with reader settings: video downloads, maximum zoom, how-to-read
 * hints, page layout and the last page read per issue. Instance methods use the injected
 * preferences; static ones use the Context's default preferences. Last-page keys join a prefix
 * with the issue's guid, and custom and non-custom reading have separate prefixes, so the two
 * positions are stored independently.
 */
package com.dorvavo.magclonerreader.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvavo.magclonerreader.datamodel.Issue;

public class ReaderPrefs extends AppPrefs {

  private static final String DOWNLOAD_VIDEOS_KEY = "downloadvideos";
  private static final String MAX_ZOOM_KEY = "maxzoom";
  private static final String SEEN_HOW_TO_READ_KEY = "seenhowtoread";
  private static final String SEEN_HOW_TO_READ_CUSTOM_KEY = "seenhowtoreadcustom";
  private static final String LAST_PAGE_READ_PREFIX = "lastpageread_";
  private static final String LAST_PAGE_READ_CUSTOM_PREFIX = "lastpagereadcustom_";
  private static final String RETURN_LAST_KEY = "returnlast";
  private static final String DOUBLE_PAGE_LAND_KEY = "doublepageland";

  public ReaderPrefs(SharedPreferences prefs) {
    super(prefs);
  }

  public boolean isDownloadVideos() {
    return prefs.getBoolean(DOWNLOAD_VIDEOS_KEY, false);
  }

  public Float getMaxZoom() {
    // Maximum zoom is stored as a string and parsed into a Float, with "3" as the default; a
    // stored value that is not a number makes Float.valueOf throw NumberFormatException.
    return Float.valueOf(prefs.getString(MAX_ZOOM_KEY, "3"));
  }

  public boolean hasSeenHowToRead(boolean custom) {
    return prefs.getBoolean(custom ? SEEN_HOW_TO_READ_CUSTOM_KEY : SEEN_HOW_TO_READ_KEY, false);
  }

  public void setSeenHowToRead(boolean sawIt, boolean custom) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(custom ? SEEN_HOW_TO_READ_CUSTOM_KEY : SEEN_HOW_TO_READ_KEY, sawIt);
    // apply writes asynchronously, unlike the commit calls used by the other writers here.
    editor.apply();
  }

  public boolean isReturnToLast() {
    return prefs.getBoolean(RETURN_LAST_KEY, true);
  }

  public boolean isDoublePageLandscape() {
    return prefs.getBoolean(DOUBLE_PAGE_LAND_KEY, true);
  }

  public static int getLastPageRead(Context context, Issue issue, boolean custom) {
    if (context != null && issue != null) {

      SharedPreferences prefs = getDefaultPrefs(context);
      // With no stored page, the value of issue.getPageNumber(0) is returned; a null Context or
      // Issue gives 0.
      return prefs.getInt(custom ? LAST_PAGE_READ_CUSTOM_PREFIX + issue.getGuid() : LAST_PAGE_READ_PREFIX + issue.getGuid(), issue.getPageNumber(0));

    } else {
      return 0;
    }
  }

  /**
   * Writes through the injected preferences, while getLastPageRead reads the Context's default
   * preferences.
   */
  public void setLastPageRead(Issue issue, int pageRead, boolean custom) {
    if (issue != null) {

      SharedPreferences.Editor e = getPrefsEditor();
      e.putInt(custom ? LAST_PAGE_READ_CUSTOM_PREFIX + issue.getGuid() : LAST_PAGE_READ_PREFIX + issue.getGuid(), pageRead);
      e.commit();
    }
  }

  public static void setLastPageReadStatic(Context context, Issue issue, int pageRead, boolean custom) {
    if (context != null && issue != null) {

      SharedPreferences.Editor e = getEditor(context);
      e.putInt(custom ? LAST_PAGE_READ_CUSTOM_PREFIX + issue.getGuid() : LAST_PAGE_READ_PREFIX + issue.getGuid(), pageRead);
      e.commit();
    }
  }

  public static boolean isDoublePageLand(Context context) {
    if (context != null) {
      SharedPreferences prefs = getDefaultPrefs(context);
      return prefs.getBoolean(DOUBLE_PAGE_LAND_KEY, true);
    } else {
      return true;
    }
  }

  public static void setDoublePageLand(Context context, boolean isDoublePage) {
    if (context != null) {
      SharedPreferences.Editor e = getEditor(context);
      e.putBoolean(DOUBLE_PAGE_LAND_KEY, isDoublePage);
      e.commit();
    }
  }
}
