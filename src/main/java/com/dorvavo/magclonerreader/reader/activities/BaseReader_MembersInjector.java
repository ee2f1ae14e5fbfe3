/*
 * Fills a BaseReader after it is constructed. Four base-activity fields are set through
 * BaseActivityMembersInjector's static helpers, then ten reader fields are assigned directly from
 * providers. The twelve providers arrive through create or the constructor and are only stored
 * there. None is asked for a value until injectMembers runs, and each later call asks them again.
 */
package com.dorvavo.magclonerreader.reader.activities;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailLoader;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.pages.PageBitmapLoader;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.ShareHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * The shared DeviceInfo and AnalyticsReporter providers also fill the reader's own fields of those types.
 */
public final class BaseReader_MembersInjector implements MembersInjector<BaseReader> {
  /**
   * Used only by the base-activity helper; no reader field of its own takes its value.
   */
  private final Provider<ImageLoader> imageLoaderProvider;
  /**
   * Serves both the helper call and connectivityHelper; the two fields hold one object only if
   * this provider returns the same instance each time.
   */
  private final Provider<DeviceInfo> deviceInfoProvider;
  /**
   * Like imageLoaderProvider, this is only handed on to the base-activity helper.
   */
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<MagazineRequests> dataServiceProvider;
  private final Provider<LastReadIssueStore> issueCacheProvider;
  private final Provider<ReaderPrefs> preferenceStoreProvider;
  private final Provider<ShareHelper> shareManagerProvider;
  private final Provider<FilePathBuilder> filePathBuilderProvider;
  private final Provider<ThumbnailLoader> thumbnailLoaderProvider;
  private final Provider<OrientationResolver> pageLayoutResolverProvider;
  /**
   * Supplies the readerComponent field.
   */
  private final Provider<PageBitmapLoader> readerComponentProvider;

  public BaseReader_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineRequests> dataServiceProvider,
      Provider<LastReadIssueStore> issueCacheProvider,
      Provider<ReaderPrefs> preferenceStoreProvider,
      Provider<ShareHelper> shareManagerProvider,
      Provider<FilePathBuilder> filePathBuilderProvider,
      Provider<ThumbnailLoader> thumbnailLoaderProvider,
      Provider<OrientationResolver> pageLayoutResolverProvider,
      Provider<PageBitmapLoader> readerComponentProvider) {
    // Checked only when assertions are enabled; otherwise a null provider is stored and surfaces
    // as a NullPointerException when injectMembers calls it.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert dataServiceProvider != null;
    this.dataServiceProvider = dataServiceProvider;
    assert issueCacheProvider != null;
    this.issueCacheProvider = issueCacheProvider;
    assert preferenceStoreProvider != null;
    this.preferenceStoreProvider = preferenceStoreProvider;
    assert shareManagerProvider != null;
    this.shareManagerProvider = shareManagerProvider;
    assert filePathBuilderProvider != null;
    this.filePathBuilderProvider = filePathBuilderProvider;
    assert thumbnailLoaderProvider != null;
    this.thumbnailLoaderProvider = thumbnailLoaderProvider;
    assert pageLayoutResolverProvider != null;
    this.pageLayoutResolverProvider = pageLayoutResolverProvider;
    assert readerComponentProvider != null;
    this.readerComponentProvider = readerComponentProvider;
  }

  /**
   * Static factory with the same parameters as the constructor; it adds no checks of its own.
   */
  public static MembersInjector<BaseReader> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineRequests> dataServiceProvider,
      Provider<LastReadIssueStore> issueCacheProvider,
      Provider<ReaderPrefs> preferenceStoreProvider,
      Provider<ShareHelper> shareManagerProvider,
      Provider<FilePathBuilder> filePathBuilderProvider,
      Provider<ThumbnailLoader> thumbnailLoaderProvider,
      Provider<OrientationResolver> pageLayoutResolverProvider,
      Provider<PageBitmapLoader> readerComponentProvider) {
    return new BaseReader_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        dataServiceProvider,
        issueCacheProvider,
        preferenceStoreProvider,
        shareManagerProvider,
        filePathBuilderProvider,
        thumbnailLoaderProvider,
        pageLayoutResolverProvider,
        readerComponentProvider);
  }

  @Override
  public void injectMembers(BaseReader instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-activity fields are filled before the reader's own fields, through the helper that the
    // other activity injectors here also call.
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    // These are plain field writes, so each target field must be visible from this package and
    // cannot be private.
    instance.readerComponent = readerComponentProvider.get();
    instance.dataService = dataServiceProvider.get();
    instance.issueCache = issueCacheProvider.get();
    instance.connectivityHelper = deviceInfoProvider.get();
    instance.preferenceStore = preferenceStoreProvider.get();
    instance.shareManager = shareManagerProvider.get();
    instance.filePathBuilder = filePathBuilderProvider.get();
    instance.thumbnailLoader = thumbnailLoaderProvider.get();
    instance.pageLayoutResolver = pageLayoutResolverProvider.get();
    // trackerProvider was also handed to injectTracker above; analytics matches the base field
    // only if the provider returns one instance.
    instance.analytics = trackerProvider.get();
  }
}
