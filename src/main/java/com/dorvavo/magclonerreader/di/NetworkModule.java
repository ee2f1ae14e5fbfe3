/*
 * Builds the network layer in dependency order. RequestUrlBuilder comes from the Application,
 * AppInfo and AccountData. MagazineRequests sits on that builder plus the Volley RequestQueue, the
 * JSON file cache and device data, and CustomIssueLoader sits on MagazineRequests, IssueStorage
 * and the OkHttpClient. Because each method is @Singleton, the component keeps the first instance
 * it builds. So the MagazineRequests inside CustomIssueLoader is the same object injected
 * everywhere else.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.k.RequestUrlBuilder;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

/**
 * All three bindings are singletons. The request builder and the reader requests are each shared
 * app-wide, and CustomIssueLoader reuses both of them together with the shared OkHttpClient.
 */
@Module
public class NetworkModule {
    /**
     * Because of the singleton scope, the RequestUrlBuilder argument that provideReaderRequests
     * receives is this same instance, not a second builder made from the same inputs.
     */
    @Provides
    @Singleton
    RequestUrlBuilder provideRequestBuilder(Application application,
                                                              AppInfo appInfo,
                                                              AccountData accountData){

        //instantiate
        RequestUrlBuilder requestBuilder = new RequestUrlBuilder(application, appInfo, accountData);



        //return
        return requestBuilder;
    }

    /**
     * MagazineRequests depends on the RequestUrlBuilder singleton above, so Dagger must create the
     * builder before these requests.
     */
    @Provides
    @Singleton
    MagazineRequests provideReaderRequests(Application application,
                                                                   RequestQueue requestQueue,
                                                                   JsonFileCache jsonDB,
                                                                   AppInfo appInfo,
                                                                   DeviceInfo deviceInfo,
                                                                   RequestUrlBuilder requestBuilder,
                                                                   AccountData accountData){



        //instantiate
        MagazineRequests readerRequests = new MagazineRequests(application,
                requestQueue,
                jsonDB,
                appInfo,
                deviceInfo,
                requestBuilder,
                accountData);



        //return
        return readerRequests;
    }

    /**
     * Singleton, so the first CustomIssueLoader built, holding the shared MagazineRequests from
     * provideReaderRequests and the shared OkHttpClient from OkHttpModule, is the one every
     * consumer receives.
     */
    @Provides
    @Singleton
    CustomIssueLoader provideServerDataCustomBuild
            (MagazineRequests readerRequests,
                                                                         IssueStorage fileTools,
                                                                         OkHttpClient okHttpClient){

        //instantiate
        CustomIssueLoader serverData = new CustomIssueLoader(readerRequests, fileTools, okHttpClient);



        //return
        return serverData;
    }


}
