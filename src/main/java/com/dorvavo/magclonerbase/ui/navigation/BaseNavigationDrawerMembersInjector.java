/*
 * Fills the five injected fields of a BaseNavigationDrawer straight from their providers.
 * injectMembers sets all of them in one call, while each static inject method sets a single field
 * from the provider it is given.
 */
package com.dorvavo.magclonerbase.ui.navigation;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.ParamPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseNavigationDrawerMembersInjector implements MembersInjector<BaseNavigationDrawer> {
  /**
   * Each provider supplies one field of the drawer, in this order: serverAppInfo, appInfo,
   * userPreferences, appRequests and accountData.
   */
  private final Provider<ParamPreferences> serverAppInfoProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<AppPreferences> userPreferencesProvider;

  private final Provider<MagazineApi> appRequestsProvider;

  private final Provider<AccountData> accountDataProvider;

  public BaseNavigationDrawerMembersInjector(
      Provider<ParamPreferences> mServerAppInfoProvider, 
      Provider<AppInfo> mAppInfoProvider, 
      Provider<AppPreferences> mUserPreferencesProvider, 
      Provider<MagazineApi> mAppRequestsProvider, 
      Provider<AccountData> mAccountDataProvider) {  
    // The asserts check the providers only when assertions are enabled; otherwise a null provider
    // fails at its first get().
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
  }

  /**
   * Static factory that builds the injector with the same providers in the same order.
   */
  public static MembersInjector<BaseNavigationDrawer> create(
      Provider<ParamPreferences> mServerAppInfoProvider, 
      Provider<AppInfo> mAppInfoProvider, 
      Provider<AppPreferences> mUserPreferencesProvider, 
      Provider<MagazineApi> mAppRequestsProvider, 
      Provider<AccountData> mAccountDataProvider) { 
      return new BaseNavigationDrawerMembersInjector(mServerAppInfoProvider, mAppInfoProvider, mUserPreferencesProvider, mAppRequestsProvider, mAccountDataProvider);
  }

  @Override
  public void injectMembers(BaseNavigationDrawer instance) {
    // A null drawer is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call queries each provider again, so injecting twice replaces all five fields with
    // whatever the providers return at that time.
    instance.serverAppInfo = serverAppInfoProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.userPreferences = userPreferencesProvider.get();
    instance.appRequests = appRequestsProvider.get();
    instance.accountData = accountDataProvider.get();
  }

  /**
   * Each static method sets exactly one field and queries only its own provider, leaving the other
   * fields as they are.
   */
  public static void injectServerAppInfo(
      BaseNavigationDrawer instance, Provider<ParamPreferences> mServerAppInfoProvider) {
    instance.serverAppInfo = mServerAppInfoProvider.get();
  }

  public static void injectAppInfo(
      BaseNavigationDrawer instance, Provider<AppInfo> mAppInfoProvider) {
    instance.appInfo = mAppInfoProvider.get();
  }

  public static void injectUserPreferences(
      BaseNavigationDrawer instance, Provider<AppPreferences> mUserPreferencesProvider) {
    instance.userPreferences = mUserPreferencesProvider.get();
  }

  public static void injectAppRequests(
      BaseNavigationDrawer instance, Provider<MagazineApi> mAppRequestsProvider) {
    instance.appRequests = mAppRequestsProvider.get();
  }

  public static void injectAccountData(
      BaseNavigationDrawer instance, Provider<AccountData> mAccountDataProvider) {
    instance.accountData = mAccountDataProvider.get();
  }
}
