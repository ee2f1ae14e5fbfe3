/*
 * Gives Dagger a Volley RequestQueue by passing the Application and OkHttpClient from their
 * providers to ImageLoaderModule.provideImageLoader. The factory and its method are named for an
 * image loader, but the type they produce is RequestQueue, which matters when searching for
 * bindings. Each get() calls the module again, and this class caches nothing.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;
import com.android.volley.RequestQueue;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class ImageLoaderFactory implements Factory<RequestQueue> {
  private final ImageLoaderModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ImageLoaderFactory(
      ImageLoaderModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public RequestQueue get() {
    return provideImageLoader();
  }

  public RequestQueue provideImageLoader() {
    // The arguments are fetched in order, Application first and then OkHttpClient. A null queue
    // becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideImageLoader(applicationProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestQueue> create(
      ImageLoaderModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ImageLoaderFactory(module, applicationProvider, okHttpClientProvider);
  }
}
