/*
 * Supplies CustomIssueDownloader instances to Dagger by gathering nine dependencies from their
 * providers and passing them to DownloadModule.provideIssueDownloadManager. The constructor and
 * the static create method only record the module and providers. All the work happens in get(),
 * which calls provideIssueDownloadManager. No instance is kept, so each get() asks every provider
 * again and has the module build the downloader anew. The provider list mirrors
 * IssueDownloaderFactory exactly; only the module method and the result type differ.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.issue.CustomIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * The name speaks of a download manager, but the bound type is CustomIssueDownloader, supplied
 * through the module method provideIssueDownloadManager.
 */
public final class IssueDownloadManagerFactory
    implements Factory<CustomIssueDownloader> {
  private final DownloadModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<MagazineRequests> readerRequestsProvider;

  private final Provider<IssueStorage> fileToolsProvider;

  private final Provider<LastReadIssueStore> localIssueCacheProvider;

  private final Provider<IssueNotificationManager> issueDownloadNotificationsProvider;

  private final Provider<ReaderPrefs> readerPreferencesProvider;

  private final Provider<GalleryImageDownloader> galleryImageUtilsProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public IssueDownloadManagerFactory(
      DownloadModule module,
      Provider<Application> applicationProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<LastReadIssueStore> localIssueCacheProvider,
      Provider<IssueNotificationManager> issueDownloadNotificationsProvider,
      Provider<ReaderPrefs> readerPreferencesProvider,
      Provider<GalleryImageDownloader> galleryImageUtilsProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // These asserts run only when Java assertions are enabled. When they are off, a null provider
    // is stored and fails with a NullPointerException the first time get() dereferences it.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert readerRequestsProvider != null;
    this.readerRequestsProvider = readerRequestsProvider;
    assert fileToolsProvider != null;
    this.fileToolsProvider = fileToolsProvider;
    assert localIssueCacheProvider != null;
    this.localIssueCacheProvider = localIssueCacheProvider;
    assert issueDownloadNotificationsProvider != null;
    this.issueDownloadNotificationsProvider = issueDownloadNotificationsProvider;
    assert readerPreferencesProvider != null;
    this.readerPreferencesProvider = readerPreferencesProvider;
    assert galleryImageUtilsProvider != null;
    this.galleryImageUtilsProvider = galleryImageUtilsProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public CustomIssueDownloader get() {
    return provideIssueDownloadManager();
  }

  /**
   * All nine values are fetched on every call, so each provider's own scoping decides whether the
   * downloader gets shared or new collaborators.
   */
  public CustomIssueDownloader provideIssueDownloadManager() {
    // Provider results are passed by position, in the order the module method's parameters expect:
    // application, device info, requests, storage, last-read store, notifications, prefs, gallery
    // downloader, HTTP client. A null return becomes a NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideIssueDownloadManager(
            applicationProvider.get(),
            deviceInfoProvider.get(),
            readerRequestsProvider.get(),
            fileToolsProvider.get(),
            localIssueCacheProvider.get(),
            issueDownloadNotificationsProvider.get(),
            readerPreferencesProvider.get(),
            galleryImageUtilsProvider.get(),
            okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that builds the factory from the module and its nine providers. It adds no
   * checks beyond the constructor's asserts.
   */
  public static Factory<CustomIssueDownloader> create(
      DownloadModule module,
      Provider<Application> applicationProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<LastReadIssueStore> localIssueCacheProvider,
      Provider<IssueNotificationManager> issueDownloadNotificationsProvider,
      Provider<ReaderPrefs> readerPreferencesProvider,
      Provider<GalleryImageDownloader> galleryImageUtilsProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new IssueDownloadManagerFactory(
        module,
        applicationProvider,
        deviceInfoProvider,
        readerRequestsProvider,
        fileToolsProvider,
        localIssueCacheProvider,
        issueDownloadNotificationsProvider,
        readerPreferencesProvider,
        galleryImageUtilsProvider,
        okHttpClientProvider);
  }
}
