/*
 * Supplies IssueOpener to Dagger. get() resolves an IssueStartDialog, DeviceInfo, IssueStorage,
 * CustomIssueLoader and AnalyticsReporter and hands them to ContextModule.provideReaderStarter,
 * which adds the module's Context. That module method is unscoped, so each get() produces a
 * distinct opener.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for IssueOpener. It holds one provider per constructor argument so that each
 * get() resolves all five dependencies fresh, as far as their own scopes allow.
 */
public final class ReaderStarterProvider implements Factory<IssueOpener> {
  private final ContextModule module;
  /**
   * Resolved per get(). ContextModule binds IssueStartDialog without a scope, so each opener gets
   * its own dialog.
   */
  private final Provider<IssueStartDialog> issueStartChoiceProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<IssueStorage> fileToolsProvider;
  /**
   * NetworkModule makes CustomIssueLoader a singleton, so every opener built here shares one
   * loader and, through it, one MagazineRequests.
   */
  private final Provider<CustomIssueLoader> serverDataCustomBuildProvider;
  private final Provider<AnalyticsReporter> magClonerTrackerProvider;

  public ReaderStarterProvider(ContextModule module,
      Provider<IssueStartDialog> issueStartChoiceProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<CustomIssueLoader> serverDataCustomBuildProvider,
      Provider<AnalyticsReporter> magClonerTrackerProvider) {
    assert module != null;
    this.module = module;
    assert issueStartChoiceProvider != null;
    this.issueStartChoiceProvider = issueStartChoiceProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert fileToolsProvider != null;
    this.fileToolsProvider = fileToolsProvider;
    assert serverDataCustomBuildProvider != null;
    this.serverDataCustomBuildProvider = serverDataCustomBuildProvider;
    assert magClonerTrackerProvider != null;
    this.magClonerTrackerProvider = magClonerTrackerProvider;
  }

  @Override public IssueOpener get() {
    // Arguments resolve left to right, starting with the dialog, which resolves DeviceInfo for
    // itself when built by IssueStartChoiceProvider, then DeviceInfo again for the opener. A null
    // opener throws, but only the return value is checked here.
    return Preconditions.checkNotNull(module.provideReaderStarter(issueStartChoiceProvider.get(), deviceInfoProvider.get(), fileToolsProvider.get(), serverDataCustomBuildProvider.get(), magClonerTrackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssueOpener> create(ContextModule module,
      Provider<IssueStartDialog> issueStartChoiceProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<CustomIssueLoader> serverDataCustomBuildProvider,
      Provider<AnalyticsReporter> magClonerTrackerProvider) {
    return new ReaderStarterProvider(module, issueStartChoiceProvider, deviceInfoProvider, fileToolsProvider, serverDataCustomBuildProvider, magClonerTrackerProvider);
  }
}
