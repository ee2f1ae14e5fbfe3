/*
 * Fills the three injected fields of an EPUB download task from Dagger providers. A component gets
 * an instance through create and then calls injectMembers for each task. The static single-field
 * methods set one dependency at a time. The fields are package-private, which is what lets this
 * class in the same package assign them directly.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.util.IssueStorage;

import javax.inject.Provider;

import dagger.MembersInjector;
import okhttp3.OkHttpClient;

public final class EpubDownloadTaskFactory implements MembersInjector<EpubDownloadTask> {
  private final Provider<IssueStorage> fileToolsProvider;
  private final Provider<LastReadIssueStore> localIssueCacheProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public EpubDownloadTaskFactory(
      Provider<IssueStorage> mFileToolsProvider,
      Provider<LastReadIssueStore> mLocalIssueCacheProvider,
      Provider<OkHttpClient> mOkHttpClientProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later when get is called.
    assert mFileToolsProvider != null;
    this.fileToolsProvider = mFileToolsProvider;
    assert mLocalIssueCacheProvider != null;
    this.localIssueCacheProvider = mLocalIssueCacheProvider;
    assert mOkHttpClientProvider != null;
    this.okHttpClientProvider = mOkHttpClientProvider;
  }

  public static MembersInjector<EpubDownloadTask> create(
      Provider<IssueStorage> mFileToolsProvider,
      Provider<LastReadIssueStore> mLocalIssueCacheProvider,
      Provider<OkHttpClient> mOkHttpClientProvider) {
    return new EpubDownloadTaskFactory(mFileToolsProvider, mLocalIssueCacheProvider, mOkHttpClientProvider);  
  }

  @Override
  public void injectMembers(EpubDownloadTask instance) {
    // Rejects a null task before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether tasks share an instance depends on how the
    // provider is scoped.
    instance.fileTools = fileToolsProvider.get();
    instance.localIssueCache = localIssueCacheProvider.get();
    instance.okHttpClient = okHttpClientProvider.get();
  }

  /**
   * Sets just this one field and leaves the other two as they were.
   */
  public static void injectFileTools(EpubDownloadTask instance, Provider<IssueStorage> mFileToolsProvider) {
    instance.fileTools = mFileToolsProvider.get();
  }

  public static void injectLocalIssueCache(EpubDownloadTask instance, Provider<LastReadIssueStore> mLocalIssueCacheProvider) {
    instance.localIssueCache = mLocalIssueCacheProvider.get();
  }

  public static void injectOkHttpClient(EpubDownloadTask instance, Provider<OkHttpClient> mOkHttpClientProvider) {
    instance.okHttpClient = mOkHttpClientProvider.get();
  }
}
