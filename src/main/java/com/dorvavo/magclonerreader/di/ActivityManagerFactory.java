/*
 * Hands Dagger the ActivityManager system service by calling
 * SystemServicesModule.provideActivityManager on each get(). The class itself caches nothing.
 */
package com.dorvavo.magclonerreader.di;

import android.app.ActivityManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityManagerFactory implements Factory<ActivityManager> {
  private final SystemServicesModule module;

  public ActivityManagerFactory(SystemServicesModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ActivityManager get() {
    return provideActivityManager();
  }

  public ActivityManager provideActivityManager() {
    // getSystemService can return null for an unavailable service, and checkNotNull turns that
    // into an immediate NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideActivityManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActivityManager> create(SystemServicesModule module) {
    return new ActivityManagerFactory(module);
  }
}
