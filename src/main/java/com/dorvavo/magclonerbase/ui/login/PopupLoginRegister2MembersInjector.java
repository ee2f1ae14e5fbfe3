/*
 * Supplies the inherited dependency fields of PopupLoginRegister2 from four providers without
 * writing any field itself. injectMembers hands each provider to the static helpers of
 * BaseActivityMembersInjector and then PopupBaseMembersInjector, so both levels of the class's
 * base chain receive image loader, device info, app info and tracker values.
 */
package com.dorvavo.magclonerbase.ui.login;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.ui.PopupBaseMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PopupLoginRegister2MembersInjector
    implements MembersInjector<PopupLoginRegister2> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<AnalyticsReporter> trackerProvider;

  /**
   * As in the login injector, the asserts guard against null providers only when assertions are
   * enabled. The image loader parameter and field have different names but hold the same provider.
   */
  public PopupLoginRegister2MembersInjector(Provider<ImageLoader> mImageLoaderStaticProvider, Provider<DeviceInfo> mDeviceInfoProvider, Provider<AppInfo> mAppInfoProvider, Provider<AnalyticsReporter> mTrackerProvider) {  
    assert mImageLoaderStaticProvider != null;
    this.imageLoaderProvider = mImageLoaderStaticProvider;
    assert mDeviceInfoProvider != null;
    this.deviceInfoProvider = mDeviceInfoProvider;
    assert mAppInfoProvider != null;
    this.appInfoProvider = mAppInfoProvider;
    assert mTrackerProvider != null;
    this.trackerProvider = mTrackerProvider;
  }

  public static MembersInjector<PopupLoginRegister2> create(Provider<ImageLoader> mImageLoaderStaticProvider, Provider<DeviceInfo> mDeviceInfoProvider, Provider<AppInfo> mAppInfoProvider, Provider<AnalyticsReporter> mTrackerProvider) {  
      return new PopupLoginRegister2MembersInjector(mImageLoaderStaticProvider, mDeviceInfoProvider, mAppInfoProvider, mTrackerProvider);
  }

  @Override
  public void injectMembers(PopupLoginRegister2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-activity fields are filled first and popup-base fields second. The image loader and
    // device info providers are each passed to both helpers, so those two providers feed two
    // separate injection calls.
    BaseActivityMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseActivityMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseActivityMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseActivityMembersInjector.injectTracker(instance, trackerProvider);
    PopupBaseMembersInjector.injectImageLoader(instance, imageLoaderProvider);
    PopupBaseMembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
  }
}
