/*
 * Supplies the system NotificationManager to Dagger by passing each get() on to
 * SystemServicesModule.provideNotificationManager. The factory keeps no instance.
 */
package com.dorvavo.magclonerreader.di;

import android.app.NotificationManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final SystemServicesModule module;

  public NotificationManagerFactory(SystemServicesModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager();
  }

  public NotificationManager provideNotificationManager() {
    // The module returns getSystemService's result cast to NotificationManager, so a null from
    // there is caught here and rethrown as a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideNotificationManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationManager> create(SystemServicesModule module) {
    return new NotificationManagerFactory(module);
  }
}
