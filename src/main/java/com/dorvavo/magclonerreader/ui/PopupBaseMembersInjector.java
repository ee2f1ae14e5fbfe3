/*
 * Dagger members injector for PopupBase that fills the four fields inherited from BaseActivity as
 * well as PopupBase's own imageLoader2 and deviceInfo3. The same ImageLoader and DeviceInfo
 * providers serve both sets, and each is queried once per field. The static inject methods only
 * touch PopupBase's own fields.
 */
package com.dorvavo.magclonerreader.ui;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PopupBaseMembersInjector implements MembersInjector<PopupBase> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;

  public PopupBaseMembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider) {
    // Active only when Java assertions are enabled.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<PopupBase> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider) {
    return new PopupBaseMembersInjector(
        imageLoaderProvider, deviceInfoProvider, appInfoProvider, trackerProvider);
  }

  @Override
  public void injectMembers(PopupBase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The same four assignments BaseActivityMembersInjector makes, repeated so that one call
    // covers the whole class hierarchy.
    instance.imageLoader = imageLoaderProvider.get();
    instance.deviceInfo = deviceInfoProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.tracker = trackerProvider.get();
    // A second get on the same providers; whether these match the inherited fields depends on the
    // provider's scoping.
    instance.imageLoader2 = imageLoaderProvider.get();
    instance.deviceInfo3 = deviceInfoProvider.get();
  }

  /**
   * Writes only imageLoader2, not the inherited imageLoader.
   */
  public static void injectImageLoader(
      PopupBase instance, Provider<ImageLoader> imageLoaderProvider) {
    instance.imageLoader2 = imageLoaderProvider.get();
  }

  public static void injectDeviceInfo(
      PopupBase instance, Provider<DeviceInfo> deviceInfoProvider) {
    instance.deviceInfo3 = deviceInfoProvider.get();
  }


}
