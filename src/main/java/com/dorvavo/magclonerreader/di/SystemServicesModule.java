/*
 * Dagger module built around the one Application passed to its constructor. It exposes that
 * Application and derives the LayoutInflater, NotificationManager, ActivityManager and
 * AccountManager from it. Every binding here depends on that stored Application.
 */
package com.dorvavo.magclonerreader.di;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.view.LayoutInflater;
import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public class SystemServicesModule {

    /**
     * Set in the constructor and read by every provider method. If it is null, the service
     * providers throw a NullPointerException and provideApplication returns null.
     */
    private Application application;

    public SystemServicesModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Application provideApplication(){
        return application;
    }

    @Provides
    @Singleton
    public LayoutInflater provideLayoutInflater(){
        return (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Provides
    @Singleton
    public NotificationManager provideNotificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    @Singleton
    public ActivityManager provideActivityManager() {
        return (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    public AccountManager provideAccountManager() {
        return AccountManager.get(application);
    }
}
