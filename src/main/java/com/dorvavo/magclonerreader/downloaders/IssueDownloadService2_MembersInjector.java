/*
 * Fills the three dependency fields of an IssueDownloadService2 from Dagger providers passed to
 * create or the constructor. The constructor only stores the providers and asks none of them for a
 * value. Each injectMembers call asks every provider again and writes the print-issue downloader,
 * the custom-issue downloader and the notification manager straight into the instance's fields.
 */
package com.dorvavo.magclonerreader.downloaders;

import com.dorvavo.magclonerreader.downloaders.issue.CustomIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class IssueDownloadService2_MembersInjector implements MembersInjector<IssueDownloadService2> {
  private final Provider<PrintIssueDownloader> issueDownloaderProvider;
  private final Provider<CustomIssueDownloader> customIssueDownloaderProvider;
  private final Provider<IssueNotificationManager> downloadStateManagerProvider;

  public IssueDownloadService2_MembersInjector(
      Provider<PrintIssueDownloader> issueDownloaderProvider,
      Provider<CustomIssueDownloader> customIssueDownloaderProvider,
      Provider<IssueNotificationManager> downloadStateManagerProvider) {
    // These assert statements only run when the JVM has assertions enabled; otherwise a null
    // provider is stored and only fails with a NullPointerException once injectMembers calls it.
    assert issueDownloaderProvider != null;
    this.issueDownloaderProvider = issueDownloaderProvider;
    assert customIssueDownloaderProvider != null;
    this.customIssueDownloaderProvider = customIssueDownloaderProvider;
    assert downloadStateManagerProvider != null;
    this.downloadStateManagerProvider = downloadStateManagerProvider;
  }

  public static MembersInjector<IssueDownloadService2> create(
      Provider<PrintIssueDownloader> issueDownloaderProvider,
      Provider<CustomIssueDownloader> customIssueDownloaderProvider,
      Provider<IssueNotificationManager> downloadStateManagerProvider) {
    return new IssueDownloadService2_MembersInjector(
        issueDownloaderProvider,
        customIssueDownloaderProvider,
        downloadStateManagerProvider);
  }

  @Override
  public void injectMembers(IssueDownloadService2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether these get calls return fresh objects or shared ones depends on how each provider is
    // scoped, not on this class.
    instance.issueDownloader = issueDownloaderProvider.get();
    instance.customIssueDownloader = customIssueDownloaderProvider.get();
    instance.downloadStateManager = downloadStateManagerProvider.get();
  }
}
