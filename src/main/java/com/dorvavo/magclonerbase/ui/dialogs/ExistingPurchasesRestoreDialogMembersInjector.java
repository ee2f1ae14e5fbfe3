/*
 * Dependency injector that sets ExistingPurchasesRestoreDialog's inherited serverAppInfo field
 * from a Provider of ParamPreferences, rejecting a null target.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import com.dorvavo.magclonerreader.util.ParamPreferences;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ExistingPurchasesRestoreDialogMembersInjector
    implements MembersInjector<ExistingPurchasesRestoreDialog> {
  private final Provider<ParamPreferences> serverAppInfoProvider;

  public ExistingPurchasesRestoreDialogMembersInjector(Provider<ParamPreferences> mServerAppInfoProvider) {  
    // Checked only when assertions are enabled at runtime.
    assert mServerAppInfoProvider != null;
    this.serverAppInfoProvider = mServerAppInfoProvider;
  }

  public static MembersInjector<ExistingPurchasesRestoreDialog> create(
      Provider<ParamPreferences> mServerAppInfoProvider) {
      return new ExistingPurchasesRestoreDialogMembersInjector(mServerAppInfoProvider);
  }

  @Override
  public void injectMembers(ExistingPurchasesRestoreDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the field declared on BaseRestoreDialog, which is reachable because both classes
    // share this package.
    instance.serverAppInfo = serverAppInfoProvider.get();
  }
}
