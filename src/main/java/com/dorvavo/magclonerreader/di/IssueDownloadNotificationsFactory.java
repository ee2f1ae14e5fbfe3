/*
 * Produces an IssueNotificationManager for Dagger by fetching the system NotificationManager and
 * an ImageLoader from their providers and passing both to
 * DownloadModule.provideIssueDownloadNotifications. Both downloader factories take an
 * IssueNotificationManager provider as one of their inputs. Each get() goes back to the module,
 * and the class stores only the module and its providers.
 */
package com.dorvavo.magclonerreader.di;

import android.app.NotificationManager;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IssueDownloadNotificationsFactory
    implements Factory<IssueNotificationManager> {
  private final DownloadModule module;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<ImageLoader> imageLoaderStaticProvider;

  public IssueDownloadNotificationsFactory(
      DownloadModule module,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<ImageLoader> imageLoaderStaticProvider) {
    // Assertions are off unless enabled at runtime, so these checks guard only in that mode.
    // Otherwise a null shows up on the first get().
    assert module != null;
    this.module = module;
    assert notificationManagerProvider != null;
    this.notificationManagerProvider = notificationManagerProvider;
    assert imageLoaderStaticProvider != null;
    this.imageLoaderStaticProvider = imageLoaderStaticProvider;
  }

  @Override
  public IssueNotificationManager get() {
    return provideIssueDownloadNotifications();
  }

  public IssueNotificationManager provideIssueDownloadNotifications() {
    // NotificationManager is fetched before ImageLoader. A null result from the module throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideIssueDownloadNotifications(
            notificationManagerProvider.get(), imageLoaderStaticProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IssueNotificationManager> create(
      DownloadModule module,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<ImageLoader> imageLoaderStaticProvider) {
    return new IssueDownloadNotificationsFactory(
        module, notificationManagerProvider, imageLoaderStaticProvider);
  }
}
