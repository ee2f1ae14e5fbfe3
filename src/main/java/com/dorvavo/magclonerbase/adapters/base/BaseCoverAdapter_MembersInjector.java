/*
 * Fills the five injected fields of a BaseCoverAdapter from its providers, following Dagger's
 * MembersInjector contract. One instance holds a provider per dependency, and injectMembers pulls
 * a value from each in turn. The static inject methods let a caller set one field at a time.
 * Sharing the adapter's package lets it assign the package-private deviceInfo and imageLoader
 * fields. The adapter's constructor reads deviceInfo straight after its inject call, so injection
 * must finish before that line runs.
 */
package com.dorvavo.magclonerbase.adapters.base;

import dagger.MembersInjector;

import android.view.LayoutInflater;

import javax.inject.Provider;

import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.util.DeviceInfo;

public final class BaseCoverAdapter_MembersInjector implements MembersInjector<BaseCoverAdapter> {
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<DeviceInfo> deviceInfoProvider;
    private final Provider<LayoutInflater> layoutInflaterProvider;
    private final Provider<CustomIssueLoader> customBuildProvider;
    private final Provider<ArchiveStore> archivedItemsProvider;

    public BaseCoverAdapter_MembersInjector(
            Provider<ImageLoader> imageLoaderProvider,
            Provider<DeviceInfo> deviceInfoProvider,
            Provider<LayoutInflater> layoutInflaterProvider,
            Provider<CustomIssueLoader> customBuildProvider,
            Provider<ArchiveStore> archivedItemsProvider) {
        // These checks run only when Java assertions are enabled; otherwise a null provider is
        // kept and fails with a NullPointerException on its first get().
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
        assert deviceInfoProvider != null;
        this.deviceInfoProvider = deviceInfoProvider;
        assert layoutInflaterProvider != null;
        this.layoutInflaterProvider = layoutInflaterProvider;
        assert customBuildProvider != null;
        this.customBuildProvider = customBuildProvider;
        assert archivedItemsProvider != null;
        this.archivedItemsProvider = archivedItemsProvider;
    }

    /**
     * Static factory around the constructor; its arguments map one to one, in the same order.
     */
    public static MembersInjector<BaseCoverAdapter> create(
            Provider<ImageLoader> imageLoaderProvider,
            Provider<DeviceInfo> deviceInfoProvider,
            Provider<LayoutInflater> layoutInflaterProvider,
            Provider<CustomIssueLoader> customBuildProvider,
            Provider<ArchiveStore> archivedItemsProvider) {
        return new BaseCoverAdapter_MembersInjector(imageLoaderProvider, deviceInfoProvider,
                layoutInflaterProvider,
                customBuildProvider,
                archivedItemsProvider);
    }

    @Override
    public void injectMembers(BaseCoverAdapter instance) {
        // Fails fast on null instead of partway through assigning fields.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get() runs once per injected adapter, so whether adapters share an instance depends
        // on the provider's scope.
        instance.imageLoader = imageLoaderProvider.get();
        instance.deviceInfo = deviceInfoProvider.get();
        instance.layoutInflater = layoutInflaterProvider.get();
        // The customBuildProvider value goes into the customBuildConfig field.
        instance.customBuildConfig = customBuildProvider.get();
        instance.archivedItems = archivedItemsProvider.get();
    }

    /**
     * Unlike injectMembers, these static setters do no null check, so a null instance throws a
     * NullPointerException on the field assignment.
     */
    public static void injectImageLoader(
            BaseCoverAdapter instance, Provider<ImageLoader> imageLoaderProvider) {
        instance.imageLoader = imageLoaderProvider.get();
    }

    public static void injectDeviceInfo(
            BaseCoverAdapter instance, Provider<DeviceInfo> deviceInfoProvider) {
        instance.deviceInfo = deviceInfoProvider.get();
    }

    public static void injectLayoutInflater(
            BaseCoverAdapter instance, Provider<LayoutInflater> layoutInflaterProvider) {
        instance.layoutInflater = layoutInflaterProvider.get();
    }

    public static void injectCustomBuild(
            BaseCoverAdapter instance, Provider<CustomIssueLoader> customBuildProvider) {
        instance.customBuildConfig = customBuildProvider.get();
    }

    public static void injectArchivedItems(
            BaseCoverAdapter instance, Provider<ArchiveStore> archivedItemsProvider) {
        instance.archivedItems = archivedItemsProvider.get();
    }
}
