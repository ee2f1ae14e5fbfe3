package com.dorvavo.magclonerbase.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsKeysTest {

    @Test
    public void eachSettingsSwitchChangesWhatTheReaderAndAnalyticsRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PreferenceManager.setDefaultValues(context, R.xml.settings, false);
        ReaderPrefs reader = new ReaderPrefs(prefs);
        assertFalse(reader.isDownloadVideos());
        assertTrue(reader.isReturnToLast());
        assertTrue(reader.isDoublePageLandscape());
        assertTrue(AppPrefs.isAnalyticsEnabled(context));

        // Flip every switch of the settings screen, as tapping its checkbox does.
        ArrayList<String> keys = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.settings);
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && parser.getName().equals("CheckBoxPreference")) {
                String key = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "key");
                keys.add(key);
                prefs.edit().putBoolean(key, !prefs.getBoolean(key, false)).commit();
            }
        }

        assertEquals(4, keys.size());
        assertTrue(reader.isDownloadVideos());
        assertFalse(reader.isReturnToLast());
        assertFalse(reader.isDoublePageLandscape());
        assertFalse(ReaderPrefs.isDoublePageLand(context));
        assertFalse(AppPrefs.isAnalyticsEnabled(context));
    }
}
