/*
 * Dependency injector that sets BaseRestoreDialog's serverAppInfo field from a Provider of
 * ParamPreferences. The instance method rejects a null target; the static helper sets the field on
 * a given dialog without that check.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import com.dorvavo.magclonerreader.util.ParamPreferences;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseRestoreDialogMembersInjector
    implements MembersInjector<BaseRestoreDialog> {
  private final Provider<ParamPreferences> serverAppInfoProvider;

  public BaseRestoreDialogMembersInjector(Provider<ParamPreferences> mServerAppInfoProvider) {  
    // Only enforced when Java assertions are enabled; otherwise a null provider is stored and
    // fails later at get().
    assert mServerAppInfoProvider != null;
    this.serverAppInfoProvider = mServerAppInfoProvider;
  }

  public static MembersInjector<BaseRestoreDialog> create(
      Provider<ParamPreferences> mServerAppInfoProvider) {
      return new BaseRestoreDialogMembersInjector(mServerAppInfoProvider);
  }

  @Override
  public void injectMembers(BaseRestoreDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Pulls a value from the provider on every injection, so whether dialogs share one instance
    // depends on the provider's scope.
    instance.serverAppInfo = serverAppInfoProvider.get();
  }

  public static void injectMembers(BaseRestoreDialog instance, Provider<ParamPreferences> mServerAppInfoProvider) {
    instance.serverAppInfo = mServerAppInfoProvider.get();
  }
}
