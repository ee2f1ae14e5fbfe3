/*
 * Dagger module that builds one IssueListFilter from DeviceInfo and the device's default locale
 * settings.
 */
package com.dorvavo.magclonerbase.di.modules;

import android.os.LocaleList;

import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

import java.util.Locale;

@Module
public class LocaleModule {

    @Singleton
    @Provides
    IssueListFilter provideLocaleInfo(DeviceInfo deviceInfo){
        // On Nougat or later the whole default LocaleList is passed; older systems, which lack
        // LocaleList, get just the single default Locale.
        if(DeviceInfo.isNougatOrLater()) {
            return new IssueListFilter(deviceInfo, LocaleList.getDefault());
        }else{
            return new IssueListFilter(deviceInfo, Locale.getDefault());
        }
    }
}
