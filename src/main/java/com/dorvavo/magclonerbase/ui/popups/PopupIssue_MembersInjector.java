/*
 * Fills a PopupIssue in three steps: the four BaseActivity fields through
 * BaseActivityMembersInjector, then the image-loader and device-info fields that
 * PopupBaseMembersInjector sets, then its own shareHelper and accountState. The image-loader,
 * device-info and AppInfo providers are each called twice per injection. The paired fields share
 * an object only if the provider returns the same one.
 */
package com.dorvavo.magclonerbase.ui.popups;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.ui.PopupBaseMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.ShareHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Holds providers only, so one injector serves every PopupIssue.
 */
public final class PopupIssue_MembersInjector implements MembersInjector<PopupIssue> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<ShareHelper> shareHelperProvider;

  public PopupIssue_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<ShareHelper> shareHelperProvider) {
    // Checked only when assertions are enabled.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert shareHelperProvider != null;
    this.shareHelperProvider = shareHelperProvider;
  }

  public static MembersInjector<PopupIssue> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<ShareHelper> shareHelperProvider) {
    return new PopupIssue_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        shareHelperProvider);
  }

  @Override
  public void injectMembers(PopupIssue instance) {
    // A null popup is refused before any get() call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    // The same two providers again, now through the PopupBase helpers.
    PopupBaseMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    PopupBaseMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    // shareHelper and accountState are written directly and must stay visible to this package.
    instance.shareHelper = shareHelperProvider.get();
    // accountState gets the AppInfo provider's value from a fresh get(), not from the appInfo
    // field set earlier.
    instance.accountState = appInfoProvider.get();
  }
}
