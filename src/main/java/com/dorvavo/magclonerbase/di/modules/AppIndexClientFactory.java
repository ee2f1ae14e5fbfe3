/*
 * Dagger factory that asks AppIndexModule for an AppIndexingHelper, passing it the Application
 * from its provider. Each call to get() or provideAppIndexClient() calls the module again, so any
 * single-instance behaviour comes from outside this class.
 */
package com.dorvavo.magclonerbase.di.modules;

import android.app.Application;

import com.dorvavo.magclonerbase.navigation.AppIndexingHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppIndexClientFactory implements Factory {
  private final AppIndexModule module;
  private final Provider<Application> applicationProvider;

  public AppIndexClientFactory(AppIndexModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return provideAppIndexClient();
  }

  public AppIndexingHelper provideAppIndexClient() {
    // A null from the module is rejected here with a NullPointerException rather than handed to
    // the caller.
    return Preconditions.checkNotNull(
        module.provideAppIndexClient(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppIndexingHelper> create(
      AppIndexModule module, Provider<Application> applicationProvider) {
    return new AppIndexClientFactory(module, applicationProvider);
  }
}
