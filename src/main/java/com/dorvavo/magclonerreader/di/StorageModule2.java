package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.ShareHelper;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the app-wide ShareHelper.
 */
@Module
public class StorageModule2 {


    /**
     * Singleton, so every consumer shares one ShareHelper, built from the Application, AppInfo
     * and StorageLocator.
     */
    @Provides
    @Singleton
    ShareHelper provideStorageManager(Application application, AppInfo appInfo, StorageLocator storageLocation){
        //instantiate
        ShareHelper storageManager = new ShareHelper(application, appInfo, storageLocation);


        //return
        return storageManager;
    }
}
