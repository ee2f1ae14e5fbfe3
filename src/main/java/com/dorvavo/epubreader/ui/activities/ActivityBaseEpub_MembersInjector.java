/*
 * Sets the dependencies of an ActivityBaseEpub from seven providers kept in final fields. The
 * constructor, or the create() factory that wraps it, stores the providers. Each injectMembers
 * call first lets BaseActivityMembersInjector fill the fields BaseActivity declares, then writes
 * the four fields this activity adds. Providers are queried only inside injectMembers, so each
 * injected instance triggers its own get() calls.
 */
package com.dorvavo.epubreader.ui.activities;

import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * The image loader provider fills both BaseActivity.imageLoader and downloadManager.
 */
public final class ActivityBaseEpub_MembersInjector implements MembersInjector<ActivityBaseEpub> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<MagazineRequests> issueLoaderProvider;
  private final Provider<IssueOpener> issueOpenerProvider;
  private final Provider<ReaderSettings> readerSettingsProvider;

  public ActivityBaseEpub_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineRequests> issueLoaderProvider,
      Provider<IssueOpener> issueOpenerProvider,
      Provider<ReaderSettings> readerSettingsProvider) {
    // These asserts are checked only with assertions enabled; without them a null provider is
    // accepted here.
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
  }

  public static MembersInjector<ActivityBaseEpub> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineRequests> issueLoaderProvider,
      Provider<IssueOpener> issueOpenerProvider,
      Provider<ReaderSettings> readerSettingsProvider) {
    // A static factory that returns the injector as its interface type; it adds nothing beyond the
    // constructor.
    return new ActivityBaseEpub_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        issueLoaderProvider,
        issueOpenerProvider,
        readerSettingsProvider);
  }

  @Override
  public void injectMembers(ActivityBaseEpub instance) {
    // This throws before any get() call, so a null activity leaves every provider untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields go first, so the inherited fields are already set by the time the subclass
    // fields are written.
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    instance.issueLoader = issueLoaderProvider.get();
    // This is a second get() on the image loader provider; the value goes to downloadManager,
    // which must be a field accessible from this package.
    instance.downloadManager = imageLoaderProvider.get();
    instance.issueOpener = issueOpenerProvider.get();
    // No field here takes the tracker provider; only the inherited tracker is set from it.
    instance.readerSettings = readerSettingsProvider.get();
  }
}
