/*
 * Dagger members injector for SettingsFragment: it keeps a StorageLocator provider and, on each
 * injectMembers call, writes what the provider returns into the protected storageLocator field.
 */
package com.dorvavo.magclonerbase.ui.preferences;

import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<StorageLocator> storageLocatorProvider;

  public SettingsFragment_MembersInjector(
      Provider<StorageLocator> storageLocatorProvider) {
    assert storageLocatorProvider != null;
    this.storageLocatorProvider = storageLocatorProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<StorageLocator> storageLocatorProvider) {
    return new SettingsFragment_MembersInjector(storageLocatorProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A null instance is rejected before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.storageLocator = storageLocatorProvider.get();
  }
}
