/*
 * Dagger factory that builds an IssueMenuController through ActivityModule.provideReaderUi. It
 * keeps the module, whose stored Context becomes the controller's Context, and seven providers for
 * the controller's other dependencies. The constructor only records them. Each get() resolves
 * every provider and calls the module, so a new controller is made per call because no result is
 * kept. Callers reach it through the static create method, which returns it as
 * Factory<IssueMenuController>.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReaderUiFactory implements Factory {
  private final ActivityModule module;
  private final Provider<LastReadIssueStore> localIssueCacheProvider;
  private final Provider<IssueStartDialog> issueStartChoiceProvider;
  private final Provider<IssueStorage> fileToolsProvider;
  private final Provider<AppPrefs> preferencesProvider;
  private final Provider<CustomIssueLoader> serverDataCustomBuildProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<ArchiveStore> archivedItemsProvider;

  public ReaderUiFactory(
      ActivityModule module,
      Provider<LastReadIssueStore> localIssueCacheProvider,
      Provider<IssueStartDialog> issueStartChoiceProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<AppPrefs> preferencesProvider,
      Provider<CustomIssueLoader> serverDataCustomBuildProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<ArchiveStore> archivedItemsProvider) {
    // Each assert guards one field but runs only with assertions enabled; without them a null
    // provider is stored and fails on the first get().
    assert module != null;
    this.module = module;
    assert localIssueCacheProvider != null;
    this.localIssueCacheProvider = localIssueCacheProvider;
    assert issueStartChoiceProvider != null;
    this.issueStartChoiceProvider = issueStartChoiceProvider;
    assert fileToolsProvider != null;
    this.fileToolsProvider = fileToolsProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert serverDataCustomBuildProvider != null;
    this.serverDataCustomBuildProvider = serverDataCustomBuildProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert archivedItemsProvider != null;
    this.archivedItemsProvider = archivedItemsProvider;
  }

  @Override
  public Object get() {
    return provideReaderUi();
  }

  /**
   * Returns the controller typed as IssueMenuController; get() returns the same value as Object
   * for the untyped Factory interface.
   */
  public IssueMenuController provideReaderUi() {
    // Providers are invoked in the order written, so a failure in an earlier one prevents later
    // ones from being resolved; the module's result is null-checked and a null throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideReaderUi(
            localIssueCacheProvider.get(),
            issueStartChoiceProvider.get(),
            fileToolsProvider.get(),
            preferencesProvider.get(),
            serverDataCustomBuildProvider.get(),
            appInfoProvider.get(),
            archivedItemsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssueMenuController> create(
      ActivityModule module,
      Provider<LastReadIssueStore> localIssueCacheProvider,
      Provider<IssueStartDialog> issueStartChoiceProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<AppPrefs> preferencesProvider,
      Provider<CustomIssueLoader> serverDataCustomBuildProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<ArchiveStore> archivedItemsProvider) {
    return new ReaderUiFactory(
        module,
        localIssueCacheProvider,
        issueStartChoiceProvider,
        fileToolsProvider,
        preferencesProvider,
        serverDataCustomBuildProvider,
        appInfoProvider,
        archivedItemsProvider);
  }
}
