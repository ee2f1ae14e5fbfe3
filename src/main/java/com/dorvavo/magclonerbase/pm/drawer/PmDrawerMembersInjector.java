/*
 * Fills the injected fields of a PmDrawerPresenter from six providers. Five providers go to
 * BaseNavigationDrawerMembersInjector's static helpers for the fields the base drawer declares,
 * and the DeviceInfo provider is read straight into the presenter's own deviceInfo field. An
 * instance is built with create or the constructor and keeps the providers; injectMembers can then
 * be called for any number of presenters, and each call asks the DeviceInfo provider for a value
 * again.
 */
package com.dorvavo.magclonerbase.pm.drawer;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawerMembersInjector;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.ParamPreferences;

public final class PmDrawerMembersInjector implements MembersInjector<PmDrawerPresenter> {
  private final Provider<ParamPreferences> serverAppInfoProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<AppPreferences> userPreferencesProvider;
  private final Provider<MagazineApi> appRequestsProvider;
  private final Provider<AccountData> accountDataProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;

  public PmDrawerMembersInjector(
      Provider<ParamPreferences> mServerAppInfoProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<AppPreferences> mUserPreferencesProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AccountData> mAccountDataProvider,
      Provider<DeviceInfo> mDeviceInfoProvider) {  
    // These asserts only run when assertions are enabled; otherwise a null provider is stored as
    // is and only fails when injectMembers calls it.
    assert mServerAppInfoProvider != null;
    this.serverAppInfoProvider = mServerAppInfoProvider;
    assert mAppInfoProvider != null;
    this.appInfoProvider = mAppInfoProvider;
    assert mUserPreferencesProvider != null;
    this.userPreferencesProvider = mUserPreferencesProvider;
    assert mAppRequestsProvider != null;
    this.appRequestsProvider = mAppRequestsProvider;
    assert mAccountDataProvider != null;
    this.accountDataProvider = mAccountDataProvider;
    assert mDeviceInfoProvider != null;
    this.deviceInfoProvider = mDeviceInfoProvider;
  }

  /**
   * Static factory returning the injector as the MembersInjector interface, with the arguments in
   * the same order as the constructor.
   */
  public static MembersInjector<PmDrawerPresenter> create(
      Provider<ParamPreferences> mServerAppInfoProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<AppPreferences> mUserPreferencesProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AccountData> mAccountDataProvider,
      Provider<DeviceInfo> mDeviceInfoProvider){
    return new PmDrawerMembersInjector(
        mServerAppInfoProvider, 
        mAppInfoProvider, 
        mUserPreferencesProvider, 
        mAppRequestsProvider, 
        mAccountDataProvider, 
        mDeviceInfoProvider);
  }

  @Override
  public void injectMembers(PmDrawerPresenter instance) {
    // The null check comes before any provider is read, so a null target never has some of its
    // fields set and others not.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class fields are set through shared static helpers, so each drawer subclass's
    // injector can reuse them and only set its own extra fields.
    BaseNavigationDrawerMembersInjector.injectServerAppInfo(instance, serverAppInfoProvider);
    BaseNavigationDrawerMembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseNavigationDrawerMembersInjector.injectUserPreferences(instance, userPreferencesProvider);
    BaseNavigationDrawerMembersInjector.injectAppRequests(instance, appRequestsProvider);
    BaseNavigationDrawerMembersInjector.injectAccountData(instance, accountDataProvider);
    instance.deviceInfo = deviceInfoProvider.get();
  }

  /**
   * Sets only deviceInfo, the same way injectMembers does, for callers that need to fill just this
   * one field.
   */
  public static void injectDeviceInfo(PmDrawerPresenter instance, Provider<DeviceInfo> deviceInfoProvider) {
    instance.deviceInfo = deviceInfoProvider.get();
  }
}
