/*
 * Fills a PmBaseFragment's dependencies from seven providers. injectMembers hands the reader
 * requests, image loader and storage location providers to BaseFragmentMembersInjector. It sets
 * the four fields declared in PmBaseFragment directly, calling get on each of their providers once
 * per injection. Each static inject method sets one of those four fields on its own.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PmBaseFragmentMembersInjector implements MembersInjector<PmBaseFragment> {

    private final Provider<MagazineRequests> readerRequestsProvider;
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<StorageLocator> storageLocationProvider;
    private final Provider<IssueOpener> startReadMagazineUtilProvider;
    private final Provider<MagazineApi> appRequestsProvider;
    private final Provider<AppInfo> appInfoProvider;
    private final Provider<DeviceInfo> deviceInfoProvider;


    public PmBaseFragmentMembersInjector(
            Provider<MagazineRequests> mReaderRequestsProvider,
            Provider<ImageLoader> mImageLoaderStaticProvider,
            Provider<StorageLocator> mStorageLocationProvider,
            Provider<IssueOpener> mStartReadMagazineUtilProvider,
            Provider<MagazineApi> mAppRequestsProvider,
            Provider<AppInfo> mAppInfoProvider,
            Provider<DeviceInfo> mDeviceInfoProvider) {
        // These asserts check only when assertions are enabled; otherwise a null provider is
        // stored and fails later, when injectMembers calls it.
        assert mReaderRequestsProvider != null;
        readerRequestsProvider = mReaderRequestsProvider;
        assert mImageLoaderStaticProvider != null;
        imageLoaderProvider = mImageLoaderStaticProvider;
        assert mStorageLocationProvider != null;
        storageLocationProvider = mStorageLocationProvider;
        assert mStartReadMagazineUtilProvider != null;
        startReadMagazineUtilProvider = mStartReadMagazineUtilProvider;
        assert mAppRequestsProvider != null;
        appRequestsProvider = mAppRequestsProvider;
        assert mAppInfoProvider != null;
        appInfoProvider = mAppInfoProvider;
        assert mDeviceInfoProvider != null;
        deviceInfoProvider = mDeviceInfoProvider;
    }

    /**
     * Static factory taking the providers in the same order as the constructor.
     */
    public static MembersInjector<PmBaseFragment> create(
            Provider<MagazineRequests> mReaderRequestsProvider,
            Provider<ImageLoader> mImageLoaderStaticProvider,
            Provider<StorageLocator> mStorageLocationProvider,
            Provider<IssueOpener> mStartReadMagazineUtilProvider,
            Provider<MagazineApi> mAppRequestsProvider,
            Provider<AppInfo> mAppInfoProvider,
            Provider<DeviceInfo> mDeviceInfoProvider) {
        return new PmBaseFragmentMembersInjector(
                mReaderRequestsProvider,
                mImageLoaderStaticProvider,
                mStorageLocationProvider,
                mStartReadMagazineUtilProvider,
                mAppRequestsProvider,
                mAppInfoProvider,
                mDeviceInfoProvider
        );
    }

    @Override
    public void injectMembers(PmBaseFragment instance) {
        // A null instance fails with a clear message before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The three base-class members are set through BaseFragmentMembersInjector. The rest are
        // PmBaseFragment fields reachable from this package, including the package-private
        // deviceInfo and startReadMagazineUtil.
        BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
        BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderProvider);
        BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
        // Whether get returns a new or a shared object depends on how the provider is scoped.
        instance.startReadMagazineUtil = startReadMagazineUtilProvider.get();
        instance.appRequests = appRequestsProvider.get();
        instance.appInfo = appInfoProvider.get();
        instance.deviceInfo = deviceInfoProvider.get();

    }

    /**
     * Each static helper calls get once and overwrites the one field, whatever it held before.
     */
    public static void injectStartReadMagazineUtil(
            PmBaseFragment instance,
            Provider<IssueOpener> mStartReadMagazineUtilProvider) {
        instance.startReadMagazineUtil = mStartReadMagazineUtilProvider.get();
    }

    public static void injectAppRequests(
            PmBaseFragment instance,
            Provider<MagazineApi> mAppRequestsProvider) {
        instance.appRequests = mAppRequestsProvider.get();
    }

    public static void injectAppInfo(
            PmBaseFragment instance,
            Provider<AppInfo> mAppInfoProvider) {
        instance.appInfo = mAppInfoProvider.get();
    }

    public static void injectDeviceInfo(
            PmBaseFragment instance,
            Provider<DeviceInfo> mDeviceInfoProvider) {
        instance.deviceInfo = mDeviceInfoProvider.get();
    }
}
