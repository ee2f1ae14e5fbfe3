/*
 * Dagger members injector for MySubscriptionsFragment, filling its injected fields from eight
 * stored providers. injectMembers first sets the reader requests, image loader and storage
 * location through the base injector's helpers. It then assigns the issue opener, app requests,
 * app info, device info and filtering directly. Providers are asked on every injection, so the
 * lifetime of each object is up to its provider.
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

public final class MySubscriptionsFragment_MembersInjector implements MembersInjector<MySubscriptionsFragment> {
	/**
	 * Stored as providers rather than values, so nothing is created until injection.
	 */
	private final Provider<MagazineRequests> readerRequestsProvider;
	private final Provider<ImageLoader> imageLoaderStaticProvider;
	private final Provider<StorageLocator> storageLocationProvider;
	private final Provider<IssueOpener> startReadMagazineUtilProvider;
	private final Provider<MagazineApi> appRequestsProvider;
	private final Provider<AppInfo> appInfoProvider;
	private final Provider<DeviceInfo> deviceInfoProvider;
	private final Provider<IssueListFilter> filteringProvider;

	public MySubscriptionsFragment_MembersInjector(Provider<MagazineRequests> mReaderRequestsProvider, Provider<ImageLoader> mImageLoaderStaticProvider, Provider<StorageLocator> mStorageLocationProvider, Provider<IssueOpener> mStartReadMagazineUtilProvider, Provider<MagazineApi> mAppRequestsProvider, Provider<AppInfo> mAppInfoProvider, Provider<DeviceInfo> mDeviceInfoProvider, Provider<IssueListFilter> mFilteringProvider) {  
		// These asserts check the providers only when assertions are enabled; otherwise a null
		// provider only fails when injection calls it.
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
	 * Static factory equivalent to the constructor.
	 */
	public static MembersInjector<MySubscriptionsFragment> create(Provider<MagazineRequests> mReaderRequestsProvider, Provider<ImageLoader> mImageLoaderStaticProvider, Provider<StorageLocator> mStorageLocationProvider, Provider<IssueOpener> mStartReadMagazineUtilProvider, Provider<MagazineApi> mAppRequestsProvider, Provider<AppInfo> mAppInfoProvider, Provider<DeviceInfo> mDeviceInfoProvider, Provider<IssueListFilter> mFilteringProvider) {  
		return new MySubscriptionsFragment_MembersInjector(mReaderRequestsProvider, mImageLoaderStaticProvider, mStorageLocationProvider, mStartReadMagazineUtilProvider, mAppRequestsProvider, mAppInfoProvider, mDeviceInfoProvider, mFilteringProvider);
	}

	@Override
	public void injectMembers(MySubscriptionsFragment instance) {
		// Fails fast with a clear message instead of inside one of the base injector's helpers.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// The base-class fields are set before this class's own field, in the same order as the
		// base injector's helper calls.
		BaseFragmentMembersInjector.injectReaderRequests(instance, this.readerRequestsProvider);
		BaseFragmentMembersInjector.injectImageLoader(instance, this.imageLoaderStaticProvider);
		BaseFragmentMembersInjector.injectStorageLocation(instance, this.storageLocationProvider);
		// Each get() runs per injection call, one per field.
		instance.startReadMagazineUtil = startReadMagazineUtilProvider.get();
		instance.appRequests = appRequestsProvider.get();
		instance.appInfo = appInfoProvider.get();
		instance.deviceInfo = deviceInfoProvider.get();
		instance.filtering = filteringProvider.get();
	}

	/**
	 * Sets filtering alone from the given provider; the other fields keep whatever values they
	 * already hold.
	 */
	public static void injectFiltering(MySubscriptionsFragment instance, Provider<IssueListFilter> mFilteringProvider) {
		instance.filtering = mFilteringProvider.get();
	}
}
