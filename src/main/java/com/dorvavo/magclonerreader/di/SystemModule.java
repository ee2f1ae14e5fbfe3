/*
 * Dagger module that builds device, app and preference helpers, each once per component because
 * all three methods are @Singleton.
 */
package com.dorvavo.magclonerreader.di;

import android.app.ActivityManager;
import android.app.Application;

import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.ParamPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class SystemModule {

    @Provides
    @Singleton
    DeviceInfo createDeviceInfo(Application application, ActivityManager activityManager) {
        return new DeviceInfo(application, activityManager);
    }

    @Provides
    @Singleton
    ParamPreferences createPreferences(PrefsProvider preferenceLoader) {
        // The preference store name is fixed; changing it makes ParamPreferences read a different,
        // empty store.
        return new ParamPreferences(preferenceLoader.getPrefs("ParamPrefs"));
    }

    @Provides
    @Singleton
    AppInfo createAppInfo(Application application) {
        return new AppInfo(application);
    }
}
