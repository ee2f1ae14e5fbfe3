package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.downloaders.storage.StorageLocation;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.StorageManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the app-wide StorageManager.
 */
@Module
public class StorageModule2 {


    /**
     * Singleton, so every consumer shares one StorageManager, built from the Application, AppInfo
     * and StorageLocation.
     */
    @Provides
    @Singleton
    StorageManager provideStorageManager(Application application, AppInfo appInfo, StorageLocation storageLocation){
        //instantiate
        StorageManager storageManager = new StorageManager(application, appInfo, storageLocation);


        //return
        return storageManager;
    }
}
