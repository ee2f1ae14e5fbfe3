/*
 * Dagger factory for IssueStartDialog. Each get() resolves DeviceInfo and passes it to
 * ContextModule.provideIssueStartChoice, which pairs it with the module's Context, and throws if
 * the result is null. Nothing is cached, so each call yields a new dialog object.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IssueStartChoiceProvider implements Factory<IssueStartDialog> {
  private final ContextModule module;
  private final Provider<DeviceInfo> deviceInfoProvider;

  public IssueStartChoiceProvider(ContextModule module, Provider<DeviceInfo> deviceInfoProvider) {
    assert module != null;
    this.module = module;
    // Checked only with assertions enabled. Otherwise a null provider shows up as a
    // NullPointerException inside get().
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override public IssueStartDialog get() {
    return Preconditions.checkNotNull(module.provideIssueStartChoice(deviceInfoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssueStartDialog> create(ContextModule module, Provider<DeviceInfo> deviceInfoProvider) {
    return new IssueStartChoiceProvider(module, deviceInfoProvider);
  }
}
