/*
 * Dagger members injector that fills MyPocketmagsFragment's injected fields from eight providers.
 * The constructor, or create, only stores the providers. injectMembers then sets three base fields
 * through BaseFragmentMembersInjector, followed by four further inherited fields and filtering,
 * which it assigns directly. Every call to injectMembers asks each provider again, so whether the
 * fragment gets a shared or a fresh object is up to each provider.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

public final class MyPocketmagsFragment_MembersInjector implements MembersInjector<MyPocketmagsFragment> {
	/**
	 * One provider per injected field; none is called until injectMembers or injectFiltering runs.
	 */
	private final Provider<MagazineRequests> readerRequestsProvider;
	private final Provider<ImageLoader> imageLoaderStaticProvider;
	private final Provider<StorageLocator> storageLocationProvider;
	private final Provider<IssueOpener> startReadMagazineUtilProvider;
	private final Provider<MagazineApi> appRequestsProvider;
	private final Provider<AppInfo> appInfoProvider;
	private final Provider<DeviceInfo> deviceInfoProvider;
	private final Provider<IssueListFilter> filteringProvider;

	public MyPocketmagsFragment_MembersInjector(Provider<MagazineRequests> mReaderRequestsProvider, Provider<ImageLoader> mImageLoaderStaticProvider, Provider<StorageLocator> mStorageLocationProvider, Provider<IssueOpener> mStartReadMagazineUtilProvider, Provider<MagazineApi> mAppRequestsProvider, Provider<AppInfo> mAppInfoProvider, Provider<DeviceInfo> mDeviceInfoProvider, Provider<IssueListFilter> mFilteringProvider) {  
		// These asserts reject null providers only when assertions are enabled; otherwise a null
		// provider is only noticed when injection calls it.
		assert mReaderRequestsProvider != null;
		this.readerRequestsProvider = mReaderRequestsProvider;
		assert mImageLoaderStaticProvider != null;
		this.imageLoaderStaticProvider = mImageLoaderStaticProvider;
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

	/**
	 * Static factory with the same effect as calling the constructor.
	 */
	public static MembersInjector<MyPocketmagsFragment> create(Provider<MagazineRequests> mReaderRequestsProvider, Provider<ImageLoader> mImageLoaderStaticProvider, Provider<StorageLocator> mStorageLocationProvider, Provider<IssueOpener> mStartReadMagazineUtilProvider, Provider<MagazineApi> mAppRequestsProvider, Provider<AppInfo> mAppInfoProvider, Provider<DeviceInfo> mDeviceInfoProvider, Provider<IssueListFilter> mFilteringProvider) {  
		return new MyPocketmagsFragment_MembersInjector(mReaderRequestsProvider, mImageLoaderStaticProvider, mStorageLocationProvider, mStartReadMagazineUtilProvider, mAppRequestsProvider, mAppInfoProvider, mDeviceInfoProvider, mFilteringProvider);
	}

	@Override
	public void injectMembers(MyPocketmagsFragment instance) {
		// Rejecting null up front gives a clear message instead of a failure partway through the
		// field assignments.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// The three base fields go through the base injector's static helpers first; the rest are
		// then assigned here one by one.
		BaseFragmentMembersInjector.injectReaderRequests(instance, this.readerRequestsProvider);
		BaseFragmentMembersInjector.injectImageLoader(instance, this.imageLoaderStaticProvider);
		BaseFragmentMembersInjector.injectStorageLocation(instance, this.storageLocationProvider);
		// get() is called at injection time, once per field, on each injectMembers call.
		instance.startReadMagazineUtil = startReadMagazineUtilProvider.get();
		instance.appRequests = appRequestsProvider.get();
		instance.appInfo = appInfoProvider.get();
		instance.deviceInfo = deviceInfoProvider.get();
		instance.filtering = filteringProvider.get();
	}

	/**
	 * Sets only filtering from the given provider and leaves every other field as it is.
	 */
	public static void injectFiltering(MyPocketmagsFragment instance, Provider<IssueListFilter> mFilteringProvider) {
		instance.filtering = mFilteringProvider.get();
	}
}
