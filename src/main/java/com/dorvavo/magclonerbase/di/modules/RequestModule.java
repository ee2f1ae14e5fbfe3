/*
 * Dagger module that builds a single MagazineApi per @Singleton component from the Application, a
 * Volley RequestQueue and five other graph dependencies, passed to the constructor in the order of
 * the parameters.
 */
package com.dorvavo.magclonerbase.di.modules;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.k.RequestUrlBuilder;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public class RequestModule {

    @Singleton
    @Provides
    MagazineApi provideRequestService(Application application, RequestQueue requestQueue, JsonFileCache jsonDB, AppInfo appInfo, DeviceInfo deviceInfo, RequestUrlBuilder requestBuilder, AccountData accountData){
        return new MagazineApi(application, requestQueue, jsonDB, appInfo, deviceInfo, requestBuilder, accountData);
    }
}
