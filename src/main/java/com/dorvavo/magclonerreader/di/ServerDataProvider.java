/*
 * Supplies CustomIssueLoader, the last step of NetworkModule's chain, by combining
 * MagazineRequests, IssueStorage and OkHttpClient through provideServerDataCustomBuild. A null
 * result throws a NullPointerException with the given message.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.util.IssueStorage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * Factory for the CustomIssueLoader binding. It resolves the request layer, the file tools and
 * the HTTP client on every get(), and caches nothing itself.
 */
public final class ServerDataProvider implements Factory<CustomIssueLoader> {
  private final NetworkModule module;
  /**
   * Resolving MagazineRequests may in turn build a RequestUrlBuilder, so the first get() here can
   * construct the whole network chain.
   */
  private final Provider<MagazineRequests> readerRequestsProvider;
  private final Provider<IssueStorage> fileToolsProvider;
  /**
   * With OkHttpModule's singleton scope, every loader gets the one shared client.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ServerDataProvider(NetworkModule module,
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert readerRequestsProvider != null;
    this.readerRequestsProvider = readerRequestsProvider;
    assert fileToolsProvider != null;
    this.fileToolsProvider = fileToolsProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override public CustomIssueLoader get() {
    // Arguments resolve left to right: requests, then file tools, then the HTTP client.
    return Preconditions.checkNotNull(module.provideServerDataCustomBuild(readerRequestsProvider.get(), fileToolsProvider.get(), okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomIssueLoader> create(NetworkModule module,
      Provider<MagazineRequests> readerRequestsProvider,
      Provider<IssueStorage> fileToolsProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ServerDataProvider(module, readerRequestsProvider, fileToolsProvider, okHttpClientProvider);
  }
}
