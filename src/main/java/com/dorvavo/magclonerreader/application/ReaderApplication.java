/*
 * Builds the Dagger AppComponent once in onCreate from a SystemServicesModule that wraps this
 * application, and exposes it to callers. getAppComponent returns null if it is called before
 * onCreate has run.
 */
package com.dorvavo.magclonerreader.application;

import android.app.Application;

import com.dorvavo.magclonerreader.injection.AppComponent;
import com.dorvavo.magclonerreader.injection.DaggerAppComponent;
import com.dorvavo.magclonerreader.di.SystemServicesModule;

public class ReaderApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate(){

        super.onCreate();

        SystemServicesModule appModule = new SystemServicesModule(this);
        appComponent = DaggerAppComponent.builder().appModule(appModule).build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
