package com.dorvavo.magclonerbase.adapters;

import android.view.LayoutInflater;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ColourAdapter_MembersInjector implements MembersInjector<ColourAdapter> {
  private final Provider<LayoutInflater> layoutInflaterProvider;
  private final Provider<ImageLoader> imageLoaderProvider;
  private final Provider<ArchiveStore> archivedItemsProvider;

  public ColourAdapter_MembersInjector(
      Provider<LayoutInflater> layoutInflaterProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<ArchiveStore> archivedItemsProvider) {
    assert layoutInflaterProvider != null;
    this.layoutInflaterProvider = layoutInflaterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert archivedItemsProvider != null;
    this.archivedItemsProvider = archivedItemsProvider;
  }

  public static MembersInjector<ColourAdapter> create(
      Provider<LayoutInflater> layoutInflaterProvider,
      Provider<ImageLoader> imageLoaderProvider,
      Provider<ArchiveStore> archivedItemsProvider) {
    return new ColourAdapter_MembersInjector(
        layoutInflaterProvider,
        imageLoaderProvider,
        archivedItemsProvider);
  }

  @Override
  public void injectMembers(ColourAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.layoutInflater = layoutInflaterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
    instance.archivedItems = archivedItemsProvider.get();
  }
}
