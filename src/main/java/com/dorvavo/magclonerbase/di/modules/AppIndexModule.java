/*
 * Dagger module that builds, once per @Singleton component, an AppIndexingHelper wrapping a Google
 * API client configured with only the App Indexing API.
 */
package com.dorvavo.magclonerbase.di.modules;

import android.app.Application;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorvavo.magclonerbase.navigation.AppIndexingHelper;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public class AppIndexModule {

  @Singleton
  @Provides
  AppIndexingHelper provideAppIndexClient(Application application) {
    // The client is built here but not connected.
    GoogleApiClient googleClient = new GoogleApiClient.Builder(application).addApi(AppIndex.API)
        .build();
    AppIndexingHelper navigationHelper = new AppIndexingHelper(googleClient);
    return navigationHelper;
  }
}
