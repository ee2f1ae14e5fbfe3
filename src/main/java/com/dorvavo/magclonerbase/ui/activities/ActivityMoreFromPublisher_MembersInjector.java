/*
 * Fills an ActivityMoreFromPublisher: the four BaseActivity fields through
 * BaseActivityMembersInjector's helpers, then its own titlesRequester with the MagazineApi from
 * titlesRequesterProvider. Each provider is asked once per injection. The injector holds only the
 * providers and can be reused for any number of instances.
 */
package com.dorvavo.magclonerbase.ui.activities;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Five providers, each stored as given and read only in injectMembers.
 */
public final class ActivityMoreFromPublisher_MembersInjector implements MembersInjector<ActivityMoreFromPublisher> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<MagazineApi> titlesRequesterProvider;

  public ActivityMoreFromPublisher_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> titlesRequesterProvider) {
    // With assertions disabled these checks do nothing.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert titlesRequesterProvider != null;
    this.titlesRequesterProvider = titlesRequesterProvider;
  }

  /**
   * A static factory equivalent to calling the constructor.
   */
  public static MembersInjector<ActivityMoreFromPublisher> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> titlesRequesterProvider) {
    return new ActivityMoreFromPublisher_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        titlesRequesterProvider);
  }

  @Override
  public void injectMembers(ActivityMoreFromPublisher instance) {
    // Fails fast on null, before any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are set before the activity's own; a provider that throws stops the rest.
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    // titlesRequester is a MagazineApi set by direct field access, so it cannot be private.
    instance.titlesRequester = titlesRequesterProvider.get();
  }
}
