package com.dorvavo.magclonerbase.di.activity;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;

import okhttp3.OkHttpClient;

import com.android.volley.RequestQueue;
import com.dorvavo.magclonerbase.adapters.McBaseAdapter;
import com.dorvavo.magclonerbase.adapters.McBaseAdapter_MembersInjector;
import com.dorvavo.magclonerbase.adapters.recycler.BaseRecyclerAdapter;
import com.dorvavo.magclonerbase.adapters.recycler.BaseRecyclerAdapter_MembersInjector;
import com.dorvavo.magclonerbase.navigation.AppIndexingHelper;
import com.dorvavo.magclonerbase.core.AppCore;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.di.modules.ActivityModule_ProvideAppCoreFactory;
import com.dorvavo.magclonerbase.di.modules.ActivityModule_ProvideIssueActionHandlerFactory;
import com.dorvavo.magclonerbase.di.modules.ActivityModule_ProvideIssueMenuControllerFactory;
import com.dorvavo.magclonerbase.di.modules.ActivityModule_ProvideIssueMenuListenerFactory;
import com.dorvavo.magclonerbase.di.modules.AppIndexModule;
import com.dorvavo.magclonerbase.di.modules.AppIndexModule_ProvideAppIndexingHelperFactory;
import com.dorvavo.magclonerbase.di.modules.ArchiveModule;
import com.dorvavo.magclonerbase.di.modules.ArchiveModule_ProvideLocalLibraryFactory;
import com.dorvavo.magclonerbase.di.modules.ManagerModule;
import com.dorvavo.magclonerbase.di.modules.ManagerModule_ProvideStoreManagerFactory;
import com.dorvavo.magclonerbase.di.modules.NetworkModule2;
import com.dorvavo.magclonerbase.di.modules.NetworkModule2_ProvideIssueListFilterFactory;
import com.dorvavo.magclonerbase.di.modules.PreferencesModule;
import com.dorvavo.magclonerbase.di.modules.PreferencesModule_ProvideAppPrefsFactory;
import com.dorvavo.magclonerbase.di.modules.PreferencesModule_ProvideBasePrefsFactory;
import com.dorvavo.magclonerbase.di.modules.PreferencesModule_ProvidePreferencesProviderFactory;
import com.dorvavo.magclonerbase.di.modules.PreferencesModule_ProvideReaderPrefsFactory;
import com.dorvavo.magclonerbase.di.modules.RequestModule;
import com.dorvavo.magclonerbase.di.modules.RequestModule_ProvideAppRequestsFactory;
import com.dorvavo.magclonerbase.local.LocalLibrary;
import com.dorvavo.magclonerbase.pm.data.IssueListFilter;
import com.dorvavo.magclonerbase.pm.data.StoreManager;
import com.dorvavo.magclonerbase.pm.drawer.PmDrawerPresenter;
import com.dorvavo.magclonerbase.pm.drawer.PmDrawerPresenter_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmNotificationCentreBase;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmNotificationCentreBase_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmRegisterIssueSelect;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmRegisterIssueSelect_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityWelcomeTourPm;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityWelcomeTourPm_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmBase;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmBase_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmCategory;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmCategory_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmHome;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmHome_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmMySubscriptions;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmMySubscriptions_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmOnDevice;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmOnDevice_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmStoreTitle;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmStoreTitle_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmTitleInfo;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmTitleInfo_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmTitleList;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentPmTitleList_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.MyPocketmagsFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.MyPocketmagsFragment_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.popups.PopupPmPoints;
import com.dorvavo.magclonerbase.pm.ui.popups.PopupPmPoints_MembersInjector;
import com.dorvavo.magclonerbase.pm.views.PmHomepageLatestIssues;
import com.dorvavo.magclonerbase.pm.views.PmHomepageLatestIssues_MembersInjector;
import com.dorvavo.magclonerbase.pm.views.PmRegisterCard;
import com.dorvavo.magclonerbase.pm.views.PmRegisterCardMembersInjector;
import com.dorvavo.magclonerbase.prefs.BasePrefs;
import com.dorvavo.magclonerbase.push.PushNotification;
import com.dorvavo.magclonerbase.push.PushNotification_MembersInjector;
import com.dorvavo.magclonerbase.requests.AppRequests;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome_MembersInjector;
import com.dorvavo.magclonerbase.ui.activities.ActivityGiftActivation;
import com.dorvavo.magclonerbase.ui.activities.ActivityGiftActivation_MembersInjector;
import com.dorvavo.magclonerbase.ui.activities.ActivityHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityHome_MembersInjector;
import com.dorvavo.magclonerbase.ui.activities.ActivityMoreFromPublisher;
import com.dorvavo.magclonerbase.ui.activities.ActivityMoreFromPublisher_MembersInjector;
import com.dorvavo.magclonerbase.ui.dialogs.ClientLoginDialog;
import com.dorvavo.magclonerbase.ui.dialogs.ClientLoginDialog_MembersInjector;
import com.dorvavo.magclonerbase.ui.dialogs.ExistingPurchasesRestoreDialog;
import com.dorvavo.magclonerbase.ui.dialogs.ExistingPurchasesRestoreDialog_MembersInjector;
import com.dorvavo.magclonerbase.ui.drawer.MagClonerNavigationDrawerBase;
import com.dorvavo.magclonerbase.ui.drawer.MagClonerNavigationDrawerBase_MembersInjector;
import com.dorvavo.magclonerbase.ui.fragments.BrandedFragmentHomeBase;
import com.dorvavo.magclonerbase.ui.fragments.BrandedFragmentHomeBase_MembersInjector;
import com.dorvavo.magclonerbase.ui.fragments.FragmentBaseLibraryInject;
import com.dorvavo.magclonerbase.ui.fragments.FragmentBaseLibraryInject_MembersInjector;
import com.dorvavo.magclonerbase.ui.fragments.FragmentBaseLibraryIssues;
import com.dorvavo.magclonerbase.ui.fragments.FragmentBaseLibraryIssues_MembersInjector;
import com.dorvavo.magclonerbase.ui.fragments.FragmentBaseStoreIssues;
import com.dorvavo.magclonerbase.ui.fragments.FragmentBaseStoreIssues_MembersInjector;
import com.dorvavo.magclonerbase.ui.fragments.FragmentBookmarkPages;
import com.dorvavo.magclonerbase.ui.fragments.FragmentBookmarkPages_MembersInjector;
import com.dorvavo.magclonerbase.ui.handlers.IssueActionHandler;
import com.dorvavo.magclonerbase.ui.login.LoginPresenter;
import com.dorvavo.magclonerbase.ui.login.LoginPresenter_MembersInjector;
import com.dorvavo.magclonerbase.ui.login.PopupLoginRegister2;
import com.dorvavo.magclonerbase.ui.login.PopupLoginRegister2_MembersInjector;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue_MembersInjector;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister_MembersInjector;
import com.dorvavo.magclonerbase.ui.preferences.BaseSettingsFragment;
import com.dorvavo.magclonerbase.ui.preferences.BaseSettingsFragment_MembersInjector;
import com.dorvavo.magclonerbase.ui.preferences.GoogleSettingsFragment;
import com.dorvavo.magclonerbase.ui.preferences.GoogleSettingsFragment_MembersInjector;
import com.dorvavo.magclonerbase.views.EndOfPreviewView;
import com.dorvavo.magclonerbase.views.EndOfPreviewView_MembersInjector;
import com.dorvavo.magclonerbase.views.IssuePinProgress;
import com.dorvavo.magclonerbase.views.IssuePinProgress_MembersInjector;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.AnalyticsManager;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.cache.db.CacheDatabase;
import com.dorvavo.magclonerreader.di.AccountDataModule;
import com.dorvavo.magclonerreader.di.modules.AccountDataModule_ProvideAccountDataFactory;
import com.dorvavo.magclonerreader.di.CacheModule;
import com.dorvavo.magclonerreader.di.modules.CacheModule_ProvideBitmapDecoderFactory;
import com.dorvavo.magclonerreader.di.modules.CacheModule_ProvideDiskBitmapCacheFactory;
import com.dorvavo.magclonerreader.di.modules.CacheModule_ProvideImageCacheFactory;
import com.dorvavo.magclonerreader.di.modules.CacheModule_ProvideImageLoaderFactory;
import com.dorvavo.magclonerreader.di.modules.CacheModule_ProvideImageRequestHelperFactory;
import com.dorvavo.magclonerreader.di.modules.CacheModule_ProvideMemoryCacheFactory;
import com.dorvavo.magclonerreader.di.modules.CacheModule_ProvidePageImageDownloaderFactory;
import com.dorvavo.magclonerreader.di.modules.CacheModule_ProvideThumbnailHelperFactory;
import com.dorvavo.magclonerreader.di.NetworkModule;
import com.dorvavo.magclonerreader.di.modules.NetworkModule_ProvideDownloadRequestsFactory;
import com.dorvavo.magclonerreader.di.modules.NetworkModule_ProvideReaderRequestsFactory;
import com.dorvavo.magclonerreader.di.modules.NetworkModule_ProvideRequestUrlBuilderFactory;
import com.dorvavo.magclonerreader.di.OkHttpModule;
import com.dorvavo.magclonerreader.di.modules.OkHttpModule_ProvideHttpClientFactory;
import com.dorvavo.magclonerreader.di.modules.PageModule;
import com.dorvavo.magclonerreader.di.modules.PageModule_ProvideIssueFileManagerFactory;
import com.dorvavo.magclonerreader.di.modules.PageModule_ProvideStorageLocatorFactory;
import com.dorvavo.magclonerreader.di.ServerModule;
import com.dorvavo.magclonerreader.di.modules.ServerModule_ProvideAnalyticsManagerFactory;
import com.dorvavo.magclonerreader.di.modules.ServerModule_ProvideAnalyticsTrackerFactory;
import com.dorvavo.magclonerreader.di.StorageModule;
import com.dorvavo.magclonerreader.di.StorageModule2;
import com.dorvavo.magclonerreader.di.modules.StorageModule2_ProvideShareHelperFactory;
import com.dorvavo.magclonerreader.di.modules.StorageModule_ProvideCacheDatabaseFactory;
import com.dorvavo.magclonerreader.di.modules.StorageModule_ProvideLastReadIssueStoreFactory;
import com.dorvavo.magclonerreader.di.modules.StorageModule_ProvideSerializerFactory;
import com.dorvavo.magclonerreader.di.SystemModule;
import com.dorvavo.magclonerreader.di.modules.SystemModule_ProvideAppInfoFactory;
import com.dorvavo.magclonerreader.di.modules.SystemModule_ProvideDeviceInfoFactory;
import com.dorvavo.magclonerreader.di.modules.SystemModule_ProvideParamPreferencesFactory;
import com.dorvavo.magclonerreader.di.SystemServicesModule;
import com.dorvavo.magclonerreader.di.modules.VolleyModule;
import com.dorvavo.magclonerreader.di.modules.VolleyModule_ProvideVolleyFactory;
import com.dorvavo.magclonerreader.downloaders.cache.DiskBitmapCache;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.downloaders.images.ImageCache;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.images.PageImageDownloader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.preferences.PreferencesProvider;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.requests.DownloadRequests;
import com.dorvavo.magclonerreader.requests.ReaderRequests;
import com.dorvavo.magclonerreader.k.RequestUrlBuilder;
import com.dorvavo.magclonerreader.requests.images.ImageRequestHelper;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueFileManager;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.dorvavo.magclonerreader.util.ThumbnailHelper;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.util.menu.IssueMenuListener;

public final class ActivityComponentImpl implements ActivityComponent {
  private Provider<IssueListFilter> issueListFilterProvider;

  private MembersInjector<ActivityWelcomeTourPm> activityWelcomeTourPmMembersInjector;

  private Provider<ShareHelper> shareHelperProvider;

  private MembersInjector<PopupIssue> popupIssueMembersInjector;

  private MembersInjector<ActivityMoreFromPublisher> activityMoreFromPublisherMembersInjector;

  private MembersInjector<ActivityGiftActivation> activityGiftActivationMembersInjector;

  private MembersInjector<PopupLoginRegister2> popupLoginRegister2MembersInjector;

  private MembersInjector<PopupPmPoints> popupPmPointsMembersInjector;

  private Provider<BasePrefs> basePrefsProvider;

  private MembersInjector<PmDrawerPresenter> pmDrawerPresenterMembersInjector;

  private MembersInjector<MagClonerNavigationDrawerBase> navigationDrawerBaseMembersInjector;

  private Provider<NotificationManager> notificationManagerProvider;

  private MembersInjector<PushNotification> pushNotificationMembersInjector;

  private MembersInjector<IssuePinProgress> issuePinProgressMembersInjector;

  private MembersInjector<EndOfPreviewView> endOfPreviewViewMembersInjector;

  private MembersInjector<PmRegisterCard> pmRegisterCardMembersInjector;

  private MembersInjector<ExistingPurchasesRestoreDialog> restorePurchaseDialogMembersInjector;

  private Provider<LayoutInflater> layoutInflaterProvider;

  private Provider<ReaderPrefs> readerPrefsProvider;

  private Provider<ReaderRequests> readerRequestsProvider;

  private Provider<BitmapDecoder> bitmapDecoderProvider;

  private Provider<PageImageDownloader> pageImageDownloaderProvider;

  private Provider<IssueFileManager> issueFileManagerProvider;

  private Provider<ThumbnailHelper> thumbnailHelperProvider;

  private Provider<DownloadRequests> downloadRequestsProvider;

  private Provider<LocalLibrary> localLibraryProvider;

  private MembersInjector<McBaseAdapter> mcBaseAdapterMembersInjector;

  private MembersInjector<BaseRecyclerAdapter> baseRecyclerAdapterMembersInjector;

  private Provider<AccountManager> accountManagerProvider;

  private MembersInjector<LoginPresenter> loginPresenterMembersInjector;

  private MembersInjector<ClientLoginDialog> clientLoginDialogMembersInjector;

  private Provider<AppIndexingHelper> appIndexingHelperProvider;

  private Provider<StoreManager> storeManagerProvider;

  private Provider<Application> applicationProvider;

  private Provider<ActivityManager> activityManagerProvider;

  private Provider<DeviceInfo> deviceInfoProvider;

  private Provider<CacheDatabase> cacheDatabaseProvider;

  private Provider<com.google.gson.Gson> serializerProvider;

  private Provider<LastReadIssueStore> lastReadIssueStoreProvider;

  private Provider<PreferencesProvider> preferencesProvider;

  private Provider<ParamPreferences> paramPreferencesProvider;

  private Provider<AppInfo> appInfoProvider;

  private Provider<AppPrefs> appPrefsProvider;

  private Provider<StorageLocator> storageLocatorProvider;

  private Provider<OkHttpClient> httpClientProvider;

  private Provider<RequestQueue> volleyProvider;

  private Provider<AccountData> accountDataProvider;

  private Provider<RequestUrlBuilder> requestUrlBuilderProvider;

  private Provider<AppRequests> appRequestsProvider;

  private MembersInjector<BaseSettingsFragment> baseSettingsFragmentMembersInjector;

  private Provider<LruCache<String, Bitmap>> memoryCacheProvider;

  private Provider<DiskBitmapCache> diskBitmapCacheProvider;

  private Provider<ImageCache> imageCacheProvider;

  private Provider<ImageRequestHelper> imageRequestHelperProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  private MembersInjector<PopupLoginRegister> popupLoginRegisterMembersInjector;

  /**
   * Only reached through Builder.build(), which has already filled every module, defaulting all
   * but SystemServicesModule.
   */
  private ActivityComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds every provider and injector once. Order matters: each factory receives the provider
   * field values as they are at that moment, so a dependency must be assigned before anything that
   * takes it. Providers wrapped in DoubleCheck hold a single instance for this component's
   * lifetime; the rest create on every get().
   */
  private void initialize(final Builder builder) {
    // Declared first because nearly every later provider reads applicationProvider, and Java field
    // initialisation in this method is sequential: a provider built before its dependency would
    // capture null. This anonymous Factory is not memoised, so every get() asks the
    // SystemServicesModule again.
    this.applicationProvider = new Factory<Application>() {
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public Application get() {
        // A null Application from the module fails here with a NullPointerException at the first
        // get(), not at build time, since the module is only called lazily.
        return Preconditions.checkNotNull(appModule.getApplication(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // Like the Application factory, this calls the module on every get() with no caching, and
    // throws if the module returns null.
    this.activityManagerProvider = new Factory<ActivityManager>() {
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public ActivityManager get() {
        return Preconditions.checkNotNull(appModule.getActivityManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // DoubleCheck wraps the factory so the first get() creates one DeviceInfo and every later
    // get() on this component returns that same instance, including from several threads. It
    // depends on applicationProvider and activityManagerProvider, so both must be assigned above
    // it.
    this.deviceInfoProvider =
        DoubleCheck.provider(
            SystemModule_ProvideDeviceInfoFactory.create(
                builder.infoModule, applicationProvider, activityManagerProvider));

    // Single CacheDatabase per component; both lastReadIssueStoreProvider and the request
    // providers read it, so it must be created before them.
    this.cacheDatabaseProvider =
        DoubleCheck.provider(
            StorageModule_ProvideCacheDatabaseFactory.create(
                builder.issueCacheModule, applicationProvider));

    // Not wrapped in DoubleCheck, so each get() runs the factory again and may yield a new
    // serializer; only the scoped LastReadIssueStore below holds one for its lifetime.
    this.serializerProvider = StorageModule_ProvideSerializerFactory.create(builder.issueCacheModule);

    // Scoped store; it needs the database and serializer providers, so this assignment has to stay
    // after both.
    this.lastReadIssueStoreProvider =
        DoubleCheck.provider(
            StorageModule_ProvideLastReadIssueStoreFactory.create(
                builder.issueCacheModule, applicationProvider, cacheDatabaseProvider, serializerProvider));

    // Root of the preference chain: paramPreferences, appPrefs, basePrefs, readerPrefs,
    // accountData and localLibrary all read this provider, so moving it lower would hand them
    // null.
    this.preferencesProvider =
        DoubleCheck.provider(
            PreferencesModule_ProvidePreferencesProviderFactory.create(
                builder.preferenceModule, applicationProvider));

    this.paramPreferencesProvider =
        DoubleCheck.provider(
            SystemModule_ProvideParamPreferencesFactory.create(
                builder.infoModule, preferencesProvider));

    this.appInfoProvider =
        DoubleCheck.provider(
            SystemModule_ProvideAppInfoFactory.create(
                builder.infoModule, applicationProvider));

    // AppPrefs is needed by storageLocatorProvider and storeManagerProvider, which is why it is
    // assigned before both.
    this.appPrefsProvider =
        DoubleCheck.provider(
            PreferencesModule_ProvideAppPrefsFactory.create(
                builder.preferenceModule, preferencesProvider));

    // StorageLocator depends on application and appPrefs; it feeds the disk cache, share helper,
    // page downloader and file manager below.
    this.storageLocatorProvider =
        DoubleCheck.provider(
            PageModule_ProvideStorageLocatorFactory.create(
                builder.fileModule, applicationProvider, appPrefsProvider));

    // One HTTP client per component, shared by Volley, the page image downloader and
    // downloadRequests.
    this.httpClientProvider =
        DoubleCheck.provider(OkHttpModule_ProvideHttpClientFactory.create(builder.networkingModule));

    // Volley is built over the shared HTTP client, so httpClientProvider must be set first.
    this.volleyProvider =
        DoubleCheck.provider(
            VolleyModule_ProvideVolleyFactory.create(
                builder.volleyModule, applicationProvider, httpClientProvider));

    // AccountData reads both preferencesProvider and paramPreferencesProvider; both must be set
    // before this line.
    this.accountDataProvider =
        DoubleCheck.provider(
            AccountDataModule_ProvideAccountDataFactory.create(
                builder.userDataModule, preferencesProvider, paramPreferencesProvider));

    // The URL builder needs appInfo and accountData, so it sits after both and before the two
    // request providers that take it.
    this.requestUrlBuilderProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRequestUrlBuilderFactory.create(
                builder.readerRequestsModule, applicationProvider, appInfoProvider, accountDataProvider));

    // AppRequests takes seven providers, all assigned above; reordering any of them below this
    // line would pass a null provider into the factory.
    this.appRequestsProvider =
        DoubleCheck.provider(
            RequestModule_ProvideAppRequestsFactory.create(
                builder.appRequestsModule,
                applicationProvider,
                volleyProvider,
                cacheDatabaseProvider,
                appInfoProvider,
                deviceInfoProvider,
                requestUrlBuilderProvider,
                accountDataProvider));

    // Members injectors hold providers, not values, so no dependency is created until
    // injectMembers runs.
    this.baseSettingsFragmentMembersInjector =
        BaseSettingsFragment_MembersInjector.create(
            deviceInfoProvider,
            lastReadIssueStoreProvider,
            paramPreferencesProvider,
            appInfoProvider,
            storageLocatorProvider,
            appRequestsProvider);

    // Unscoped: each get() runs the factory again. Only imageCacheProvider, which is scoped, holds
    // on to one memory cache.
    this.memoryCacheProvider =
        CacheModule_ProvideMemoryCacheFactory.create(builder.imageLoaderModule, applicationProvider);

    // Also unscoped; the scoped ImageCache below keeps the single instance in use.
    this.diskBitmapCacheProvider =
        CacheModule_ProvideDiskBitmapCacheFactory.create(
            builder.imageLoaderModule, applicationProvider, storageLocatorProvider);

    // Combines the memory and disk caches into one ImageCache per component.
    this.imageCacheProvider =
        DoubleCheck.provider(
            CacheModule_ProvideImageCacheFactory.create(
                builder.imageLoaderModule, memoryCacheProvider, diskBitmapCacheProvider));

    // Unscoped helper built over Volley and the shared ImageCache; each get() may create a new
    // helper.
    this.imageRequestHelperProvider =
        CacheModule_ProvideImageRequestHelperFactory.create(
            builder.imageLoaderModule, volleyProvider, imageCacheProvider);

    // ImageLoader takes the image cache, Volley and the request helper, so those three assignments
    // must stay above.
    this.imageLoaderProvider =
        DoubleCheck.provider(
            CacheModule_ProvideImageLoaderFactory.create(
                builder.imageLoaderModule, imageCacheProvider, volleyProvider, imageRequestHelperProvider));

    // Tracker is scoped and depends only on DeviceInfo.
    this.analyticsTrackerProvider =
        DoubleCheck.provider(
            ServerModule_ProvideAnalyticsTrackerFactory.create(
                builder.analyticsModule, deviceInfoProvider));

    // AnalyticsManager wraps the scoped tracker with appInfo and accountData; it must follow all
    // three.
    this.analyticsManagerProvider =
        DoubleCheck.provider(
            ServerModule_ProvideAnalyticsManagerFactory.create(
                builder.analyticsModule, analyticsTrackerProvider, appInfoProvider, accountDataProvider));

    this.popupLoginRegisterMembersInjector =
        PopupLoginRegister_MembersInjector.create(
            imageLoaderProvider,
            deviceInfoProvider,
            appInfoProvider,
            analyticsManagerProvider,
            lastReadIssueStoreProvider,
            appRequestsProvider);

    // Issue filter built from DeviceInfo, one per component; it is used here and in several
    // subcomponent injectors.
    this.issueListFilterProvider =
        DoubleCheck.provider(
            NetworkModule2_ProvideIssueListFilterFactory.create(
                builder.filteringModule, deviceInfoProvider));

    this.activityWelcomeTourPmMembersInjector =
        ActivityWelcomeTourPm_MembersInjector.create(
            imageLoaderProvider,
            deviceInfoProvider,
            appInfoProvider,
            analyticsManagerProvider,
            issueListFilterProvider,
            appRequestsProvider);

    // ShareHelper needs storageLocatorProvider, so it cannot move above that assignment.
    this.shareHelperProvider =
        DoubleCheck.provider(
            StorageModule2_ProvideShareHelperFactory.create(
                builder.shareModule, applicationProvider, appInfoProvider, storageLocatorProvider));

    this.popupIssueMembersInjector =
        PopupIssue_MembersInjector.create(
            imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider, shareHelperProvider);

    this.activityMoreFromPublisherMembersInjector =
        ActivityMoreFromPublisher_MembersInjector.create(
            imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider, appRequestsProvider);

    this.activityGiftActivationMembersInjector =
        ActivityGiftActivation_MembersInjector.create(
            imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider, appRequestsProvider);

    this.popupLoginRegister2MembersInjector =
        PopupLoginRegister2_MembersInjector.create(
            imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider);

    this.popupPmPointsMembersInjector =
        PopupPmPoints_MembersInjector.create(
            imageLoaderProvider,
            deviceInfoProvider,
            appInfoProvider,
            analyticsManagerProvider,
            appRequestsProvider,
            accountDataProvider);

    // Assigned here because the two drawer injectors just below read it.
    this.basePrefsProvider =
        DoubleCheck.provider(
            PreferencesModule_ProvideBasePrefsFactory.create(
                builder.preferenceModule, preferencesProvider));

    this.pmDrawerPresenterMembersInjector =
        PmDrawerPresenter_MembersInjector.create(
            paramPreferencesProvider,
            appInfoProvider,
            basePrefsProvider,
            appRequestsProvider,
            accountDataProvider,
            deviceInfoProvider);

    this.navigationDrawerBaseMembersInjector =
        MagClonerNavigationDrawerBase_MembersInjector.create(
            paramPreferencesProvider, appInfoProvider, basePrefsProvider, appRequestsProvider, accountDataProvider);

    // Unscoped factory like the other SystemServicesModule bridges; it throws at get() if the
    // module returns null.
    this.notificationManagerProvider = new Factory<NotificationManager>() {
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public NotificationManager get() {
        return Preconditions.checkNotNull(appModule.getNotificationManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.pushNotificationMembersInjector =
        PushNotification_MembersInjector.create(notificationManagerProvider, appInfoProvider);

    this.issuePinProgressMembersInjector = IssuePinProgress_MembersInjector.create(deviceInfoProvider);

    this.endOfPreviewViewMembersInjector =
        EndOfPreviewView_MembersInjector.create(analyticsManagerProvider, appRequestsProvider);

    this.pmRegisterCardMembersInjector = PmRegisterCardMembersInjector.create(appRequestsProvider);

    this.restorePurchaseDialogMembersInjector =
        ExistingPurchasesRestoreDialog_MembersInjector.create(paramPreferencesProvider);

    // Each get() asks the module for a LayoutInflater again; the two adapter injectors are its
    // readers.
    this.layoutInflaterProvider = new Factory<LayoutInflater>() {
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public LayoutInflater get() {
        return Preconditions.checkNotNull(appModule.getLayoutInflater(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // ReaderPrefs must precede issueFileManagerProvider, which takes it.
    this.readerPrefsProvider =
        DoubleCheck.provider(
            PreferencesModule_ProvideReaderPrefsFactory.create(
                builder.preferenceModule, preferencesProvider));

    // Same inputs as appRequestsProvider but a separate scoped instance for ReaderRequests.
    this.readerRequestsProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideReaderRequestsFactory.create(
                builder.readerRequestsModule,
                applicationProvider,
                volleyProvider,
                cacheDatabaseProvider,
                appInfoProvider,
                deviceInfoProvider,
                requestUrlBuilderProvider,
                accountDataProvider));

    // Unscoped decoder; a fresh one may come from each get().
    this.bitmapDecoderProvider = CacheModule_ProvideBitmapDecoderFactory.create(builder.imageLoaderModule);

    // Unscoped, so each IssueFileManager creation gets its own downloader; it depends on storage
    // locator, decoder and HTTP client.
    this.pageImageDownloaderProvider =
        CacheModule_ProvidePageImageDownloaderFactory.create(
            builder.imageLoaderModule, storageLocatorProvider, bitmapDecoderProvider, httpClientProvider);

    // IssueFileManager needs readerRequests and the page downloader, so both must be assigned
    // before it; thumbnailHelper and downloadRequests depend on it in turn.
    this.issueFileManagerProvider =
        DoubleCheck.provider(
            PageModule_ProvideIssueFileManagerFactory.create(
                builder.fileModule,
                applicationProvider,
                readerPrefsProvider,
                storageLocatorProvider,
                readerRequestsProvider,
                pageImageDownloaderProvider));

    this.thumbnailHelperProvider =
        DoubleCheck.provider(
            CacheModule_ProvideThumbnailHelperFactory.create(
                builder.imageLoaderModule, issueFileManagerProvider));

    // DownloadRequests depends on readerRequests, the file manager and the HTTP client; every one
    // of these must be assigned above.
    this.downloadRequestsProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideDownloadRequestsFactory.create(
                builder.readerRequestsModule, readerRequestsProvider, issueFileManagerProvider, httpClientProvider));

    this.localLibraryProvider =
        DoubleCheck.provider(
            ArchiveModule_ProvideLocalLibraryFactory.create(builder.localModule, preferencesProvider));

    this.mcBaseAdapterMembersInjector =
        McBaseAdapter_MembersInjector.create(
            deviceInfoProvider,
            imageLoaderProvider,
            layoutInflaterProvider,
            thumbnailHelperProvider,
            downloadRequestsProvider,
            localLibraryProvider);

    this.baseRecyclerAdapterMembersInjector =
        BaseRecyclerAdapter_MembersInjector.create(
            imageLoaderProvider,
            deviceInfoProvider,
            layoutInflaterProvider,
            downloadRequestsProvider,
            localLibraryProvider);

    // Bridge to the module's AccountManager; null from the module throws at get().
    this.accountManagerProvider = new Factory<AccountManager>() {
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public AccountManager get() {
        return Preconditions.checkNotNull(appModule.getAccountManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    this.loginPresenterMembersInjector =
        LoginPresenter_MembersInjector.create(
            appRequestsProvider,
            accountDataProvider,
            appInfoProvider,
            lastReadIssueStoreProvider,
            deviceInfoProvider,
            accountManagerProvider);

    this.clientLoginDialogMembersInjector = ClientLoginDialog_MembersInjector.create(paramPreferencesProvider);

    this.appIndexingHelperProvider =
        DoubleCheck.provider(
            AppIndexModule_ProvideAppIndexingHelperFactory.create(builder.appIndexModule, applicationProvider));

    // StoreManager is only read by the FragmentPmHome injector in the subcomponent.
    this.storeManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideStoreManagerFactory.create(
                builder.storeModule, appPrefsProvider, accountDataProvider));
  }

  @Override
  public void inject(BaseSettingsFragment baseSettingsFragment) {
    baseSettingsFragmentMembersInjector.injectMembers(baseSettingsFragment);
  }

  @Override
  public void inject(PopupLoginRegister popupLoginRegister) {
    popupLoginRegisterMembersInjector.injectMembers(popupLoginRegister);
  }

  @Override
  public void inject(ActivityWelcomeTourPm activityWelcomeTourPm) {
    activityWelcomeTourPmMembersInjector.injectMembers(activityWelcomeTourPm);
  }

  @Override
  public void inject(PopupIssue popupIssue) {
    popupIssueMembersInjector.injectMembers(popupIssue);
  }

  @Override
  public void inject(ActivityMoreFromPublisher activityMoreFromPublisher) {
    activityMoreFromPublisherMembersInjector.injectMembers(activityMoreFromPublisher);
  }

  @Override
  public void inject(ActivityGiftActivation activityGiftActivation) {
    activityGiftActivationMembersInjector.injectMembers(activityGiftActivation);
  }

  @Override
  public void inject(PopupLoginRegister2 popupLoginRegister2) {
    popupLoginRegister2MembersInjector.injectMembers(popupLoginRegister2);
  }

  @Override
  public void inject(PopupPmPoints popupPmPoints) {
    popupPmPointsMembersInjector.injectMembers(popupPmPoints);
  }

  @Override
  public void inject(PmDrawerPresenter navigationDrawerPM) {
    pmDrawerPresenterMembersInjector.injectMembers(navigationDrawerPM);
  }

  @Override
  public void inject(MagClonerNavigationDrawerBase navigationDrawerBase) {
    navigationDrawerBaseMembersInjector.injectMembers(navigationDrawerBase);
  }

  @Override
  public void inject(PushNotification pushNotification) {
    pushNotificationMembersInjector.injectMembers(pushNotification);
  }

  @Override
  public void inject(IssuePinProgress issuePinProgress) {
    issuePinProgressMembersInjector.injectMembers(issuePinProgress);
  }

  @Override
  public void inject(EndOfPreviewView endOfPreviewView) {
    endOfPreviewViewMembersInjector.injectMembers(endOfPreviewView);
  }

  @Override
  public void inject(PmRegisterCard pmRegisterCard) {
    pmRegisterCardMembersInjector.injectMembers(pmRegisterCard);
  }

  @Override
  public void inject(ExistingPurchasesRestoreDialog restorePurchaseDialog) {
    restorePurchaseDialogMembersInjector.injectMembers(restorePurchaseDialog);
  }

  @Override
  public void inject(McBaseAdapter mcBaseAdapter) {
    mcBaseAdapterMembersInjector.injectMembers(mcBaseAdapter);
  }

  @Override
  public void inject(BaseRecyclerAdapter baseRecyclerAdapter) {
    baseRecyclerAdapterMembersInjector.injectMembers(baseRecyclerAdapter);
  }

  @Override
  public DeviceInfo getDeviceInfo() {
    return deviceInfoProvider.get();
  }

  @Override
  public void inject(LoginPresenter loginPresenter) {
    loginPresenterMembersInjector.injectMembers(loginPresenter);
  }

  @Override
  public void inject(ClientLoginDialog clientLoginDialog) {
    clientLoginDialogMembersInjector.injectMembers(clientLoginDialog);
  }

  @Override
  public ActivitySubcomponent newActivitySubcomponent(ActivityModule activtiyModuleLocal) {
    return new ActivitySubcomponentImpl(activtiyModuleLocal);
  }

  /**
   * Inner class so it reads the parent's provider fields directly; the parent's initialize() has
   * finished by then, so all of them are non-null.
   */
  private final class ActivitySubcomponentImpl implements ActivitySubcomponent {
    private MembersInjector<ActivityPmNotificationCentreBase> activityPmNotificationCentreBaseMembersInjector;

    private Provider<IssueMenuListener> issueMenuListenerProvider;

    private Provider<IssueMenuController> issueMenuControllerProvider;

    private MembersInjector<ActivityPmRegisterIssueSelect> activityPmRegisterIssueSelectMembersInjector;

    private Provider<IssueActionHandler> issueActionHandlerProvider;

    private MembersInjector<BrandedFragmentHomeBase> brandedFragmentHomeBaseMembersInjector;

    private MembersInjector<FragmentBaseLibraryIssues> fragmentBaseLibraryIssuesMembersInjector;

    private MembersInjector<FragmentPmOnDevice> fragmentPmOnDeviceMembersInjector;

    private MembersInjector<FragmentBaseStoreIssues> fragmentBaseStoreIssuesMembersInjector;

    private MembersInjector<FragmentPmStoreTitle> fragmentPmStoreTitleMembersInjector;

    private MembersInjector<FragmentBookmarkPages> fragmentBookmarkPagesMembersInjector;

    private MembersInjector<FragmentPmTitleInfo> fragmentPmTitleInfoMembersInjector;

    private MembersInjector<FragmentPmBase> fragmentPmBaseMembersInjector;

    private MembersInjector<FragmentPmCategory> fragmentPmCategoryMembersInjector;

    private MembersInjector<FragmentPmHome> fragmentPmHomeMembersInjector;

    private MembersInjector<FragmentPmTitleList> fragmentPmTitleListMembersInjector;

    private MembersInjector<MyPocketmagsFragment> myPocketmagsFragmentMembersInjector;

    private MembersInjector<FragmentPmMySubscriptions> fragmentPmMySubscriptionsMembersInjector;

    private MembersInjector<FragmentBaseLibraryInject> fragmentBaseLibraryInjectMembersInjector;

    private MembersInjector<PmHomepageLatestIssues> pmHomepageLatestIssuesMembersInjector;

    private Provider<AppCore> appCoreProvider;

    private MembersInjector<ActivityHome> activityHomeMembersInjector;

    private MembersInjector<ActivityPmHome> activityPmHomeMembersInjector;

    private MembersInjector<ActivityBrandedHome> activityBrandedHomeMembersInjector;

    private MembersInjector<GoogleSettingsFragment> googleSettingsFragmentMembersInjector;

    private final ActivityModule activityModule;

    private ActivitySubcomponentImpl(ActivityModule activtiyModuleLocal) {
      // A null module throws here, before any provider is built from it.
      this.activityModule = Preconditions.checkNotNull(activtiyModuleLocal);
      initialize();
    }

    /**
     * Only the providers built from activityModule live here; none are wrapped in DoubleCheck, so
     * each get() or injection can produce a new IssueMenuListener, IssueMenuController,
     * IssueActionHandler or AppCore.
     */
    private void initialize() {
      this.issueMenuListenerProvider =
          ActivityModule_ProvideIssueMenuListenerFactory.create(activityModule, deviceInfoProvider);

      // Takes issueMenuListenerProvider, so the listener must be assigned first; it is used by
      // most fragment injectors below.
      this.issueMenuControllerProvider =
          ActivityModule_ProvideIssueMenuControllerFactory.create(
              activityModule,
              issueMenuListenerProvider,
              deviceInfoProvider,
              issueFileManagerProvider,
              downloadRequestsProvider,
              analyticsManagerProvider);

      this.activityPmRegisterIssueSelectMembersInjector =
          ActivityPmRegisterIssueSelect_MembersInjector.create(
              imageLoaderProvider,
              deviceInfoProvider,
              appInfoProvider,
              analyticsManagerProvider,
              issueMenuControllerProvider,
              appRequestsProvider);

      // Also reads the listener; it must stay above all injectors that take
      // issueActionHandlerProvider.
      this.issueActionHandlerProvider =
          ActivityModule_ProvideIssueActionHandlerFactory.create(
              activityModule,
              lastReadIssueStoreProvider,
              issueMenuListenerProvider,
              issueFileManagerProvider,
              appPrefsProvider,
              downloadRequestsProvider,
              appInfoProvider,
              localLibraryProvider);

      this.brandedFragmentHomeBaseMembersInjector =
          BrandedFragmentHomeBase_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              lastReadIssueStoreProvider,
              paramPreferencesProvider,
              issueListFilterProvider,
              deviceInfoProvider,
              issueMenuControllerProvider,
              basePrefsProvider,
              shareHelperProvider,
              appInfoProvider,
              issueActionHandlerProvider,
              downloadRequestsProvider,
              appRequestsProvider,
              analyticsManagerProvider);

      this.fragmentBaseLibraryIssuesMembersInjector =
          FragmentBaseLibraryIssues_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueActionHandlerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              localLibraryProvider,
              paramPreferencesProvider,
              issueMenuControllerProvider,
              downloadRequestsProvider);

      this.fragmentPmOnDeviceMembersInjector =
          FragmentPmOnDevice_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueActionHandlerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              localLibraryProvider,
              paramPreferencesProvider,
              issueMenuControllerProvider,
              downloadRequestsProvider,
              lastReadIssueStoreProvider,
              issueFileManagerProvider);

      this.fragmentBaseStoreIssuesMembersInjector =
          FragmentBaseStoreIssues_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              lastReadIssueStoreProvider,
              paramPreferencesProvider,
              issueListFilterProvider,
              deviceInfoProvider,
              issueMenuControllerProvider,
              basePrefsProvider,
              shareHelperProvider,
              appInfoProvider,
              issueActionHandlerProvider,
              downloadRequestsProvider,
              appRequestsProvider,
              analyticsManagerProvider);

      this.fragmentPmStoreTitleMembersInjector =
          FragmentPmStoreTitle_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              lastReadIssueStoreProvider,
              paramPreferencesProvider,
              issueListFilterProvider,
              deviceInfoProvider,
              issueMenuControllerProvider,
              basePrefsProvider,
              shareHelperProvider,
              appInfoProvider,
              issueActionHandlerProvider,
              downloadRequestsProvider,
              appRequestsProvider,
              analyticsManagerProvider,
              appIndexingHelperProvider);

      this.fragmentBookmarkPagesMembersInjector =
          FragmentBookmarkPages_MembersInjector.create(
              readerRequestsProvider, imageLoaderProvider, storageLocatorProvider, issueMenuControllerProvider);

      this.fragmentPmTitleInfoMembersInjector =
          FragmentPmTitleInfo_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              issueListFilterProvider);

      this.fragmentPmBaseMembersInjector =
          FragmentPmBase_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider);

      this.fragmentPmCategoryMembersInjector =
          FragmentPmCategory_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              appIndexingHelperProvider);

      this.fragmentPmHomeMembersInjector =
          FragmentPmHome_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              lastReadIssueStoreProvider,
              issueListFilterProvider,
              storeManagerProvider,
              localLibraryProvider,
              accountDataProvider);

      this.fragmentPmTitleListMembersInjector =
          FragmentPmTitleList_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              issueListFilterProvider);

      this.myPocketmagsFragmentMembersInjector =
          MyPocketmagsFragment_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              issueListFilterProvider);

      this.fragmentPmMySubscriptionsMembersInjector =
          FragmentPmMySubscriptions_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              issueListFilterProvider);

      this.fragmentBaseLibraryInjectMembersInjector =
          FragmentBaseLibraryInject_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueActionHandlerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              localLibraryProvider);

      this.pmHomepageLatestIssuesMembersInjector =
          PmHomepageLatestIssues_MembersInjector.create(
              issueListFilterProvider, deviceInfoProvider, issueActionHandlerProvider, localLibraryProvider);

      // Must precede the three home activity injectors and the Google settings injector that take
      // it.
      this.appCoreProvider =
          ActivityModule_ProvideAppCoreFactory.create(
              activityModule, appInfoProvider, accountDataProvider, appRequestsProvider, deviceInfoProvider);

      this.activityHomeMembersInjector =
          ActivityHome_MembersInjector.create(
              imageLoaderProvider,
              deviceInfoProvider,
              appInfoProvider,
              analyticsManagerProvider,
              storageLocatorProvider,
              appCoreProvider,
              accountDataProvider);

      this.activityPmHomeMembersInjector =
          ActivityPmHome_MembersInjector.create(
              imageLoaderProvider,
              deviceInfoProvider,
              appInfoProvider,
              analyticsManagerProvider,
              storageLocatorProvider,
              appCoreProvider,
              accountDataProvider,
              appRequestsProvider,
              issueMenuControllerProvider);

      this.activityBrandedHomeMembersInjector =
          ActivityBrandedHome_MembersInjector.create(
              imageLoaderProvider,
              deviceInfoProvider,
              appInfoProvider,
              analyticsManagerProvider,
              storageLocatorProvider,
              appCoreProvider,
              accountDataProvider,
              basePrefsProvider);

      this.googleSettingsFragmentMembersInjector =
          GoogleSettingsFragment_MembersInjector.create(
              deviceInfoProvider,
              lastReadIssueStoreProvider,
              paramPreferencesProvider,
              appInfoProvider,
              storageLocatorProvider,
              appRequestsProvider,
              appCoreProvider);

      this.activityPmNotificationCentreBaseMembersInjector =
          ActivityPmNotificationCentreBase_MembersInjector.create(
              imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider, appRequestsProvider);
    }

    @Override
    public void inject(ActivityPmRegisterIssueSelect activityPmRegisterIssueSelect) {
      activityPmRegisterIssueSelectMembersInjector.injectMembers(activityPmRegisterIssueSelect);
    }

    @Override
    public void inject(BrandedFragmentHomeBase brandedFragmentHomeBase) {
      brandedFragmentHomeBaseMembersInjector.injectMembers(brandedFragmentHomeBase);
    }

    @Override
    public void inject(FragmentBaseLibraryIssues fragmentBaseLibraryIssues) {
      fragmentBaseLibraryIssuesMembersInjector.injectMembers(fragmentBaseLibraryIssues);
    }

    @Override
    public void inject(FragmentPmOnDevice fragmentPmOnDevice) {
      fragmentPmOnDeviceMembersInjector.injectMembers(fragmentPmOnDevice);
    }

    @Override
    public void inject(FragmentBaseStoreIssues fragmentBaseStoreIssues) {
      fragmentBaseStoreIssuesMembersInjector.injectMembers(fragmentBaseStoreIssues);
    }

    @Override
    public void inject(FragmentPmStoreTitle fragmentPmStoreTitle) {
      fragmentPmStoreTitleMembersInjector.injectMembers(fragmentPmStoreTitle);
    }

    @Override
    public void inject(FragmentBookmarkPages fragmentBookmarkPages) {
      fragmentBookmarkPagesMembersInjector.injectMembers(fragmentBookmarkPages);
    }

    @Override
    public void inject(FragmentPmTitleInfo fragmentPmTitleInfo) {
      fragmentPmTitleInfoMembersInjector.injectMembers(fragmentPmTitleInfo);
    }

    @Override
    public void inject(FragmentPmBase fragmentPmBase) {
      fragmentPmBaseMembersInjector.injectMembers(fragmentPmBase);
    }

    @Override
    public void inject(FragmentPmCategory fragmentPmCategory) {
      fragmentPmCategoryMembersInjector.injectMembers(fragmentPmCategory);
    }

    @Override
    public void inject(FragmentPmHome fragmentPmHome) {
      fragmentPmHomeMembersInjector.injectMembers(fragmentPmHome);
    }

    @Override
    public void inject(FragmentPmTitleList fragmentPmTitleList) {
      fragmentPmTitleListMembersInjector.injectMembers(fragmentPmTitleList);
    }

    @Override
    public void inject(MyPocketmagsFragment fragmentPmMyPocketmags) {
      myPocketmagsFragmentMembersInjector.injectMembers(fragmentPmMyPocketmags);
    }

    @Override
    public void inject(FragmentPmMySubscriptions fragmentPmMySubscriptions) {
      fragmentPmMySubscriptionsMembersInjector.injectMembers(fragmentPmMySubscriptions);
    }

    @Override
    public void inject(FragmentBaseLibraryInject fragmentBaseLibraryInject) {
      fragmentBaseLibraryInjectMembersInjector.injectMembers(fragmentBaseLibraryInject);
    }

    @Override
    public void inject(PmHomepageLatestIssues pmHomepageLatestIssues) {
      pmHomepageLatestIssuesMembersInjector.injectMembers(pmHomepageLatestIssues);
    }

    @Override
    public void inject(ActivityHome activityHome) {
      activityHomeMembersInjector.injectMembers(activityHome);
    }

    @Override
    public void inject(ActivityPmHome activityPmHome) {
      activityPmHomeMembersInjector.injectMembers(activityPmHome);
    }

    @Override
    public void inject(ActivityBrandedHome activityBrandedHome) {
      activityBrandedHomeMembersInjector.injectMembers(activityBrandedHome);
    }

    @Override
    public void inject(GoogleSettingsFragment googleSettingsFragment) {
      googleSettingsFragmentMembersInjector.injectMembers(googleSettingsFragment);
    }

    @Override
    public void inject(ActivityPmNotificationCentreBase activityPmNotificationCentreBase) {
      activityPmNotificationCentreBaseMembersInjector.injectMembers(activityPmNotificationCentreBase);
    }
  }

  /**
   * Sixteen modules fall back to a no-argument instance when left unset; SystemServicesModule has
   * no default and must be given through setAppModule.
   */
  public static final class Builder {
    private SystemModule infoModule;

    private StorageModule issueCacheModule;

    private PreferencesModule preferenceModule;

    private PageModule fileModule;

    private OkHttpModule networkingModule;

    private VolleyModule volleyModule;

    private AccountDataModule userDataModule;

    private NetworkModule readerRequestsModule;

    private RequestModule appRequestsModule;

    private CacheModule imageLoaderModule;

    private ServerModule analyticsModule;

    private NetworkModule2 filteringModule;

    private StorageModule2 shareModule;

    private ArchiveModule localModule;

    private AppIndexModule appIndexModule;

    private ManagerModule storeModule;

    private SystemServicesModule appModule;

    private Builder() {
    }

    /**
     * Fills in default modules, then refuses to build without SystemServicesModule. The check
     * comes after the defaults, so a missing app module throws IllegalStateException with the
     * defaults already assigned on this builder.
     */
    public ActivityComponent build() {
      if (infoModule == null) {
        this.infoModule = new SystemModule();
      }
      if (issueCacheModule == null) {
        this.issueCacheModule = new StorageModule();
      }
      if (preferenceModule == null) {
        this.preferenceModule = new PreferencesModule();
      }
      if (fileModule == null) {
        this.fileModule = new PageModule();
      }
      if (networkingModule == null) {
        this.networkingModule = new OkHttpModule();
      }
      if (volleyModule == null) {
        this.volleyModule = new VolleyModule();
      }
      if (userDataModule == null) {
        this.userDataModule = new AccountDataModule();
      }
      if (readerRequestsModule == null) {
        this.readerRequestsModule = new NetworkModule();
      }
      if (appRequestsModule == null) {
        this.appRequestsModule = new RequestModule();
      }
      if (imageLoaderModule == null) {
        this.imageLoaderModule = new CacheModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new ServerModule();
      }
      if (filteringModule == null) {
        this.filteringModule = new NetworkModule2();
      }
      if (shareModule == null) {
        this.shareModule = new StorageModule2();
      }
      if (localModule == null) {
        this.localModule = new ArchiveModule();
      }
      if (appIndexModule == null) {
        this.appIndexModule = new AppIndexModule();
      }
      if (storeModule == null) {
        this.storeModule = new ManagerModule();
      }
      if (appModule == null) {
        // Thrown because the four system-service factories and every provider needing the
        // Application call this module.
        throw new IllegalStateException(SystemServicesModule.class.getCanonicalName() + " must be set");
      }
      return new ActivityComponentImpl(this);
    }

    /**
     * Every setter rejects null at once through checkNotNull, so leaving a module out is the only
     * way to get its default.
     */
    public Builder setImageLoaderModule(CacheModule imageLoaderModule) {
      this.imageLoaderModule = Preconditions.checkNotNull(imageLoaderModule);
      return this;
    }

    public Builder setReaderRequestsModule(NetworkModule readerRequestsModule) {
      this.readerRequestsModule = Preconditions.checkNotNull(readerRequestsModule);
      return this;
    }

    public Builder setVolleyModule(VolleyModule volleyModule) {
      this.volleyModule = Preconditions.checkNotNull(volleyModule);
      return this;
    }

    public Builder setInfoModule(SystemModule infoModule) {
      this.infoModule = Preconditions.checkNotNull(infoModule);
      return this;
    }

    public Builder setIssueCacheModule(StorageModule issueCacheModule) {
      this.issueCacheModule = Preconditions.checkNotNull(issueCacheModule);
      return this;
    }

    public Builder setPreferenceModule(PreferencesModule preferenceModuleLocal) {
      this.preferenceModule = Preconditions.checkNotNull(preferenceModuleLocal);
      return this;
    }

    public Builder setFilteringModule(NetworkModule2 filteringModule) {
      this.filteringModule = Preconditions.checkNotNull(filteringModule);
      return this;
    }

    public Builder setUserDataModule(AccountDataModule userDataModule) {
      this.userDataModule = Preconditions.checkNotNull(userDataModule);
      return this;
    }

    public Builder setFileModule(PageModule fileModule) {
      this.fileModule = Preconditions.checkNotNull(fileModule);
      return this;
    }

    public Builder setShareModule(StorageModule2 shareModule) {
      this.shareModule = Preconditions.checkNotNull(shareModule);
      return this;
    }

    public Builder setAppRequestsModule(RequestModule appRequestsModule) {
      this.appRequestsModule = Preconditions.checkNotNull(appRequestsModule);
      return this;
    }

    public Builder setStoreModule(ManagerModule storeModule) {
      this.storeModule = Preconditions.checkNotNull(storeModule);
      return this;
    }

    public Builder setNetworkingModule(OkHttpModule networkingModule) {
      this.networkingModule = Preconditions.checkNotNull(networkingModule);
      return this;
    }

    public Builder setLocalModule(ArchiveModule localModule) {
      this.localModule = Preconditions.checkNotNull(localModule);
      return this;
    }

    public Builder setAppIndexModule(AppIndexModule appIndexModule) {
      this.appIndexModule = Preconditions.checkNotNull(appIndexModule);
      return this;
    }

    public Builder setAnalyticsModule(ServerModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder setAppModule(SystemServicesModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
