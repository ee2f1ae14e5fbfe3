/*
 * Fills a ReaderBaseAdapter's protected inflater, thumbnail loader and path builder from Providers
 * given at construction. The fields are inherited, so the same injection serves any subclass
 * instance passed in. Each injectMembers call asks every provider again, and the providers'
 * scoping decides whether instances are shared. The static inject methods set a single field each.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.view.LayoutInflater;

import com.dorvavo.magclonerreader.util.FilePathBuilder;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field and takes no other state, so one injector can serve any
 * number of adapters.
 */
public final class ReaderBaseAdapter_MembersInjector implements MembersInjector<ReaderBaseAdapter> {
  private final Provider<LayoutInflater> inflaterProvider;
  private final Provider<ThumbnailLoader> imageLoaderProvider;
  private final Provider<FilePathBuilder> filePathBuilderProvider;

  /**
   * The non-null checks are asserts and run only when Java assertions are enabled. With them off,
   * a null provider is stored and fails in injectMembers.
   */
  public ReaderBaseAdapter_MembersInjector(
      Provider<LayoutInflater> mLayoutInflaterProvider,
      Provider<ThumbnailLoader> mThumbnailImageLoaderProvider,
      Provider<FilePathBuilder> mFilePathBuilderProvider) {
    assert mLayoutInflaterProvider != null;
    this.inflaterProvider = mLayoutInflaterProvider;
    assert mThumbnailImageLoaderProvider != null;
    this.imageLoaderProvider = mThumbnailImageLoaderProvider;
    assert mFilePathBuilderProvider != null;
    this.filePathBuilderProvider = mFilePathBuilderProvider;
  }

  /**
   * Static factory that only forwards to the constructor.
   */
  public static MembersInjector<ReaderBaseAdapter> create(
      Provider<LayoutInflater> mLayoutInflaterProvider,
      Provider<ThumbnailLoader> mThumbnailImageLoaderProvider,
      Provider<FilePathBuilder> mFilePathBuilderProvider) {
    return new ReaderBaseAdapter_MembersInjector(
        mLayoutInflaterProvider, mThumbnailImageLoaderProvider, mFilePathBuilderProvider);
  }

  @Override
  public void injectMembers(ReaderBaseAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.inflater = inflaterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
    instance.filePathBuilder = filePathBuilderProvider.get();
  }

  /**
   * Sets only the inflater. A null instance throws NullPointerException on the write.
   */
  public static void injectInflater(
      ReaderBaseAdapter instance, Provider<LayoutInflater> mLayoutInflaterProvider) {
    instance.inflater = mLayoutInflaterProvider.get();
  }

  /**
   * Sets only the thumbnail loader, from a fresh provider call.
   */
  public static void injectImageLoader(
      ReaderBaseAdapter instance, Provider<ThumbnailLoader> mThumbnailImageLoaderProvider) {
    instance.imageLoader = mThumbnailImageLoaderProvider.get();
  }

  /**
   * Sets only the path builder, from a fresh provider call.
   */
  public static void injectFilePathBuilder(
      ReaderBaseAdapter instance, Provider<FilePathBuilder> mFilePathBuilderProvider) {
    instance.filePathBuilder = mFilePathBuilderProvider.get();
  }
}
