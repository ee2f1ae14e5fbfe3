/*
 * Dagger members injector for ActivitySearchBase. It holds one provider per injected field and, on
 * injectMembers, fills the four fields inherited from the base activity through
 * BaseActivityMembersInjector before setting this class's own magazineRequests. injectDependencies
 * in the activity reaches it through the application's component, which must happen before
 * onCreate uses magazineRequests.
 */
package com.dorvavo.magclonerreader.search;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ActivitySearchBase_MembersInjector implements MembersInjector<ActivitySearchBase> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<MagazineRequests> magazineRequestsProvider;

  public ActivitySearchBase_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineRequests> magazineRequestsProvider) {
    // These assert checks run only when assertions are enabled; otherwise a null provider is
    // stored and fails later at get().
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert magazineRequestsProvider != null;
    this.magazineRequestsProvider = magazineRequestsProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<ActivitySearchBase> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineRequests> magazineRequestsProvider) {
    return new ActivitySearchBase_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        magazineRequestsProvider);
  }

  @Override
  public void injectMembers(ActivitySearchBase instance) {
    // Rejects a null instance before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    // The provider is asked once per injection, so each injected activity gets whatever get()
    // returns at that moment.
    instance.magazineRequests = magazineRequestsProvider.get();
  }
}
