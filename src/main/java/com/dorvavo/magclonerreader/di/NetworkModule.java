package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.database.json.JsonDB;
import com.dorvavo.magclonerreader.network.ReaderRequests;
import com.dorvavo.magclonerreader.network.RequestBuilder;
import com.dorvavo.magclonerreader.network.ServerDataCustomBuild;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.FileTools;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

/**
 * All three bindings are singletons. The request builder and the reader requests are each shared
 * app-wide, and ServerDataCustomBuild reuses both of them together with the shared OkHttpClient.
 */
@Module
public class NetworkModule {
    /**
     * AccountData is captured when the builder is created. Because the builder is a singleton, it
     * keeps that same AccountData instance for the whole app.
     */
    @Provides
    @Singleton
    RequestBuilder provideRequestBuilder(Application application,
                                                              AppInfo appInfo,
                                                              AccountData accountData){

        //instantiate
        RequestBuilder requestBuilder = new RequestBuilder(application, appInfo, accountData);



        //return
        return requestBuilder;
    }

    /**
     * ReaderRequests depends on the RequestBuilder singleton above, so Dagger must create the
     * builder before these requests.
     */
    @Provides
    @Singleton
    ReaderRequests provideReaderRequests(Application application,
                                                                   RequestQueue requestQueue,
                                                                   JsonDB jsonDB,
                                                                   AppInfo appInfo,
                                                                   DeviceInfo deviceInfo,
                                                                   RequestBuilder requestBuilder,
                                                                   AccountData accountData){



        //instantiate
        ReaderRequests readerRequests = new ReaderRequests(application,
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
     * Receives the singleton OkHttpClient from OkHttpModule, so this module must be installed in
     * the same component.
     */
    @Provides
    @Singleton
    ServerDataCustomBuild provideServerDataCustomBuild
            (ReaderRequests readerRequests,
                                                                         FileTools fileTools,
                                                                         OkHttpClient okHttpClient){

        //instantiate
        ServerDataCustomBuild serverData = new ServerDataCustomBuild(readerRequests, fileTools, okHttpClient);



        //return
        return serverData;
    }


}
