/*
 * Robolectric test of the settings screen. It launches SettingsActivity from a bare activity,
 * checks that the default fragment fills content_frame, and reads the initial preference values
 * through ReaderPrefs and AppPrefs. It then flips four checkbox preferences by key and confirms
 * that each flip shows up in the default shared preferences the app reads.
 */
package com.dorvavo.magclonerbase.ui.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingsTest {

    @Test
    public void switchingTheSettingsChangesWhatTheReaderAndAnalyticsRead() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an intent from the given activity; the next line builds
        // SettingsActivity from that recorded intent.
        SettingsActivity.launch(home);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        // The fragment in content_frame must be the default settings variant.
        assertTrue(fragment instanceof DefaultSettingsFragment);

        Context context = settings.getApplicationContext();
        // The ReaderPrefs reads the same default shared preferences that the checkboxes write to.
        ReaderPrefs reader = new ReaderPrefs(PreferenceManager.getDefaultSharedPreferences(context));
        // Defaults before any change: videos not downloaded, return to the last page on, double
        // pages in landscape on, analytics on.
        assertFalse(reader.isDownloadVideos());
        assertTrue(reader.isReturnToLast());
        assertTrue(reader.isDoublePageLandscape());
        assertTrue(AppPrefs.isAnalyticsEnabled(context));

        // Each switch stores its new state where the app reads it.
        for (String key : new String[]{"downloadvideos", "returnlast", "doublepageland", "prefsenableanalytics"}) {
            CheckBoxPreference checkBox = (CheckBoxPreference) fragment.findPreference(key);
            // Each key is assumed to be a CheckBoxPreference; each one's state is inverted.
            checkBox.setChecked(!checkBox.isChecked());
        }
        assertTrue(reader.isDownloadVideos());
        assertFalse(reader.isReturnToLast());
        // Double-page landscape is checked through the static, context-based reader rather than
        // the ReaderPrefs instance.
        assertFalse(ReaderPrefs.isDoublePageLand(context));
        assertFalse(AppPrefs.isAnalyticsEnabled(context));
    }
}
