/*
 * Fills the injected members of a BookmarkListFragment from four providers, querying each one once
 * per injectMembers call. Three values go through the base fragment's static inject helpers, and
 * the issue opener is assigned to readerLauncher directly.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BookmarkListFragmentMembersInjector implements MembersInjector<BookmarkListFragment> {
  /**
   * The providers themselves are kept rather than their values, so each injection gets whatever a
   * provider returns at that moment.
   */
  private final Provider<MagazineRequests> readerRequestsProvider;

  private final Provider<ImageLoader> imageLoaderStaticProvider;

  private final Provider<StorageLocator> storageLocationProvider;

  private final Provider<IssueOpener> startReadMagazineUtilProvider;

  public BookmarkListFragmentMembersInjector(
      Provider<MagazineRequests> mReaderRequestsProvider, 
      Provider<ImageLoader> mImageLoaderStaticProvider, 
      Provider<StorageLocator> mStorageLocationProvider, 
      Provider<IssueOpener> mStartReadMagazineUtilProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later at get().
    assert mReaderRequestsProvider != null;
    this.readerRequestsProvider = mReaderRequestsProvider;  
    assert mImageLoaderStaticProvider != null;
    this.imageLoaderStaticProvider = mImageLoaderStaticProvider;  
    assert mStorageLocationProvider != null;
    this.storageLocationProvider = mStorageLocationProvider;  
    assert mStartReadMagazineUtilProvider != null;
    this.startReadMagazineUtilProvider = mStartReadMagazineUtilProvider;
  }

  /**
   * Static factory that takes the same arguments and does the same checks as the constructor.
   */
  public static MembersInjector<BookmarkListFragment> create(
      Provider<MagazineRequests> mReaderRequestsProvider, 
      Provider<ImageLoader> mImageLoaderStaticProvider, 
      Provider<StorageLocator> mStorageLocationProvider, 
      Provider<IssueOpener> mStartReadMagazineUtilProvider) { 
      return new BookmarkListFragmentMembersInjector(mReaderRequestsProvider, mImageLoaderStaticProvider, mStorageLocationProvider, mStartReadMagazineUtilProvider);
  }

  @Override
  public void injectMembers(BookmarkListFragment instance) {
    // A null fragment is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base fragment fields are set first, then this fragment's own readerLauncher.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    instance.readerLauncher = startReadMagazineUtilProvider.get();
  }

  /**
   * Sets only readerLauncher and leaves the base fragment fields untouched.
   */
  public static void injectStartReadMagazineUtil(
      BookmarkListFragment instance, Provider<IssueOpener> mStartReadMagazineUtilProvider) {
    instance.readerLauncher = mStartReadMagazineUtilProvider.get();
  }
}
