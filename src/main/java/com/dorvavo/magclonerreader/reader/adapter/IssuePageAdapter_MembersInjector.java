/*
 * Fills the three injected fields of an IssuePageAdapter (thumbnail loader, layout inflater and
 * path builder) from Providers supplied at construction. injectMembers asks each provider for a
 * value on every call, so whether adapters share one loader or builder is decided by how the
 * providers are scoped. The static inject methods set one field at a time from a given provider.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.view.LayoutInflater;

import com.dorvavo.magclonerreader.util.FilePathBuilder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IssuePageAdapter_MembersInjector implements MembersInjector<IssuePageAdapter> {
  private final Provider<ThumbnailLoader> imageLoaderProvider;
  private final Provider<LayoutInflater> inflaterProvider;
  private final Provider<FilePathBuilder> filePathBuilderProvider;

  /**
   * The null checks are assert statements, so they only run when Java assertions are enabled.
   * Otherwise a null provider fails later, in injectMembers.
   */
  public IssuePageAdapter_MembersInjector(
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
   * Static factory that does no more than call the constructor.
   */
  public static MembersInjector<IssuePageAdapter> create(
      Provider<ThumbnailLoader> mLoaderProvider,
      Provider<LayoutInflater> mLayoutInflaterProvider,
      Provider<FilePathBuilder> mFilePathBuilderProvider) {
    return new IssuePageAdapter_MembersInjector(
        mLoaderProvider, mLayoutInflaterProvider, mFilePathBuilderProvider);
  }

  @Override
  public void injectMembers(IssuePageAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = imageLoaderProvider.get();
    instance.inflater = inflaterProvider.get();
    instance.filePathBuilder = filePathBuilderProvider.get();
  }

  /**
   * Sets only the loader, with no null check on the instance, so a null adapter throws
   * NullPointerException on the field write.
   */
  public static void injectImageLoader(
      IssuePageAdapter instance, Provider<ThumbnailLoader> mLoaderProvider) {
    instance.imageLoader = mLoaderProvider.get();
  }

  /**
   * Sets only the inflater, from a fresh provider call each time.
   */
  public static void injectInflater(
      IssuePageAdapter instance, Provider<LayoutInflater> mLayoutInflaterProvider) {
    instance.inflater = mLayoutInflaterProvider.get();
  }

  /**
   * Sets only the path builder, from a fresh provider call each time.
   */
  public static void injectFilePathBuilder(
      IssuePageAdapter instance, Provider<FilePathBuilder> mFilePathBuilderProvider) {
    instance.filePathBuilder = mFilePathBuilderProvider.get();
  }
}
