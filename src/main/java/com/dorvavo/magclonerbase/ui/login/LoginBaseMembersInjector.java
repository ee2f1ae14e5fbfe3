/*
 * Fills the dependency fields of an existing LoginPresenter through Dagger's MembersInjector
 * contract. The constructor, or the create factory, stores six providers. injectMembers then calls
 * get() on each provider and writes the result into the matching presenter field, so each field
 * receives whatever its provider returns at that moment. The static inject helpers do the same for
 * a single field with a provider passed in by the caller, without building the whole injector.
 */
package com.dorvavo.magclonerbase.ui.login;

import android.accounts.AccountManager;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LoginBaseMembersInjector
    implements MembersInjector<LoginPresenter> {
  private final Provider<MagazineApi> appRequestsProvider;

  private final Provider<AccountData> accountDataProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<LastReadIssueStore> localIssueCacheProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Each assert rejects a null provider only when Java assertions are enabled. With assertions
   * off, a null is stored and fails later with a NullPointerException when injectMembers calls
   * get() on it.
   */
  public LoginBaseMembersInjector(Provider<MagazineApi> mAppRequestsProvider, Provider<AccountData> mAccountDataProvider, Provider<AppInfo> mAppInfoProvider, Provider<LastReadIssueStore> mLocalIssueCacheProvider, Provider<DeviceInfo> mDeviceInfoProvider, Provider<AccountManager> mAccountManagerProvider) {  
    assert mAppRequestsProvider != null;
    this.appRequestsProvider = mAppRequestsProvider;
    assert mAccountDataProvider != null;
    this.accountDataProvider = mAccountDataProvider;
    assert mAppInfoProvider != null;
    this.appInfoProvider = mAppInfoProvider;
    assert mLocalIssueCacheProvider != null;
    this.localIssueCacheProvider = mLocalIssueCacheProvider;
    assert mDeviceInfoProvider != null;
    this.deviceInfoProvider = mDeviceInfoProvider;
    assert mAccountManagerProvider != null;
    this.accountManagerProvider = mAccountManagerProvider;
  }

  /**
   * Only forwards to the constructor, and returns the interface type so callers depend on
   * MembersInjector rather than on this class.
   */
  public static MembersInjector<LoginPresenter> create(Provider<MagazineApi> mAppRequestsProvider, Provider<AccountData> mAccountDataProvider, Provider<AppInfo> mAppInfoProvider, Provider<LastReadIssueStore> mLocalIssueCacheProvider, Provider<DeviceInfo> mDeviceInfoProvider, Provider<AccountManager> mAccountManagerProvider) {  
      return new LoginBaseMembersInjector(mAppRequestsProvider, mAccountDataProvider, mAppInfoProvider, mLocalIssueCacheProvider, mDeviceInfoProvider, mAccountManagerProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // A null target is rejected before any provider is asked for a value, so no provider's get()
    // runs for a failed injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Field names differ from provider names: MagazineApi goes to accountService, AccountData to
    // userSession and LastReadIssueStore to lastReadIssueStore. The static helpers below keep the
    // same pairing, so a change to one mapping must be made in both places.
    instance.accountService = appRequestsProvider.get();
    instance.userSession = accountDataProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.lastReadIssueStore = localIssueCacheProvider.get();
    instance.deviceInfo = deviceInfoProvider.get();
    instance.accountManager = accountManagerProvider.get();
  }

  public static void injectAppRequests(LoginPresenter instance, Provider<MagazineApi> mAppRequestsProvider) {
    instance.accountService = mAppRequestsProvider.get();
  }

  public static void injectAccountData(LoginPresenter instance, Provider<AccountData> mAccountDataProvider) {
    instance.userSession = mAccountDataProvider.get();
  }

  public static void injectAppInfo(LoginPresenter instance, Provider<AppInfo> mAppInfoProvider) {
    instance.appInfo = mAppInfoProvider.get();
  }

  public static void injectLocalIssueCache(LoginPresenter instance, Provider<LastReadIssueStore> mLocalIssueCacheProvider) {
    instance.lastReadIssueStore = mLocalIssueCacheProvider.get();
  }

  public static void injectDeviceInfo(LoginPresenter instance, Provider<DeviceInfo> mDeviceInfoProvider) {
    instance.deviceInfo = mDeviceInfoProvider.get();
  }

  public static void injectAccountManager(LoginPresenter instance, Provider<AccountManager> mAccountManagerProvider) {
    instance.accountManager = mAccountManagerProvider.get();
  }
}
