/*
 * Fills a ThumbnailAdapter's thumbnail loader, layout inflater and path builder from Providers
 * given at construction. injectMembers takes a new value from each provider on every call, so
 * whether adapters share instances depends on the providers' scoping. The static inject methods
 * set a single field from a given provider.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.view.LayoutInflater;

import com.dorvavo.magclonerreader.util.FilePathBuilder;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps only its three providers, so one injector can be reused for any number of adapters.
 */
public final class ThumbnailAdapter_MembersInjector implements MembersInjector<ThumbnailAdapter> {
  private final Provider<ThumbnailLoader> imageLoaderProvider;
  private final Provider<LayoutInflater> inflaterProvider;
  private final Provider<FilePathBuilder> filePathBuilderProvider;

  /**
   * The null checks are asserts and run only with Java assertions enabled. Otherwise a null
   * provider shows up later as a NullPointerException in injectMembers.
   */
  public ThumbnailAdapter_MembersInjector(
      Provider<ThumbnailLoader> mLoaderProvider,
      Provider<LayoutInflater> mLayoutInflaterProvider,
      Provider<FilePathBuilder> mFilePathBuilderProvider) {
    assert mLoaderProvider != null;
    this.imageLoaderProvider = mLoaderProvider;
    assert mLayoutInflaterProvider != null;
    this.inflaterProvider = mLayoutInflaterProvider;
    assert mFilePathBuilderProvider != null;
    this.filePathBuilderProvider = mFilePathBuilderProvider;
  }

  /**
   * Static factory that just calls the constructor.
   */
  public static MembersInjector<ThumbnailAdapter> create(
      Provider<ThumbnailLoader> mLoaderProvider,
      Provider<LayoutInflater> mLayoutInflaterProvider,
      Provider<FilePathBuilder> mFilePathBuilderProvider) {
    return new ThumbnailAdapter_MembersInjector(
        mLoaderProvider, mLayoutInflaterProvider, mFilePathBuilderProvider);
  }

  @Override
  public void injectMembers(ThumbnailAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = imageLoaderProvider.get();
    instance.inflater = inflaterProvider.get();
    instance.filePathBuilder = filePathBuilderProvider.get();
  }

  /**
   * Sets only the loader. A null instance fails on the field write.
   */
  public static void injectImageLoader(
      ThumbnailAdapter instance, Provider<ThumbnailLoader> mLoaderProvider) {
    instance.imageLoader = mLoaderProvider.get();
  }

  /**
   * Sets only the inflater, from a fresh provider call.
   */
  public static void injectInflater(
      ThumbnailAdapter instance, Provider<LayoutInflater> mLayoutInflaterProvider) {
    instance.inflater = mLayoutInflaterProvider.get();
  }

  /**
   * Sets only the path builder, from a fresh provider call.
   */
  public static void injectFilePathBuilder(
      ThumbnailAdapter instance, Provider<FilePathBuilder> mFilePathBuilderProvider) {
    instance.filePathBuilder = mFilePathBuilderProvider.get();
  }
}
