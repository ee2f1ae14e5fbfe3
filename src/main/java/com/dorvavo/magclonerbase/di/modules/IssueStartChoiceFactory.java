/*
 * Dagger factory that builds an IssueStartDialog by resolving DeviceInfo and calling
 * ActivityModule.provideIssueStartChoice, which pairs it with the module's Context. No instance is
 * kept, so each get() yields a new dialog object.
 */
package com.dorvavo.magclonerbase.di.modules;

import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IssueStartChoiceFactory implements Factory {
  private final ActivityModule module;
  private final Provider<DeviceInfo> deviceInfoProvider;

  public IssueStartChoiceFactory(ActivityModule module, Provider<DeviceInfo> deviceInfoProvider) {
    assert module != null;
    this.module = module;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public Object get() {
    return provideIssueStartChoice();
  }

  public IssueStartDialog provideIssueStartChoice() {
    // A null from the module fails here with a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideIssueStartChoice(deviceInfoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssueStartDialog> create(
      ActivityModule module, Provider<DeviceInfo> deviceInfoProvider) {
    return new IssueStartChoiceFactory(module, deviceInfoProvider);
  }
}
