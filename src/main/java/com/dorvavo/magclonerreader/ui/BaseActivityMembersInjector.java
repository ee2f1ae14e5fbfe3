/*
 * Dagger members injector that fills BaseActivity's four @Inject fields from the providers it is
 * built with. injectMembers sets all four in one pass, while each static inject method sets a
 * single field from a given provider. Each field receives whatever its provider's get returns at
 * call time, so whether instances are shared depends on the provider.
 */
package com.dorvavo.magclonerreader.ui;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;

  public BaseActivityMembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later at get.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider) {
    return new BaseActivityMembersInjector(
        imageLoaderProvider, deviceInfoProvider, appInfoProvider, trackerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // A null activity fails at once with an explicit NullPointerException, before any provider is
    // queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call asks each provider again, so injecting a second time replaces the fields with
    // whatever the providers return then.
    instance.imageLoader = imageLoaderProvider.get();
    instance.deviceInfo = deviceInfoProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.tracker = trackerProvider.get();
  }

  /**
   * Sets only this one field and leaves the others as they are.
   */
  public static void injectImageLoader(
      BaseActivity instance, Provider<ImageLoader> imageLoaderProvider) {
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static void injectDeviceInfo(
      BaseActivity instance, Provider<DeviceInfo> deviceInfoProvider) {
    instance.deviceInfo = deviceInfoProvider.get();
  }

  public static void injectAppInfo(
      BaseActivity instance, Provider<AppInfo> appInfoProvider) {
    instance.appInfo = appInfoProvider.get();
  }

  public static void injectTracker(
      BaseActivity instance, Provider<AnalyticsReporter> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }
}
