/*
 * Builds a @Singleton Volley RequestQueue that sends its HTTP traffic through an OkHttpStack
 * wrapping the injected OkHttpClient, instead of Volley's default network stack.
 * Volley.newRequestQueue returns the queue already started.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorvavo.magclonerreader.network.volley.OkHttpStack;
import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;
import okhttp3.OkHttpClient;

@Module
public class ImageLoaderModule {

    @Provides
    @Singleton
    RequestQueue provideImageLoader(Application application, OkHttpClient okHttpClient){
        return Volley.newRequestQueue(application, new OkHttpStack(okHttpClient));
    }

}
