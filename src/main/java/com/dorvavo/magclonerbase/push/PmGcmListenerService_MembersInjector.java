/*
 * Sets the notification manager and app info fields that PmGcmListenerService reads in
 * onMessageReceived. Both providers are kept from construction. Each injectMembers call rejects a
 * null service, then asks each provider for a value.
 */
package com.dorvavo.magclonerbase.push;

import android.app.NotificationManager;
import com.dorvavo.magclonerreader.util.AppInfo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PmGcmListenerService_MembersInjector implements MembersInjector<PmGcmListenerService> {
  private final Provider<NotificationManager> notificationManagerProvider;
  private final Provider<AppInfo> appInfoProvider;

  public PmGcmListenerService_MembersInjector(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<AppInfo> appInfoProvider) {
    // With Java assertions off these checks are skipped, and a null provider would throw only when
    // injectMembers calls get().
    assert notificationManagerProvider != null;
    this.notificationManagerProvider = notificationManagerProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
  }

  public static MembersInjector<PmGcmListenerService> create(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<AppInfo> appInfoProvider) {
    return new PmGcmListenerService_MembersInjector(notificationManagerProvider, appInfoProvider);
  }

  @Override
  public void injectMembers(PmGcmListenerService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.notificationManager = notificationManagerProvider.get();
    instance.appInfo = appInfoProvider.get();
  }
}
