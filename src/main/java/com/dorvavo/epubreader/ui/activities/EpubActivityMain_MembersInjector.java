/*
 * Injects the nine dependencies of EpubActivityMain. The constructor or create() keeps one
 * provider per dependency. injectMembers fills the inherited BaseActivity fields through
 * BaseActivityMembersInjector, then writes the activity's own eight fields. Three providers are
 * read twice in each injection: the image loader for downloadManager, the device info for the
 * subclass's own field, and the tracker for articleTracker.
 */
package com.dorvavo.epubreader.ui.activities;

import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * EpubActivityMain declares its own deviceInfo field, hiding BaseActivity's; both are filled.
 */
public final class EpubActivityMain_MembersInjector implements MembersInjector<EpubActivityMain> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<MagazineRequests> issueLoaderProvider;
  private final Provider<IssueOpener> issueOpenerProvider;
  private final Provider<ReaderSettings> readerSettingsProvider;
  private final Provider<LastReadIssueStore> issueStoreProvider;
  private final Provider<IssueStorage> epubStoreProvider;

  public EpubActivityMain_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineRequests> issueLoaderProvider,
      Provider<IssueOpener> issueOpenerProvider,
      Provider<ReaderSettings> readerSettingsProvider,
      Provider<LastReadIssueStore> issueStoreProvider,
      Provider<IssueStorage> epubStoreProvider) {
    // Each assert fires only when assertions are enabled, so in a normal run these lines just
    // store the providers.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert issueLoaderProvider != null;
    this.issueLoaderProvider = issueLoaderProvider;
    assert issueOpenerProvider != null;
    this.issueOpenerProvider = issueOpenerProvider;
    assert readerSettingsProvider != null;
    this.readerSettingsProvider = readerSettingsProvider;
    assert issueStoreProvider != null;
    this.issueStoreProvider = issueStoreProvider;
    assert epubStoreProvider != null;
    this.epubStoreProvider = epubStoreProvider;
  }

  public static MembersInjector<EpubActivityMain> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineRequests> issueLoaderProvider,
      Provider<IssueOpener> issueOpenerProvider,
      Provider<ReaderSettings> readerSettingsProvider,
      Provider<LastReadIssueStore> issueStoreProvider,
      Provider<IssueStorage> epubStoreProvider) {
    // Wraps the constructor so callers can hold the injector as its interface type.
    return new EpubActivityMain_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        issueLoaderProvider,
        issueOpenerProvider,
        readerSettingsProvider,
        issueStoreProvider,
        epubStoreProvider);
  }

  @Override
  public void injectMembers(EpubActivityMain instance) {
    // Rejects a null activity before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first, through helpers that take the provider itself rather than
    // a value.
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    instance.issueLoader = issueLoaderProvider.get();
    instance.downloadManager = imageLoaderProvider.get();
    instance.issueOpener = issueOpenerProvider.get();
    instance.readerSettings = readerSettingsProvider.get();
    // A field access through an EpubActivityMain reference resolves to the subclass's own field,
    // so this write leaves the inherited deviceInfo set above unchanged.
    instance.deviceInfo = deviceInfoProvider.get();
    // issueStore and epubStore receive the last two constructor providers; like the other fields,
    // they need package-level access for these direct writes.
    instance.issueStore = issueStoreProvider.get();
    instance.epubStore = epubStoreProvider.get();
    // The tracker provider is asked a second time here, after the inherited tracker was set at the
    // top; articleTracker holds whatever the provider returns on this later call.
    instance.articleTracker = trackerProvider.get();
  }
}
