/*
 * Fills an ActivityGiftActivation: the four BaseActivity fields through
 * BaseActivityMembersInjector's helpers, then its own activationService with a MagazineApi and
 * accountStore with an AppInfo. appInfoProvider is asked twice per injection, once for
 * BaseActivity's appInfo and once for accountStore. The two fields hold one object only if that
 * provider returns the same one each time.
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

public final class ActivityGiftActivation_MembersInjector implements MembersInjector<ActivityGiftActivation> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  /**
   * The provider for the MagazineApi that ends up in activationService.
   */
  private final Provider<MagazineApi> activationServiceProvider;

  public ActivityGiftActivation_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> activationServiceProvider) {
    // These null checks work only when assertions are enabled at run time.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert activationServiceProvider != null;
    this.activationServiceProvider = activationServiceProvider;
  }

  public static MembersInjector<ActivityGiftActivation> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> activationServiceProvider) {
    return new ActivityGiftActivation_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        activationServiceProvider);
  }

  @Override
  public void injectMembers(ActivityGiftActivation instance) {
    // Nothing is assigned when the instance is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields come first and the activity's own come last; a provider that throws leaves
    // every later field unset.
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    instance.activationService = activationServiceProvider.get();
    // This is a separate get() call, not a copy of the appInfo field set above.
    instance.accountStore = appInfoProvider.get();
  }
}
