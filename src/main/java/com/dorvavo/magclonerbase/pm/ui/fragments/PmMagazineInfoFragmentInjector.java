/*
 * Fills a PmMagazineInfoFragment's dependency fields under Dagger's MembersInjector contract.
 * Eight providers are kept from create or the constructor. injectMembers passes the first three to
 * BaseFragmentMembersInjector as providers, and resolves the other five with get() and writes them
 * straight into the fragment's fields. injectFiltering sets only the filtering field, for callers
 * that handle the rest separately.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PmMagazineInfoFragmentInjector implements MembersInjector<PmMagazineInfoFragment> {
    private final Provider<MagazineRequests> readerRequestsProvider;

    private final Provider<ImageLoader> imageLoaderProvider;

    private final Provider<StorageLocator> storageLocationProvider;

    private final Provider<IssueOpener> startReadMagazineUtilProvider;

    private final Provider<MagazineApi> appRequestsProvider;

    private final Provider<AppInfo> appInfoProvider;

    private final Provider<DeviceInfo> deviceInfoProvider;

    private final Provider<IssueListFilter> filteringProvider;

    public PmMagazineInfoFragmentInjector(
            Provider<MagazineRequests> mReaderRequestsProvider,
            Provider<ImageLoader> mImageLoaderStaticProvider,
            Provider<StorageLocator> mStorageLocationProvider,
            Provider<IssueOpener> mStartReadMagazineUtilProvider,
            Provider<MagazineApi> mAppRequestsProvider,
            Provider<AppInfo> mAppInfoProvider,
            Provider<DeviceInfo> mDeviceInfoProvider,
            Provider<IssueListFilter> mFilteringProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider is kept,
        // and for the five directly assigned fields it throws NullPointerException at get() inside
        // injectMembers.
        assert mReaderRequestsProvider != null;
        this.readerRequestsProvider = mReaderRequestsProvider;
        assert mImageLoaderStaticProvider != null;
        this.imageLoaderProvider = mImageLoaderStaticProvider;
        assert mStorageLocationProvider != null;
        this.storageLocationProvider = mStorageLocationProvider;
        assert mStartReadMagazineUtilProvider != null;
        this.startReadMagazineUtilProvider = mStartReadMagazineUtilProvider;
        assert mAppRequestsProvider != null;
        this.appRequestsProvider = mAppRequestsProvider;
        assert mAppInfoProvider != null;
        this.appInfoProvider = mAppInfoProvider;
        assert mDeviceInfoProvider != null;
        this.deviceInfoProvider = mDeviceInfoProvider;
        assert mFilteringProvider != null;
        this.filteringProvider = mFilteringProvider;
    }

    public static MembersInjector<PmMagazineInfoFragment> create(
            Provider<MagazineRequests> mReaderRequestsProvider,
            Provider<ImageLoader> mImageLoaderStaticProvider,
            Provider<StorageLocator> mStorageLocationProvider,
            Provider<IssueOpener> mStartReadMagazineUtilProvider,
            Provider<MagazineApi> mAppRequestsProvider,
            Provider<AppInfo> mAppInfoProvider,
            Provider<DeviceInfo> mDeviceInfoProvider,
            Provider<IssueListFilter> mFilteringProvider) {
        return new PmMagazineInfoFragmentInjector(mReaderRequestsProvider, mImageLoaderStaticProvider, mStorageLocationProvider, mStartReadMagazineUtilProvider, mAppRequestsProvider, mAppInfoProvider, mDeviceInfoProvider, mFilteringProvider);
    }

    @Override
    public void injectMembers(PmMagazineInfoFragment instance) {
        // Checked first, so no helper or field write ever receives a null fragment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentMembersInjector.injectReaderRequests(instance, readerRequestsProvider);
        BaseFragmentMembersInjector.injectImageLoader(instance, imageLoaderProvider);
        BaseFragmentMembersInjector.injectStorageLocation(instance, storageLocationProvider);
        // Direct writes require these fields to be visible from this package. appRequests, appInfo
        // and filtering are what onCreateView and its response callbacks rely on, so this must run
        // before the fragment's view is created.
        instance.startReadMagazineUtil = startReadMagazineUtilProvider.get();
        instance.appRequests = appRequestsProvider.get();
        instance.appInfo = appInfoProvider.get();
        instance.deviceInfo = deviceInfoProvider.get();
        instance.filtering = filteringProvider.get();
    }

    /**
     * Calls get() once and overwrites whatever filtering held; unlike injectMembers, it does not
     * check instance for null.
     */
    public static void injectFiltering(PmMagazineInfoFragment instance,
                                       Provider<IssueListFilter> mFilteringProvider) {
        instance.filtering = mFilteringProvider.get();
    }
}
