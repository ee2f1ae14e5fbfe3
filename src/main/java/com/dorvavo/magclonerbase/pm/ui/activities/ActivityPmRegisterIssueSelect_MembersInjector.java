/*
 * Gives an ActivityPmRegisterIssueSelect its dependencies. The four base-activity fields are
 * filled through BaseActivityMembersInjector, and then the package-private appRequests field is
 * set straight from its provider. Nothing is read from a provider until injectMembers runs.
 */
package com.dorvavo.magclonerbase.pm.ui.activities;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Holds only final providers, so one instance can inject any number of these activities.
 */
public final class ActivityPmRegisterIssueSelect_MembersInjector implements MembersInjector<ActivityPmRegisterIssueSelect> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  /**
   * Source of the MagazineApi used both to fetch the free issues and to claim one.
   */
  private final Provider<MagazineApi> appRequestsProvider;

  public ActivityPmRegisterIssueSelect_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> appRequestsProvider) {
    // Asserts run only with assertions enabled; otherwise a null provider fails only when it is
    // read.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert appRequestsProvider != null;
    this.appRequestsProvider = appRequestsProvider;
  }

  /**
   * Static factory that just forwards the five providers, in order, to the constructor.
   */
  public static MembersInjector<ActivityPmRegisterIssueSelect> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> appRequestsProvider) {
    return new ActivityPmRegisterIssueSelect_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        appRequestsProvider);
  }

  @Override
  public void injectMembers(ActivityPmRegisterIssueSelect instance) {
    // A null target is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    // The field has package access and this class shares the package, so it is set without a
    // helper.
    instance.appRequests = appRequestsProvider.get();
  }
}
