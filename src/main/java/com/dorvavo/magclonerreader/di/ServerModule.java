/*
 * Dagger module that binds one MagClonerServerData per component, built from DeviceInfo, and one
 * AnalyticsReporter that uses it.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.analytics.MagClonerServerData;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ServerModule {

    @Provides
    @Singleton
    MagClonerServerData createServerData(DeviceInfo deviceInfo) {
        return new MagClonerServerData(deviceInfo);
    }

    @Provides
    @Singleton
    AnalyticsReporter createServerSession(MagClonerServerData serverData, AppInfo appInfo, AccountData accountData) {
        return new AnalyticsReporter(serverData, appInfo, accountData);
    }

}
