/*
 * Fills every injected field of PopupPmPoints. The four fields that BaseActivity declares go
 * first, through the BaseActivityMembersInjector helpers, then the popup's own API client and
 * account data. The providers are fixed at construction and kept, so one injector serves any
 * number of popups, and each injectMembers call asks them again. PopupPmPoints.onCreate reads
 * accountData right away, so this must run before it.
 */
package com.dorvavo.magclonerbase.pm.ui.popups;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PopupPmPoints_MembersInjector implements MembersInjector<PopupPmPoints> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<MagazineApi> appRequestsProvider;
  private final Provider<AccountData> accountDataProvider;

  public PopupPmPoints_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> appRequestsProvider,
      Provider<AccountData> accountDataProvider) {
    // With assertions off these checks are skipped, and a null appRequestsProvider or
    // accountDataProvider would throw only at get() inside injectMembers.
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
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  /**
   * Takes the providers in the same order as the constructor: the four base ones, then the API and
   * account providers.
   */
  public static MembersInjector<PopupPmPoints> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> appRequestsProvider,
      Provider<AccountData> accountDataProvider) {
    return new PopupPmPoints_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        appRequestsProvider,
        accountDataProvider);
  }

  @Override
  public void injectMembers(PopupPmPoints instance) {
    // A null popup is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    // get() runs on each injection, so whether popups share one MagazineApi or AccountData depends
    // on how these providers are scoped.
    instance.appRequests = appRequestsProvider.get();
    instance.accountData = accountDataProvider.get();
  }
}
