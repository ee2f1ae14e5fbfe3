/*
 * Supplies one default-configured OkHttpClient as a singleton, so its users share one client and
 * its connection pool.
 */
package com.dorvavo.magclonerreader.di;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

@Module
public class OkHttpModule {
    @Provides
    @Singleton
     OkHttpClient provideOkHttpClient(){
        return new OkHttpClient();
    }
}
