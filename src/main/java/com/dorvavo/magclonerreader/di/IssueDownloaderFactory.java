/*
 * Builds a PrintIssueDownloader for Dagger. get() pulls nine collaborators from their providers,
 * passes them to DownloadModule.provideIssueDownloader, and then null-checks the result. The
 * constructor and create only store references, so no dependency is touched until the first get().
 * The class caches nothing, so each repeated get() queries all providers again and calls the
 * module again. It takes the same providers in the same order as IssueDownloadManagerFactory; only
 * the module method and the produced type differ.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class IssueDownloaderFactory implements Factory<PrintIssueDownloader> {
  private final DownloadModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<MagazineRequests> readerRequestsProvider;

  private final Provider<IssueStorage> fileToolsProvider;

  private final Provider<LastReadIssueStore> localIssueCacheProvider;

  /**
   * The notification manager also arrives through a provider, so each built downloader receives
   * whatever that provider returns, whether new or shared.
   */
  private final Provider<IssueNotificationManager> issueDownloadNotificationsProvider;

  private final Provider<ReaderPrefs> readerPreferencesProvider;

  private final Provider<GalleryImageDownloader> galleryImageUtilsProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public IssueDownloaderFactory(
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
    // These asserts are checked only when the JVM runs with assertions enabled. Without them, a
    // null provider is accepted here and fails later when get() calls it.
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
  public PrintIssueDownloader get() {
    return provideIssueDownloader();
  }

  /**
   * Every call fetches fresh values from all nine providers, so the scoping of each dependency is
   * decided by its provider, not by this class.
   */
  public PrintIssueDownloader provideIssueDownloader() {
    // Arguments are passed by position and must stay in the module method's parameter order. A
    // null from the module becomes a NullPointerException with the message below rather than a
    // null binding.
    return Preconditions.checkNotNull(
        module.provideIssueDownloader(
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
   * Wraps the constructor and returns the result typed as Factory<PrintIssueDownloader>. It adds
   * no validation beyond the constructor's asserts.
   */
  public static Factory<PrintIssueDownloader> create(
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
    return new IssueDownloaderFactory(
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
