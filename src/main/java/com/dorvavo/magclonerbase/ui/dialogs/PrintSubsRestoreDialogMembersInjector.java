/*
 * Dependency injector that sets PrintSubsRestoreDialog's inherited serverAppInfo field from a
 * Provider of ParamPreferences, throwing on a null target.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import com.dorvavo.magclonerreader.util.ParamPreferences;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PrintSubsRestoreDialogMembersInjector
    implements MembersInjector<PrintSubsRestoreDialog> {
  private final Provider<ParamPreferences> serverAppInfoProvider;

  public PrintSubsRestoreDialogMembersInjector(Provider<ParamPreferences> mServerAppInfoProvider) {  
    // Only active when assertions are enabled.
    assert mServerAppInfoProvider != null;
    this.serverAppInfoProvider = mServerAppInfoProvider;
  }

  public static MembersInjector<PrintSubsRestoreDialog> create(
      Provider<ParamPreferences> mServerAppInfoProvider) {
      return new PrintSubsRestoreDialogMembersInjector(mServerAppInfoProvider);
  }

  @Override
  public void injectMembers(PrintSubsRestoreDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is set even though PrintSubsRestoreDialog's own item list never reads it.
    instance.serverAppInfo = serverAppInfoProvider.get();
  }
}
