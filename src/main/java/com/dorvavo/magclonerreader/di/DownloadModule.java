/*
 * Dagger module for issue downloading that builds two downloader types and an
 * IssueNotificationManager. Both downloader providers take the same nine collaborators in the same
 * order and pass them straight to their constructors. A change to one constructor's signature
 * therefore usually means editing both methods and both matching factories. The
 * IssueNotificationManager built here is also a parameter of both downloader methods.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import android.app.NotificationManager;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.issue.CustomIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;
import okhttp3.OkHttpClient;

@Module
public class DownloadModule {

    @Provides
    @Singleton
    PrintIssueDownloader provideIssueDownloader(Application application, DeviceInfo deviceInfo, MagazineRequests readerRequests, IssueStorage fileTools, LastReadIssueStore localIssueCache, IssueNotificationManager issueDownloadNotifications, ReaderPrefs readerPreferences, GalleryImageDownloader galleryImageUtils, OkHttpClient okHttpClient) {
        return new PrintIssueDownloader(application, deviceInfo, readerRequests, fileTools, localIssueCache, issueDownloadNotifications, readerPreferences, galleryImageUtils, okHttpClient);
    }

    @Provides
    @Singleton
    CustomIssueDownloader provideIssueDownloadManager(Application application, DeviceInfo deviceInfo, MagazineRequests readerRequests, IssueStorage fileTools, LastReadIssueStore localIssueCache, IssueNotificationManager issueDownloadNotifications, ReaderPrefs readerPreferences, GalleryImageDownloader galleryImageUtils, OkHttpClient okHttpClient) {
        return new CustomIssueDownloader(application, deviceInfo, readerRequests, fileTools, localIssueCache, issueDownloadNotifications, readerPreferences, galleryImageUtils, okHttpClient);
    }

    @Provides
    @Singleton
    IssueNotificationManager provideIssueDownloadNotifications(NotificationManager notificationManager, ImageLoader imageLoaderStatic){
        return new IssueNotificationManager(notificationManager, imageLoaderStatic);
    }


}
