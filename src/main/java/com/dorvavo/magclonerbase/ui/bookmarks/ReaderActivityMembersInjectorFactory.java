/*
 * Injects a BaseLibraryFragment2 from eleven providers. The first eight constructor and create
 * parameters follow the same order as the LibraryGridFragment injector. injectMembers sets the
 * three base-class fields through BaseFragmentMembersInjector, then the five fields that the
 * LibraryGridFragment injector also sets, then five more. archivedItemsProvider, like
 * libraryUtilsProvider, feeds two fields, archivedItems and issueFilter, through separate get()
 * calls. The static setters write only among those last five fields.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

public final class ReaderActivityMembersInjectorFactory implements MembersInjector<BaseLibraryFragment2> {
  /**
   * Field declaration order differs from constructor order; assignments go by name, and since
   * every Provider type argument is distinct, create passing arguments out of the constructor's
   * order fails to compile.
   */
  private final Provider<MagazineRequests> readerRequestsProvider;
  private final Provider<ImageLoader> imageLoaderStaticProvider;
  private final Provider<StorageLocator> storageLocationProvider;
  private final Provider<ParamPreferences> serverAppInfoProvider;
  private final Provider<IssueOpener> startReadMagazineUtilProvider;
  private final Provider<IssueMenuController> libraryUtilsProvider;
  private final Provider<CustomIssueLoader> serverDataCustomBuildProvider;
  private final Provider<ArchiveStore> archivedItemsProvider;
  private final Provider<MagazineApi> appRequestsProvider;
  private final Provider<AppInfo> appInfoProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;

  public ReaderActivityMembersInjectorFactory(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<IssueMenuController> mLibraryUtilsProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<ArchiveStore> mArchivedItemsProvider,
      Provider<ParamPreferences> mServerAppInfoProvider,
      Provider<IssueOpener> mStartReadMagazineUtilProvider,
      Provider<CustomIssueLoader> mServerDataCustomBuildProvider
      )
  {
    // Asserts act only when assertions are enabled; otherwise a null provider is stored and fails
    // with a NullPointerException when injectMembers reaches its get().
    assert mReaderRequestsProvider != null;
    this.readerRequestsProvider = mReaderRequestsProvider;
    assert mImageLoaderStaticProvider != null;
    this.imageLoaderStaticProvider = mImageLoaderStaticProvider;
    assert mStorageLocationProvider != null;
    this.storageLocationProvider = mStorageLocationProvider;
    assert mLibraryUtilsProvider != null;
    this.libraryUtilsProvider = mLibraryUtilsProvider;
    assert mAppRequestsProvider != null;
    this.appRequestsProvider = mAppRequestsProvider;
    assert mAppInfoProvider != null;
    this.appInfoProvider = mAppInfoProvider;
    assert mDeviceInfoProvider != null;
    this.deviceInfoProvider = mDeviceInfoProvider;
    assert mArchivedItemsProvider != null;
    this.archivedItemsProvider = mArchivedItemsProvider;
    assert mServerAppInfoProvider != null;
    this.serverAppInfoProvider = mServerAppInfoProvider;
    assert mStartReadMagazineUtilProvider != null;
    this.startReadMagazineUtilProvider = mStartReadMagazineUtilProvider;
    assert mServerDataCustomBuildProvider != null;
    this.serverDataCustomBuildProvider = mServerDataCustomBuildProvider;
  }

  public static MembersInjector<BaseLibraryFragment2> create(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<ImageLoader> mImageLoaderStaticProvider,
      Provider<StorageLocator> mStorageLocationProvider,
      Provider<IssueMenuController> mLibraryUtilsProvider,
      Provider<MagazineApi> mAppRequestsProvider,
      Provider<AppInfo> mAppInfoProvider,
      Provider<DeviceInfo> mDeviceInfoProvider,
      Provider<ArchiveStore> mArchivedItemsProvider,
      Provider<ParamPreferences> mServerAppInfoProvider,
      Provider<IssueOpener> mStartReadMagazineUtilProvider,
      Provider<CustomIssueLoader> mServerDataCustomBuildProvider
      )
  {
    return new ReaderActivityMembersInjectorFactory(
        mReaderRequestsProvider,
        mImageLoaderStaticProvider,
        mStorageLocationProvider,
        mLibraryUtilsProvider,
        mAppRequestsProvider,
        mAppInfoProvider,
        mDeviceInfoProvider,
        mArchivedItemsProvider,
        mServerAppInfoProvider,
        mStartReadMagazineUtilProvider,
        mServerDataCustomBuildProvider);
  }

  @Override
  public void injectMembers(BaseLibraryFragment2 instance) {
    // The null check precedes every provider call, so a null fragment costs no get().
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields first, then grid fields, then the rest; no step reads a field set by an
    // earlier one, so the order only fixes which fields are already filled if a get() throws
    // partway.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    // Fields inherited from LibraryGridFragment
    instance.libraryUtils = libraryUtilsProvider.get();
    instance.appRequests = appRequestsProvider.get();
    instance.appInfo = appInfoProvider.get();
    instance.deviceInfo = deviceInfoProvider.get();
    instance.archivedItems = archivedItemsProvider.get();
    // Fields declared by BaseLibraryFragment2 itself
    instance.storeOptions = serverAppInfoProvider.get();
    instance.issueNavigator = startReadMagazineUtilProvider.get();
    // libraryUtilsProvider.get() is called a second time, so libraryUtils and issueMenu
    // hold the same instance only if the provider returns one shared object.
    instance.issueMenu = libraryUtilsProvider.get();
    instance.customIssueBuilder = serverDataCustomBuildProvider.get();
    // This is a second get() on archivedItemsProvider, so archivedItems and issueFilter refer to
    // the same ArchiveStore only if that provider hands back one shared object.
    instance.issueFilter = archivedItemsProvider.get();
  }

  /**
   * The static setters write only the five fields assigned after the grid fields in injectMembers,
   * each from one get() call; the grid and base-class fields are filled only through
   * injectMembers.
   */
  public static void setServerAppInfo(BaseLibraryFragment2 instance, Provider<ParamPreferences> mServerAppInfoProvider) {
    instance.storeOptions = mServerAppInfoProvider.get();
  }

  public static void setStartReadMagazineUtil(BaseLibraryFragment2 instance, Provider<IssueOpener> mStartReadMagazineUtilProvider) {
    instance.issueNavigator = mStartReadMagazineUtilProvider.get();
  }

  /**
   * Sets only issueMenu; the inherited libraryUtils is left untouched.
   */
  public static void setLibraryUtils(BaseLibraryFragment2 instance, Provider<IssueMenuController> mLibraryUtilsProvider) {
    instance.issueMenu = mLibraryUtilsProvider.get();
  }

  public static void setServerDataCustomBuild(BaseLibraryFragment2 instance, Provider<CustomIssueLoader> mServerDataCustomBuildProvider) {
    instance.customIssueBuilder = mServerDataCustomBuildProvider.get();
  }

  /**
   * Writes issueFilter only; archivedItems, filled from the same provider type in injectMembers,
   * keeps whatever value it had.
   */
  public static void setArchivedItems(BaseLibraryFragment2 instance, Provider<ArchiveStore> mArchivedItemsProvider) {
    instance.issueFilter = mArchivedItemsProvider.get();
  }
}
