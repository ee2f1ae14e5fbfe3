/*
 * Builds the app's two dependency components once at startup and hands them out through getters;
 * BaseCoverAdapter casts the application context to this class and injects itself through
 * getAppComponent2.
 */
package com.dorvavo.magclonerbase.application;

import com.dorvavo.magclonerbase.di.activity.ActivityComponent;
import com.dorvavo.magclonerbase.di.activity.ActivityComponentImpl;
import com.dorvavo.magclonerbase.di.activity.ServiceComponent;
import com.dorvavo.magclonerbase.di.activity.ServiceComponentBuilder;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.di.SystemServicesModule;

public class BaseApplication extends ReaderApplication {

    private ActivityComponent appComponent;
    private ServiceComponent serviceComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        // Both component builders receive this same module instance.
        SystemServicesModule appModule = new SystemServicesModule(this);

        this.appComponent = ActivityComponentImpl.builder().setAppModule(appModule).build();
        this.serviceComponent = ServiceComponentBuilder.builder().setAppModule(appModule).build();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public ActivityComponent getAppComponent2() {
        return this.appComponent;
    }

    public ServiceComponent getServiceComponent() {
        return this.serviceComponent;
    }

}
