/*
 * Gives an ActivityPmHome instance its dependencies from seven providers held since construction.
 * injectMembers first fills the fields that BaseActivityMembersInjector handles, then those that
 * ActivityHome_MembersInjector handles, so ActivityPmHome receives the same fields as its parent
 * screen. Several providers feed more than one call: device info, app info and the tracker are
 * each passed to a base helper and again to a home helper. No value is fetched when the injector
 * is built; each provider is read only when injectMembers runs.
 */
package com.dorvavo.magclonerbase.pm.ui.activities;

import com.dorvavo.magclonerbase.login.LoginManager;
import com.dorvavo.magclonerbase.ui.activities.ActivityHome_MembersInjector;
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
 * Stateless apart from its final providers, so one injector can serve any number of ActivityPmHome
 * instances.
 */
public final class ActivityPmHome_MembersInjector implements MembersInjector<ActivityPmHome> {
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<StorageLocator> storageLocatorProvider;
  private final Provider<LoginManager> loginManagerProvider;
  private final Provider<AccountData> userManagerProvider;

  public ActivityPmHome_MembersInjector(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<AccountData> userManagerProvider) {
    // An assert runs only when assertions are enabled, so with them off a null provider passes
    // here and fails only when it is read during injection.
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
   * Static factory that only forwards its seven providers, in the same order, to the constructor.
   */
  public static MembersInjector<ActivityPmHome> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AnalyticsReporter> trackerProvider,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<AccountData> userManagerProvider) {
    return new ActivityPmHome_MembersInjector(
        imageLoaderProvider,
        deviceInfoProvider,
        appInfoProvider,
        trackerProvider,
        storageLocatorProvider,
        loginManagerProvider,
        userManagerProvider);
  }

  @Override
  public void injectMembers(ActivityPmHome instance) {
    // Rejecting a null target first means no field on any instance is set when the call fails.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These four calls fill the fields declared by the base activity; the same providers are used
    // again below for the home screen's fields.
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    // From here on the ActivityHome helpers set the home screen's own fields, reusing the
    // providers above where the types match.
    ActivityHome_MembersInjector.injectDownloadManager(instance, storageLocatorProvider);
    ActivityHome_MembersInjector.injectLoginManager(instance, loginManagerProvider);
    ActivityHome_MembersInjector.injectLoginState(instance, deviceInfoProvider);
    ActivityHome_MembersInjector.injectAppConfig(instance, appInfoProvider);
    ActivityHome_MembersInjector.injectUserManager(instance, userManagerProvider);
    ActivityHome_MembersInjector.injectAnalyticsTracker(instance, trackerProvider);
  }
}
