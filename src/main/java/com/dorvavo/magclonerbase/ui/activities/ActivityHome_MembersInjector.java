/*
 * Fills an ActivityHome in two layers: the four BaseActivity fields through
 * BaseActivityMembersInjector, then the six fields ActivityHome declares. Of those six,
 * loginState, appConfig and analyticsTracker reuse the DeviceInfo, AppInfo and tracker providers
 * that already filled BaseActivity fields, so each of those providers is called twice per
 * injection. The static helpers at the end repeat the six own-field assignments of injectMembers
 * one at a time and take the provider as an argument.
 */
package com.dorvavo.magclonerbase.ui.activities;

import com.dorvavo.magclonerbase.login.LoginManager;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * The static helpers set one ActivityHome field each, for the injectors of its subclasses.
 */
public final class ActivityHome_MembersInjector implements MembersInjector<ActivityHome> {
  /**
   * Holds providers only; the injector keeps no per-activity state and can serve many instances.
   */
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<StorageLocator> storageLocatorProvider;
  private final Provider<LoginManager> loginManagerProvider;
  private final Provider<AccountData> userManagerProvider;

  public ActivityHome_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<AccountData> userManagerProvider) {
    // These are assert-only checks; with assertions off, a null provider is kept.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert storageLocatorProvider != null;
    this.storageLocatorProvider = storageLocatorProvider;
    assert loginManagerProvider != null;
    this.loginManagerProvider = loginManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Wraps the constructor and returns the MembersInjector interface.
   */
  public static MembersInjector<ActivityHome> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<AccountData> userManagerProvider) {
    return new ActivityHome_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        storageLocatorProvider,
        loginManagerProvider,
        userManagerProvider);
  }

  @Override
  public void injectMembers(ActivityHome instance) {
    // A null instance throws here with a message; the static helpers below have no such check and
    // fail on the field write instead.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    // These six lines must match the static helpers one for one, or ActivityHome and the
    // subclasses that use the helpers end up filled differently.
    instance.storageLocator = storageLocatorProvider.get();
    instance.loginManager = loginManagerProvider.get();
    instance.loginState = deviceInfoProvider.get();
    instance.appConfig = appInfoProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.analyticsTracker = trackerProvider.get();
  }

  /**
   * Named injectDownloadManager but sets storageLocator; callers use this name.
   */
  public static void injectDownloadManager(ActivityHome instance, Provider<StorageLocator> storageLocatorProvider) {
    instance.storageLocator = storageLocatorProvider.get();
  }

  public static void injectLoginManager(ActivityHome instance, Provider<LoginManager> loginManagerProvider) {
    instance.loginManager = loginManagerProvider.get();
  }

  /**
   * The parameter is a DeviceInfo provider; ActivityBrandedHome's injector passes the one it also
   * uses for BaseActivity's deviceInfo.
   */
  public static void injectLoginState(ActivityHome instance, Provider<DeviceInfo> loginStateProvider) {
    instance.loginState = loginStateProvider.get();
  }

  /**
   * Takes an AppInfo provider, which callers may share with BaseActivity's appInfo.
   */
  public static void injectAppConfig(ActivityHome instance, Provider<AppInfo> appConfigProvider) {
    instance.appConfig = appConfigProvider.get();
  }

  public static void injectUserManager(ActivityHome instance, Provider<AccountData> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  /**
   * Each helper calls get() once per invocation, so calling it twice may replace the field with a
   * different object.
   */
  public static void injectAnalyticsTracker(ActivityHome instance, Provider<AnalyticsReporter> analyticsTrackerProvider) {
    instance.analyticsTracker = analyticsTrackerProvider.get();
  }
}
