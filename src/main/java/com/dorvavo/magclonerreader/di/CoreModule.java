/*
 * Binds two singletons, StorageLocator and IssueStorage. StorageLocator is built from the
 * application and AppPrefs. IssueStorage takes the preferences, that same StorageLocator, the
 * magazine request client and the gallery downloader from CacheModule. Each is built once per
 * component and shared by every binding that depends on it.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.util.IssueStorage;
import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public class CoreModule {

    @Provides
    @Singleton
    IssueStorage provideFileTools(Application app, ReaderPrefs readerPreferences, StorageLocator storageLocation, MagazineRequests readerRequests, GalleryImageDownloader galleryImageUtils){
        return new IssueStorage(app, readerPreferences, storageLocation, readerRequests, galleryImageUtils);
    }


    @Provides
    @Singleton
    StorageLocator provideStorageLocation(Application app, AppPrefs mcPreferences){
        return new StorageLocator(app, mcPreferences);
    }


}
