/*
 * Dagger factory that builds an IssueOpener through ActivityModule.provideIssueNavigator. It holds
 * the module, whose stored Context becomes the opener's Context, plus one provider for each of the
 * five other dependencies. The constructor only stores these; the work happens on get(), which
 * resolves all five providers and calls the module, producing a fresh opener each time because no
 * result is kept. The static create method is how callers obtain it as a typed
 * Factory<IssueOpener>.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IssueNavigatorFactory implements Factory {
  private final ActivityModule module;
  private final Provider<IssueStartDialog> issueStartChoiceProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<IssueStorage> fileToolsProvider;
  private final Provider<CustomIssueLoader> serverDataCustomBuildProvider;
  private final Provider<AnalyticsReporter> magClonerTrackerProvider;

  public IssueNavigatorFactory(
      ActivityModule module,
      Provider<IssueStartDialog> issueStartChoiceProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<CustomIssueLoader> serverDataCustomBuildProvider,
      Provider<AnalyticsReporter> magClonerTrackerProvider) {
    // Checked only with assertions enabled; in normal runs a null slips through and surfaces as a
    // NullPointerException on the first get().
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

  @Override
  public Object get() {
    return provideIssueNavigator();
  }

  public IssueOpener provideIssueNavigator() {
    // Arguments are evaluated in order: dialog, device info, storage, custom loader, analytics. A
    // provider that throws stops the build before the module is reached, and a null result is
    // turned into a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideIssueNavigator(
            issueStartChoiceProvider.get(),
            deviceInfoProvider.get(),
            fileToolsProvider.get(),
            serverDataCustomBuildProvider.get(),
            magClonerTrackerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssueOpener> create(
      ActivityModule module,
      Provider<IssueStartDialog> issueStartChoiceProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<CustomIssueLoader> serverDataCustomBuildProvider,
      Provider<AnalyticsReporter> magClonerTrackerProvider) {
    return new IssueNavigatorFactory(
        module,
        issueStartChoiceProvider,
        deviceInfoProvider,
        fileToolsProvider,
        serverDataCustomBuildProvider,
        magClonerTrackerProvider);
  }
}
