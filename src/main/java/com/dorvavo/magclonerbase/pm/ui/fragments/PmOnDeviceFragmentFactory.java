/*
 * Fills every injectable field of PmOnDeviceFragment from Dagger Provider objects. It implements
 * MembersInjector. The constructor (or create) stores thirteen providers. injectMembers then hands
 * them to the injector helpers of the fragment's base classes, which set the inherited fields.
 * Last, it resolves the fragment's own localIssueCache and fileTools fields. The static
 * injectLocalIssueCache and injectFileTools set one of those two fields each without running the
 * full injection.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseLibraryFragment_MembersInjector;
import com.dorvavo.magclonerbase.ui.bookmarks.ReaderActivityMembersInjectorFactory;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Implementing MembersInjector lets Dagger populate an already-created fragment, since fragments
 * are not built through an injected constructor.
 */
public final class PmOnDeviceFragmentFactory implements MembersInjector<PmOnDeviceFragment> {
  /**
   * Providers are kept unresolved; a value is obtained only when injectMembers or a helper calls
   * get().
   */
  private final Provider<MagazineRequests> readerRequestsProvider;

  private final Provider<ImageLoader> imageLoaderStaticProvider;

  private final Provider<StorageLocator> storageLocationProvider;

  /**
   * Passed to both BaseLibraryFragment_MembersInjector and ReaderActivityMembersInjectorFactory,
   * so one provider feeds two setters.
   */
  private final Provider<IssueMenuController> libraryUtilsProvider;

  private final Provider<MagazineApi> appRequestsProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  /**
   * Like libraryUtilsProvider, used by two different base-class injector helpers.
   */
  private final Provider<ArchiveStore> archivedItemsProvider;

  private final Provider<ParamPreferences> serverAppInfoProvider;

  private final Provider<IssueOpener> startReadMagazineUtilProvider;

  private final Provider<CustomIssueLoader> serverDataCustomBuildProvider;

  /**
   * Backs the fragment's own localIssueCache field, which scanDeviceIssues uses to read issue.bin
   * files.
   */
  private final Provider<LastReadIssueStore> localIssueCacheProvider;

  /**
   * Backs the fragment's own fileTools field, which supplies download percentages and unpacked
   * ePub checks.
   */
  private final Provider<IssueStorage> fileToolsProvider;

  public PmOnDeviceFragmentFactory(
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
      Provider<CustomIssueLoader> mServerDataCustomBuildProvider,
      Provider<LastReadIssueStore> mLocalIssueCacheProvider,
      Provider<IssueStorage> mFileToolsProvider) {
    // Java assert statements are checked only when assertions are enabled. Otherwise a null
    // provider is stored and fails only at the first get().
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
    assert mLocalIssueCacheProvider != null;
    this.localIssueCacheProvider = mLocalIssueCacheProvider;
    assert mFileToolsProvider != null;
    this.fileToolsProvider = mFileToolsProvider;
  }

  @Override
  public void injectMembers(PmOnDeviceFragment instance) {
    // Rejects null before any helper runs, so no field is set on a failed call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Helpers are applied from the base fragment's fields outward, before the subclass's own
    // fields are assigned.
    BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
    BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderStaticProvider);
    BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
    BaseLibraryFragment_MembersInjector.injectLibraryUtils(instance, libraryUtilsProvider);
    BaseLibraryFragment_MembersInjector.injectAppRequests(instance, appRequestsProvider);
    BaseLibraryFragment_MembersInjector.injectAppInfo(instance, appInfoProvider);
    BaseLibraryFragment_MembersInjector.injectDeviceInfo(instance, deviceInfoProvider);
    BaseLibraryFragment_MembersInjector.injectArchivedItems(instance, archivedItemsProvider);
    ReaderActivityMembersInjectorFactory.setServerAppInfo(instance, serverAppInfoProvider);
    ReaderActivityMembersInjectorFactory.setStartReadMagazineUtil(instance,
        startReadMagazineUtilProvider);
    ReaderActivityMembersInjectorFactory.setLibraryUtils(instance, libraryUtilsProvider);
    ReaderActivityMembersInjectorFactory.setServerDataCustomBuild(instance,
        serverDataCustomBuildProvider);
    ReaderActivityMembersInjectorFactory.setArchivedItems(instance, archivedItemsProvider);
    // get() is called on every injectMembers call; whether each call yields a shared or new
    // instance depends on the provider's scope.
    instance.localIssueCache = localIssueCacheProvider.get();
    instance.fileTools = fileToolsProvider.get();
  }

  /**
   * Static factory that only forwards its thirteen arguments to the constructor, in the same
   * order.
   */
  public static MembersInjector<PmOnDeviceFragment> create(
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
      Provider<CustomIssueLoader> mServerDataCustomBuildProvider,
      Provider<LastReadIssueStore> mLocalIssueCacheProvider,
      Provider<IssueStorage> mFileToolsProvider) {
    return new PmOnDeviceFragmentFactory(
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
        mServerDataCustomBuildProvider,
        mLocalIssueCacheProvider,
        mFileToolsProvider);
  }

  /**
   * Sets just localIssueCache from the given provider, for callers that inject the fields one at a
   * time.
   */
  public static void injectLocalIssueCache(
      PmOnDeviceFragment instance, Provider<LastReadIssueStore> localIssueCacheProvider) {
    instance.localIssueCache = localIssueCacheProvider.get();
  }

  /**
   * Sets just fileTools, calling get() once on the given provider.
   */
  public static void injectFileTools(
      PmOnDeviceFragment instance, Provider<IssueStorage> fileToolsProvider) {
    instance.fileTools = fileToolsProvider.get();
  }
}
