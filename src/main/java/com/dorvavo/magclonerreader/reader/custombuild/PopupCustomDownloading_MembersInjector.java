/*
 * Fills the injected fields of a PopupCustomDownloading from five providers, as a Dagger
 * MembersInjector. The constructor, or create, stores the providers. injectMembers then hands them
 * to the BaseActivity and PopupBase injection helpers before setting the one field
 * PopupCustomDownloading declares itself.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.ui.PopupBaseMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PopupCustomDownloading_MembersInjector implements MembersInjector<PopupCustomDownloading> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<CustomIssueLoader> customIssueLoaderProvider;

  public PopupCustomDownloading_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<CustomIssueLoader> customIssueLoaderProvider) {
    // These checks run only when the JVM has assertions enabled.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert customIssueLoaderProvider != null;
    this.customIssueLoaderProvider = customIssueLoaderProvider;
  }

  /**
   * Static factory that returns the same injector the constructor builds, typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<PopupCustomDownloading> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<CustomIssueLoader> customIssueLoaderProvider) {
    return new PopupCustomDownloading_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        customIssueLoaderProvider);
  }

  @Override
  public void injectMembers(PopupCustomDownloading instance) {
    // A null target is rejected up front with a NullPointerException, before any helper is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled first, BaseActivity's helpers and then PopupBase's. The image
    // loader and device info providers are handed to both helpers.
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    PopupBaseMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    PopupBaseMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    // customIssueLoader is assigned directly, so the field must stay reachable from this package
    // for this line to compile.
    instance.customIssueLoader = customIssueLoaderProvider.get();
  }
}
