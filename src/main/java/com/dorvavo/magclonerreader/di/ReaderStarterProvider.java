package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.network.ServerDataCustomBuild;
import com.dorvavo.magclonerreader.tracking.MagClonerTracker;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.FileTools;
import com.dorvavo.magclonerreader.util.start.IssueStartChoice;
import com.dorvavo.magclonerreader.util.start.ReaderStarter;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for ReaderStarter. It holds one provider per constructor argument so that each
 * get() resolves all five dependencies fresh, as far as their own scopes allow.
 */
public final class ReaderStarterProvider implements Factory<ReaderStarter> {
  private final ContextModule module;
  private final Provider<IssueStartChoice> issueStartChoiceProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<FileTools> fileToolsProvider;
  private final Provider<ServerDataCustomBuild> serverDataCustomBuildProvider;
  private final Provider<MagClonerTracker> magClonerTrackerProvider;

  public ReaderStarterProvider(ContextModule module,
      Provider<IssueStartChoice> issueStartChoiceProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<FileTools> fileToolsProvider,
      Provider<ServerDataCustomBuild> serverDataCustomBuildProvider,
      Provider<MagClonerTracker> magClonerTrackerProvider) {
    // The asserts only run when assertions are enabled, so a null provider is otherwise caught
    // later, at the first get().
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

  @Override public ReaderStarter get() {
    // Arguments are resolved left to right in the module method's parameter order. If the
    // parameter order in ContextModule changes, this call must change with it or compilation
    // fails.
    return Preconditions.checkNotNull(module.provideReaderStarter(issueStartChoiceProvider.get(), deviceInfoProvider.get(), fileToolsProvider.get(), serverDataCustomBuildProvider.get(), magClonerTrackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the component. It is equivalent to calling the constructor
   * directly.
   */
  public static Factory<ReaderStarter> create(ContextModule module,
      Provider<IssueStartChoice> issueStartChoiceProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<FileTools> fileToolsProvider,
      Provider<ServerDataCustomBuild> serverDataCustomBuildProvider,
      Provider<MagClonerTracker> magClonerTrackerProvider) {
    return new ReaderStarterProvider(module, issueStartChoiceProvider, deviceInfoProvider, fileToolsProvider, serverDataCustomBuildProvider, magClonerTrackerProvider);
  }
}
