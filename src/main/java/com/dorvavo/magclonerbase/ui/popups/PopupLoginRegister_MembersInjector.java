/*
 * Fills a PopupLoginRegister from six providers in class-chain order: the BaseActivity fields,
 * then PopupBase's image-loader and device-info fields, then the popup's own localIssueCache,
 * appInfo and appRequests. The ImageLoader, DeviceInfo and AppInfo providers are each called twice
 * per injection; the rest are called once. The injector itself holds only the providers.
 */
package com.dorvavo.magclonerbase.ui.popups;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.ui.PopupBaseMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * PopupLoginRegister declares its own appInfo field, hiding BaseActivity's; both are filled.
 */
public final class PopupLoginRegister_MembersInjector implements MembersInjector<PopupLoginRegister> {
  /**
   * Six providers, stored as passed and used only in injectMembers.
   */
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  /**
   * Supplies the LastReadIssueStore placed in localIssueCache.
   */
  private final Provider<LastReadIssueStore> localIssueCacheProvider;
  /**
   * Supplies the MagazineApi placed in appRequests.
   */
  private final Provider<MagazineApi> appRequestsProvider;

  public PopupLoginRegister_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<LastReadIssueStore> localIssueCacheProvider,
      Provider<MagazineApi> appRequestsProvider) {
    // These assert-based checks are active only when assertions are enabled.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert localIssueCacheProvider != null;
    this.localIssueCacheProvider = localIssueCacheProvider;
    assert appRequestsProvider != null;
    this.appRequestsProvider = appRequestsProvider;
  }

  public static MembersInjector<PopupLoginRegister> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<LastReadIssueStore> localIssueCacheProvider,
      Provider<MagazineApi> appRequestsProvider) {
    return new PopupLoginRegister_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        localIssueCacheProvider,
        appRequestsProvider);
  }

  @Override
  public void injectMembers(PopupLoginRegister instance) {
    // Null is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    // Reaches the appInfo declared in BaseActivity; the popup's own same-named field is filled
    // below.
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    PopupBaseMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    PopupBaseMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    instance.localIssueCache = localIssueCacheProvider.get();
    // instance is typed PopupLoginRegister, so Java resolves appInfo to the popup's own field, not
    // the hidden BaseActivity one; each field gets its own get() call.
    instance.appInfo = appInfoProvider.get();
    // A provider that throws above leaves this and every later field unset.
    instance.appRequests = appRequestsProvider.get();
  }
}
