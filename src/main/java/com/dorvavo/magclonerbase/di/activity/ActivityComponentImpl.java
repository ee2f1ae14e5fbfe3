/*
 * Builds the dependency graph that the app's activities, fragments, dialogs, adapters, views and
 * push listener service draw their injected fields from, using Dagger providers and members
 * injectors. Builder collects module instances and fills in defaults for every module except
 * SystemServicesModule, which must be supplied. It then hands itself to the private constructor,
 * whose initialize() creates every provider and injector in dependency order, because each factory
 * captures the provider fields as they stand at that moment. Providers wrapped in DoubleCheck hand
 * out one shared instance per component; the others, including the anonymous system-service
 * factories, go back to their source on each get(). The inject methods only delegate to the
 * prepared injectors, and plus() builds an inner subcomponent per ActivityModule that reuses this
 * component's providers and adds its own activity-level ones.
 */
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
import com.dorvavo.magclonerbase.adapters.ColourAdapter;
import com.dorvavo.magclonerbase.adapters.ColourAdapter_MembersInjector;
import com.dorvavo.magclonerbase.adapters.base.BaseCoverAdapter;
import com.dorvavo.magclonerbase.adapters.base.BaseCoverAdapter_MembersInjector;
import com.dorvavo.magclonerbase.navigation.AppIndexingHelper;
import com.dorvavo.magclonerbase.login.LoginManager;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.di.modules.AppCoreFactory;
import com.dorvavo.magclonerbase.di.modules.ReaderUiFactory;
import com.dorvavo.magclonerbase.di.modules.IssueNavigatorFactory;
import com.dorvavo.magclonerbase.di.modules.IssueStartChoiceFactory;
import com.dorvavo.magclonerbase.di.modules.AppIndexModule;
import com.dorvavo.magclonerbase.di.modules.AppIndexClientFactory;
import com.dorvavo.magclonerbase.di.modules.ArchiveModule;
import com.dorvavo.magclonerbase.di.modules.ArchiveFactory;
import com.dorvavo.magclonerbase.di.modules.ManagerModule;
import com.dorvavo.magclonerbase.di.modules.ManagerFactory;
import com.dorvavo.magclonerbase.di.modules.LocaleModule;
import com.dorvavo.magclonerbase.di.modules.LocaleFactory;
import com.dorvavo.magclonerbase.di.modules.PreferencesModule;
import com.dorvavo.magclonerbase.di.modules.PreferencesFactory;
import com.dorvavo.magclonerbase.di.modules.PreferenceLoaderFactory2;
import com.dorvavo.magclonerbase.di.modules.PreferenceLoaderFactory;
import com.dorvavo.magclonerbase.di.modules.SettingsStoreFactory;
import com.dorvavo.magclonerbase.di.modules.RequestModule;
import com.dorvavo.magclonerbase.di.modules.RequestServiceFactory;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.pm.util.AccountManager2;
import com.dorvavo.magclonerbase.pm.drawer.PmDrawerPresenter;
import com.dorvavo.magclonerbase.pm.drawer.PmDrawerMembersInjector;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmNotificationCentreBase;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmNotificationCentreBase_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmRegisterIssueSelect;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmRegisterIssueSelect_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityWelcomeTourPm;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityWelcomeTourPm_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmBaseFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmBaseFragmentMembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.StoreCategoryFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.StoreCategoryFragmentInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.PocketmagsHomeFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.FragmentMembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.MySubscriptionsFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.MySubscriptionsFragment_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmOnDeviceFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmOnDeviceFragmentFactory;
import com.dorvavo.magclonerbase.pm.ui.fragments.HomeStoreFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmBaseFragmentInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmMagazineInfoFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmMagazineInfoFragmentInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.TitleListFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.TitleListFragmentInjector;
import com.dorvavo.magclonerbase.pm.ui.fragments.MyPocketmagsFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.MyPocketmagsFragment_MembersInjector;
import com.dorvavo.magclonerbase.pm.ui.popups.PopupPmPoints;
import com.dorvavo.magclonerbase.pm.ui.popups.PopupPmPoints_MembersInjector;
import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerbase.push.PmGcmListenerService;
import com.dorvavo.magclonerbase.push.PmGcmListenerService_MembersInjector;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome_MembersInjector;
import com.dorvavo.magclonerbase.ui.activities.ActivityGiftActivation;
import com.dorvavo.magclonerbase.ui.activities.ActivityGiftActivation_MembersInjector;
import com.dorvavo.magclonerbase.ui.activities.ActivityHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityHome_MembersInjector;
import com.dorvavo.magclonerbase.ui.activities.ActivityMoreFromPublisher;
import com.dorvavo.magclonerbase.ui.activities.ActivityMoreFromPublisher_MembersInjector;
import com.dorvavo.magclonerbase.ui.dialogs.PrintSubsRestoreDialog;
import com.dorvavo.magclonerbase.ui.dialogs.PrintSubsRestoreDialogMembersInjector;
import com.dorvavo.magclonerbase.ui.dialogs.ExistingPurchasesRestoreDialog;
import com.dorvavo.magclonerbase.ui.dialogs.ExistingPurchasesRestoreDialogMembersInjector;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawerMembersInjector;
import com.dorvavo.magclonerbase.ui.bookmarks.BrandedHomeBaseFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.ReaderFragment_MembersInjector;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseLibraryFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseLibraryFragment_MembersInjector;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseLibraryFragment2;
import com.dorvavo.magclonerbase.ui.bookmarks.ReaderActivityMembersInjectorFactory;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseStoreIssuesFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.IssueListActivityMembersInjectorFactory;
import com.dorvavo.magclonerbase.ui.bookmarks.BookmarkListFragment;
import com.dorvavo.magclonerbase.ui.bookmarks.BookmarkListFragmentMembersInjector;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerbase.ui.login.LoginPresenter;
import com.dorvavo.magclonerbase.ui.login.LoginBaseMembersInjector;
import com.dorvavo.magclonerbase.ui.login.PopupLoginRegister2;
import com.dorvavo.magclonerbase.ui.login.PopupLoginRegister2MembersInjector;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue_MembersInjector;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister_MembersInjector;
import com.dorvavo.magclonerbase.ui.preferences.SettingsFragment;
import com.dorvavo.magclonerbase.ui.preferences.SettingsFragment_MembersInjector;
import com.dorvavo.magclonerbase.views.BaseView;
import com.dorvavo.magclonerbase.views.BaseView_MembersInjector;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.analytics.MagClonerServerData;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.di.AccountDataModule;
import com.dorvavo.magclonerreader.di.AccountDataFactory;
import com.dorvavo.magclonerreader.di.CacheModule;
import com.dorvavo.magclonerreader.di.BinToBitmapFactory;
import com.dorvavo.magclonerreader.di.DiskCacheFactory;
import com.dorvavo.magclonerreader.di.ImageCacheFactory;
import com.dorvavo.magclonerreader.di.ImageCacheFactory2;
import com.dorvavo.magclonerreader.di.NetworkCacheFactory;
import com.dorvavo.magclonerreader.di.MemoryCacheFactory;
import com.dorvavo.magclonerreader.di.GalleryImageLoaderFactory;
import com.dorvavo.magclonerreader.di.FileAccessorFactory;
import com.dorvavo.magclonerreader.di.NetworkModule;
import com.dorvavo.magclonerreader.di.ServerDataProvider;
import com.dorvavo.magclonerreader.di.ReaderRequestsProvider;
import com.dorvavo.magclonerreader.di.RequestBuilderProvider;
import com.dorvavo.magclonerreader.di.OkHttpModule;
import com.dorvavo.magclonerreader.di.OkHttpClientProvider;
import com.dorvavo.magclonerreader.di.CoreModule;
import com.dorvavo.magclonerreader.di.FileToolsFactory;
import com.dorvavo.magclonerreader.di.StorageLocationFactory;
import com.dorvavo.magclonerreader.di.ServerModule;
import com.dorvavo.magclonerreader.di.ServerApiFactory;
import com.dorvavo.magclonerreader.di.DeviceConfigProvider;
import com.dorvavo.magclonerreader.di.StorageModule;
import com.dorvavo.magclonerreader.di.StorageModule2;
import com.dorvavo.magclonerreader.di.StorageConfigFactory;
import com.dorvavo.magclonerreader.di.JsonDbFactory;
import com.dorvavo.magclonerreader.di.IssueStoreFactory;
import com.dorvavo.magclonerreader.di.GsonFactory;
import com.dorvavo.magclonerreader.di.SystemModule;
import com.dorvavo.magclonerreader.di.AppInfoFactory;
import com.dorvavo.magclonerreader.di.DeviceInfoFactory;
import com.dorvavo.magclonerreader.di.SystemServicesModule;
import com.dorvavo.magclonerreader.di.ImageLoaderModule;
import com.dorvavo.magclonerreader.di.ImageLoaderFactory;
import com.dorvavo.magclonerreader.downloaders.disk.DiskLruImageCache;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageCache;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.k.RequestUrlBuilder;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;

/**
 * Every field below is assigned only inside initialize() and nowhere else in this class, so after
 * construction the graph is fixed and each inject call reuses the same provider objects.
 */
public final class ActivityComponentImpl implements ActivityComponent {
  private Provider<IssueListFilter> issueListFilterProvider;

  private MembersInjector<ActivityWelcomeTourPm> activityWelcomeTourPmMembersInjector;

  private Provider<ShareHelper> shareHelperProvider;

  private MembersInjector<PopupIssue> popupIssueMembersInjector;

  private MembersInjector<ActivityMoreFromPublisher> activityMoreFromPublisherMembersInjector;

  private MembersInjector<ActivityGiftActivation> activityGiftActivationMembersInjector;

  private MembersInjector<PopupLoginRegister2> popupLoginRegister2MembersInjector;

  private MembersInjector<PopupPmPoints> popupPmPointsMembersInjector;

  /**
   * AppPreferences binding from PreferenceLoaderFactory2; it is one of four bindings here built
   * from preferenceModule on top of the same PrefsProvider, alongside appPrefsProvider,
   * readerPrefsProvider and preferencesProvider itself.
   */
  private Provider<AppPreferences> basePrefsProvider;

  private MembersInjector<PmDrawerPresenter> pmDrawerPresenterMembersInjector;

  private MembersInjector<BaseNavigationDrawer> navigationDrawerBaseMembersInjector;

  private Provider<NotificationManager> notificationManagerProvider;

  /**
   * Injector for PmGcmListenerService, the only non-UI injection target in the outer component.
   */
  private MembersInjector<PmGcmListenerService> pushNotificationMembersInjector;

  private MembersInjector<BaseView> baseViewMembersInjector;

  /**
   * Injector for ExistingPurchasesRestoreDialog, not for a differently named dialog type.
   */
  private MembersInjector<ExistingPurchasesRestoreDialog> restorePurchaseDialogMembersInjector;

  private Provider<LayoutInflater> layoutInflaterProvider;

  private Provider<ReaderPrefs> readerPrefsProvider;

  /**
   * MagazineRequests binding, kept apart from appRequestsProvider, which holds MagazineApi; the
   * reader-side file and download providers take this one.
   */
  private Provider<MagazineRequests> readerRequestsProvider;

  private Provider<BitmapDecoder> bitmapDecoderProvider;

  private Provider<GalleryImageDownloader> pageImageDownloaderProvider;

  /**
   * IssueStorage binding; the page downloader, reader prefs and MagazineRequests all feed into it.
   */
  private Provider<IssueStorage> issueFileManagerProvider;

  private Provider<FilePathBuilder> thumbnailHelperProvider;

  /**
   * CustomIssueLoader binding, built on MagazineRequests, IssueStorage and the shared
   * OkHttpClient.
   */
  private Provider<CustomIssueLoader> downloadRequestsProvider;

  /**
   * ArchiveStore binding, read by both adapters, the library fragments, the home fragment and the
   * IssueMenuController.
   */
  private Provider<ArchiveStore> localLibraryProvider;

  /**
   * Injector for ColourAdapter, whatever its field name suggests.
   */
  private MembersInjector<ColourAdapter> mcBaseAdapterMembersInjector;

  private MembersInjector<BaseCoverAdapter> baseRecyclerAdapterMembersInjector;

  private Provider<AccountManager> accountManagerProvider;

  private MembersInjector<LoginPresenter> loginPresenterMembersInjector;

  /**
   * Injector for PrintSubsRestoreDialog.
   */
  private MembersInjector<PrintSubsRestoreDialog> clientLoginDialogMembersInjector;

  private Provider<AppIndexingHelper> appIndexingHelperProvider;

  /**
   * Holds AccountManager2 from this codebase, which is distinct from the Android AccountManager in
   * accountManagerProvider.
   */
  private Provider<AccountManager2> storeManagerProvider;

  private Provider<Application> applicationProvider;

  private Provider<ActivityManager> activityManagerProvider;

  private Provider<DeviceInfo> deviceInfoProvider;

  /**
   * JsonFileCache binding shared by the last-read store and both request bindings.
   */
  private Provider<JsonFileCache> cacheDatabaseProvider;

  /**
   * Written with its full name because Gson is not imported.
   */
  private Provider<com.google.gson.Gson> serializerProvider;

  private Provider<LastReadIssueStore> lastReadIssueStoreProvider;

  private Provider<PrefsProvider> preferencesProvider;

  private Provider<ParamPreferences> paramPreferencesProvider;

  private Provider<AppInfo> appInfoProvider;

  private Provider<AppPrefs> appPrefsProvider;

  private Provider<StorageLocator> storageLocatorProvider;

  private Provider<OkHttpClient> httpClientProvider;

  /**
   * Holds a Volley RequestQueue, even though the factory and module that produce it have
   * image-loader names.
   */
  private Provider<RequestQueue> volleyProvider;

  private Provider<AccountData> accountDataProvider;

  private Provider<RequestUrlBuilder> requestUrlBuilderProvider;

  /**
   * MagazineApi binding, the most widely injected network dependency in this class.
   */
  private Provider<MagazineApi> appRequestsProvider;

  private MembersInjector<SettingsFragment> baseSettingsFragmentMembersInjector;

  private Provider<LruCache<String, Bitmap>> memoryCacheProvider;

  private Provider<DiskLruImageCache> diskBitmapCacheProvider;

  private Provider<ImageCache> imageCacheProvider;

  /**
   * Fully qualified because the simple name ImageCache is already bound by the import from the
   * bitmap package; this is a different type.
   */
  private Provider<com.dorvavo.magclonerreader.k.network.ImageCache> imageRequestHelperProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<MagClonerServerData> analyticsTrackerProvider;

  /**
   * AnalyticsReporter binding; the tracker in analyticsTrackerProvider is only reached through it.
   */
  private Provider<AnalyticsReporter> analyticsManagerProvider;

  private MembersInjector<PopupLoginRegister> popupLoginRegisterMembersInjector;

  /**
   * The constructor is private, so builder().build() is the only way in, and build() always passes
   * itself. The assert therefore never fires, and it only runs when JVM assertions are on.
   */
  private ActivityComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns an empty Builder; setAppModule must be called before build(), or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Statements run top to bottom, and every create() call reads the provider fields at that
   * moment. A provider must therefore be assigned above its first use as an argument; an
   * unassigned field is still null, and that null would be captured by the factory and fail later,
   * on get().
   */
  private void initialize(final Builder builder) {
    // Not wrapped in DoubleCheck, so every get() calls provideApplication() again. checkNotNull
    // turns a null from the module into a NullPointerException carrying the message below, rather
    // than letting null reach DeviceInfo, the caches or the request bindings.
    this.applicationProvider = new Factory<Application>() {
      // Copied from the builder when the factory is created, so a later setAppModule on the same
      // builder does not reach this provider.
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public Application get() {
        return Preconditions.checkNotNull(appModule.provideApplication(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // Same unscoped pattern as applicationProvider; its only consumer here is DeviceInfoFactory,
    // which runs once because deviceInfoProvider is scoped.
    this.activityManagerProvider = new Factory<ActivityManager>() {
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public ActivityManager get() {
        return Preconditions.checkNotNull(appModule.provideActivityManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // DoubleCheck makes DeviceInfoFactory run on the first get() only, so every injector, factory
    // and getDeviceInfo() caller in this component and its subcomponents sees one DeviceInfo.
    this.deviceInfoProvider =
        DoubleCheck.provider(
            DeviceInfoFactory.create(
                builder.infoModule, applicationProvider, activityManagerProvider));

    // Single JsonFileCache per component; both lastReadIssueStoreProvider and the request
    // providers read it, so it must be created before them.
    this.cacheDatabaseProvider =
        DoubleCheck.provider(
            JsonDbFactory.create(
                builder.issueCacheModule, applicationProvider));

    // Not wrapped in DoubleCheck; its only consumer in this class is the scoped
    // lastReadIssueStoreProvider just below.
    this.serializerProvider = GsonFactory.create(builder.issueCacheModule);

    // Needs the application, the single JsonFileCache and the Gson provider, so all three must
    // already be assigned; the login popup, the login presenter and several subcomponent fragments
    // receive this one store.
    this.lastReadIssueStoreProvider =
        DoubleCheck.provider(
            IssueStoreFactory.create(
                builder.issueCacheModule, applicationProvider, cacheDatabaseProvider, serializerProvider));

    // The single PrefsProvider that six bindings build on: paramPreferences, appPrefs,
    // accountData, basePrefs, readerPrefs and the ArchiveStore.
    this.preferencesProvider =
        DoubleCheck.provider(
            PreferenceLoaderFactory.create(
                builder.preferenceModule, applicationProvider));

    // Named with its full package because the simple name PreferencesFactory is already bound by
    // the import from the base modules package, which builds appPrefsProvider below.
    this.paramPreferencesProvider =
        DoubleCheck.provider(
            com.dorvavo.magclonerreader.di.PreferencesFactory.create(
                builder.infoModule, preferencesProvider));

    // AppInfo depends only on the application, so it can be built this early; almost every
    // injector and several factories below take it.
    this.appInfoProvider =
        DoubleCheck.provider(
            AppInfoFactory.create(
                builder.infoModule, applicationProvider));

    // Feeds storageLocatorProvider, storeManagerProvider and the subcomponent's
    // IssueMenuController, so it must stay above all three.
    this.appPrefsProvider =
        DoubleCheck.provider(
            PreferencesFactory.create(
                builder.preferenceModule, preferencesProvider));

    // StorageLocator reads AppPrefs, which reads PrefsProvider; moving this above either would
    // capture a null provider. The disk cache, share helper, IssueStorage, page downloader and
    // most UI injectors take it.
    this.storageLocatorProvider =
        DoubleCheck.provider(
            StorageLocationFactory.create(
                builder.fileModule, applicationProvider, appPrefsProvider));

    // One OkHttpClient per component; the RequestQueue, the page downloader and CustomIssueLoader
    // all receive this same provider.
    this.httpClientProvider =
        DoubleCheck.provider(OkHttpClientProvider.create(builder.networkingModule));

    // Built from the ImageLoaderModule kept in volleyModule. It takes the scoped OkHttpClient, so
    // it must follow httpClientProvider; the request bindings and the image chain share the queue.
    this.volleyProvider =
        DoubleCheck.provider(
            ImageLoaderFactory.create(
                builder.volleyModule, applicationProvider, httpClientProvider));

    // AccountData draws on both PrefsProvider and ParamPreferences, so both must be assigned
    // first; the URL builder, both request bindings, analytics and several injectors depend on it.
    this.accountDataProvider =
        DoubleCheck.provider(
            AccountDataFactory.create(
                builder.userDataModule, preferencesProvider, paramPreferencesProvider));

    // RequestUrlBuilder combines the application, AppInfo and AccountData, and both request
    // bindings take it.
    this.requestUrlBuilderProvider =
        DoubleCheck.provider(
            RequestBuilderProvider.create(
                builder.readerRequestsModule, applicationProvider, appInfoProvider, accountDataProvider));

    // MagazineApi takes seven providers, all assigned above; reordering any of them below this
    // line would pass a null provider into the factory.
    this.appRequestsProvider =
        DoubleCheck.provider(
            RequestServiceFactory.create(
                builder.appRequestsModule,
                applicationProvider,
                volleyProvider,
                cacheDatabaseProvider,
                appInfoProvider,
                deviceInfoProvider,
                requestUrlBuilderProvider,
                accountDataProvider));

    // SettingsFragment needs nothing but StorageLocator.
    this.baseSettingsFragmentMembersInjector =
        SettingsFragment_MembersInjector.create(storageLocatorProvider);

    // An unscoped LruCache<String, Bitmap> provider whose only consumer in this class is the
    // scoped imageCacheProvider.
    this.memoryCacheProvider =
        MemoryCacheFactory.create(builder.imageLoaderModule, applicationProvider);

    // The disk cache takes StorageLocator and, like the memory cache, is read here only by
    // imageCacheProvider.
    this.diskBitmapCacheProvider =
        DiskCacheFactory.create(
            builder.imageLoaderModule, applicationProvider, storageLocatorProvider);

    // One ImageCache per component, combining the memory and disk caches; both the network cache
    // helper and the ImageLoader receive this same provider.
    this.imageCacheProvider =
        DoubleCheck.provider(
            ImageCacheFactory.create(
                builder.imageLoaderModule, memoryCacheProvider, diskBitmapCacheProvider));

    // Not scoped; its only consumer here is imageLoaderProvider, which is scoped.
    this.imageRequestHelperProvider =
        NetworkCacheFactory.create(
            builder.imageLoaderModule, volleyProvider, imageCacheProvider);

    // The ImageLoader reaches the ImageCache both directly and through the network helper, along
    // with the RequestQueue. It is the first argument of most UI injectors, so it must stay above
    // them.
    this.imageLoaderProvider =
        DoubleCheck.provider(
            ImageCacheFactory2.create(
                builder.imageLoaderModule, imageCacheProvider, volleyProvider, imageRequestHelperProvider));

    // The analytics tracker depends only on DeviceInfo.
    this.analyticsTrackerProvider =
        DoubleCheck.provider(
            DeviceConfigProvider.create(
                builder.analyticsModule, deviceInfoProvider));

    // AnalyticsReporter wraps the scoped tracker with appInfo and accountData; it must follow all
    // three.
    this.analyticsManagerProvider =
        DoubleCheck.provider(
            ServerApiFactory.create(
                builder.analyticsModule, analyticsTrackerProvider, appInfoProvider, accountDataProvider));

    // Starts with the prefix that most UI injectors here share, in this order: ImageLoader,
    // DeviceInfo, AppInfo, AnalyticsReporter. It adds the last-read store and MagazineApi.
    // Arguments are positional, so their order must match the create() parameter list.
    this.popupLoginRegisterMembersInjector =
        PopupLoginRegister_MembersInjector.create(
            imageLoaderProvider,
            deviceInfoProvider,
            appInfoProvider,
            analyticsManagerProvider,
            lastReadIssueStoreProvider,
            appRequestsProvider);

    // Issue filter built from DeviceInfo, one per component; several subcomponent injectors take
    // it.
    this.issueListFilterProvider =
        DoubleCheck.provider(
            LocaleFactory.create(
                builder.filteringModule, deviceInfoProvider));

    // Takes only the four shared UI providers.
    this.activityWelcomeTourPmMembersInjector =
        ActivityWelcomeTourPm_MembersInjector.create(
            imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider);

    // ShareHelper is scoped and built from shareModule, a StorageModule2, with the application,
    // AppInfo and StorageLocator; PopupIssue and three subcomponent fragment injectors take it.
    this.shareHelperProvider =
        DoubleCheck.provider(
            StorageConfigFactory.create(
                builder.shareModule, applicationProvider, appInfoProvider, storageLocatorProvider));

    // The shared four plus ShareHelper, so it has to come after shareHelperProvider.
    this.popupIssueMembersInjector =
        PopupIssue_MembersInjector.create(
            imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider, shareHelperProvider);

    // The shared four plus MagazineApi; ActivityGiftActivation, ActivityPmRegisterIssueSelect and
    // ActivityPmNotificationCentreBase take the same five in the same order.
    this.activityMoreFromPublisherMembersInjector =
        ActivityMoreFromPublisher_MembersInjector.create(
            imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider, appRequestsProvider);

    this.activityGiftActivationMembersInjector =
        ActivityGiftActivation_MembersInjector.create(
            imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider, appRequestsProvider);

    // Only the shared four, unlike PopupLoginRegister, which also takes the last-read store and
    // MagazineApi.
    this.popupLoginRegister2MembersInjector =
        PopupLoginRegister2MembersInjector.create(
            imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider);

    // The shared four plus MagazineApi and AccountData.
    this.popupPmPointsMembersInjector =
        PopupPmPoints_MembersInjector.create(
            imageLoaderProvider,
            deviceInfoProvider,
            appInfoProvider,
            analyticsManagerProvider,
            appRequestsProvider,
            accountDataProvider);

    // Must be assigned before both drawer injectors, the branded home activity injector and the
    // subcomponent fragment injectors that take it.
    this.basePrefsProvider =
        DoubleCheck.provider(
            PreferenceLoaderFactory2.create(
                builder.preferenceModule, preferencesProvider));

    // The two drawer injectors share their first five arguments: ParamPreferences, AppInfo,
    // AppPreferences, MagazineApi and AccountData; this one adds DeviceInfo.
    this.pmDrawerPresenterMembersInjector =
        PmDrawerMembersInjector.create(
            paramPreferencesProvider,
            appInfoProvider,
            basePrefsProvider,
            appRequestsProvider,
            accountDataProvider,
            deviceInfoProvider);

    // Same five providers as the PmDrawerPresenter injector, without DeviceInfo.
    this.navigationDrawerBaseMembersInjector =
        BaseNavigationDrawerMembersInjector.create(
            paramPreferencesProvider, appInfoProvider, basePrefsProvider, appRequestsProvider, accountDataProvider);

    // Unscoped like the other system-service factories; its only consumer is the push listener
    // injector.
    this.notificationManagerProvider = new Factory<NotificationManager>() {
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public NotificationManager get() {
        return Preconditions.checkNotNull(appModule.provideNotificationManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // The push listener service receives the NotificationManager and AppInfo only.
    this.pushNotificationMembersInjector =
        PmGcmListenerService_MembersInjector.create(notificationManagerProvider, appInfoProvider);

    // BaseView gets analytics and MagazineApi but no image loader.
    this.baseViewMembersInjector = BaseView_MembersInjector.create(analyticsManagerProvider, appRequestsProvider);

    // This dialog and PrintSubsRestoreDialog each need only ParamPreferences.
    this.restorePurchaseDialogMembersInjector =
        ExistingPurchasesRestoreDialogMembersInjector.create(paramPreferencesProvider);

    // Unscoped; the two adapter injectors are its only consumers.
    this.layoutInflaterProvider = new Factory<LayoutInflater>() {
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public LayoutInflater get() {
        return Preconditions.checkNotNull(appModule.provideLayoutInflater(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // ReaderPrefs is read here only by issueFileManagerProvider, so it must come before that.
    this.readerPrefsProvider =
        DoubleCheck.provider(
            SettingsStoreFactory.create(
                builder.preferenceModule, preferencesProvider));

    // Same inputs as appRequestsProvider but a separate scoped instance for MagazineRequests.
    this.readerRequestsProvider =
        DoubleCheck.provider(
            ReaderRequestsProvider.create(
                builder.readerRequestsModule,
                applicationProvider,
                volleyProvider,
                cacheDatabaseProvider,
                appInfoProvider,
                deviceInfoProvider,
                requestUrlBuilderProvider,
                accountDataProvider));

    // Unscoped decoder, read only by the page downloader just below.
    this.bitmapDecoderProvider = BinToBitmapFactory.create(builder.imageLoaderModule);

    // Unscoped, so each IssueStorage creation gets its own downloader; it depends on storage
    // locator, decoder and HTTP client.
    this.pageImageDownloaderProvider =
        GalleryImageLoaderFactory.create(
            builder.imageLoaderModule, storageLocatorProvider, bitmapDecoderProvider, httpClientProvider);

    // IssueStorage needs readerRequests and the page downloader, so both must be assigned
    // before it; thumbnailHelper and downloadRequests depend on it in turn.
    this.issueFileManagerProvider =
        DoubleCheck.provider(
            FileToolsFactory.create(
                builder.fileModule,
                applicationProvider,
                readerPrefsProvider,
                storageLocatorProvider,
                readerRequestsProvider,
                pageImageDownloaderProvider));

    this.thumbnailHelperProvider =
        DoubleCheck.provider(
            FileAccessorFactory.create(
                builder.imageLoaderModule, issueFileManagerProvider));

    // CustomIssueLoader depends on readerRequests, the file manager and the HTTP client; every one
    // of these must be assigned above.
    this.downloadRequestsProvider =
        DoubleCheck.provider(
            ServerDataProvider.create(
                builder.readerRequestsModule, readerRequestsProvider, issueFileManagerProvider, httpClientProvider));

    // The ArchiveStore depends only on PrefsProvider, but it must stay above the adapter injectors
    // that take it.
    this.localLibraryProvider =
        DoubleCheck.provider(
            ArchiveFactory.create(builder.localModule, preferencesProvider));

    // ColourAdapter receives the LayoutInflater, the ImageLoader and the ArchiveStore.
    this.mcBaseAdapterMembersInjector =
        ColourAdapter_MembersInjector.create(layoutInflaterProvider, imageLoaderProvider, localLibraryProvider);

    // Takes CustomIssueLoader, so it must follow downloadRequestsProvider.
    this.baseRecyclerAdapterMembersInjector =
        BaseCoverAdapter_MembersInjector.create(
            imageLoaderProvider,
            deviceInfoProvider,
            layoutInflaterProvider,
            downloadRequestsProvider,
            localLibraryProvider);

    // Unscoped factory for the Android AccountManager; the LoginPresenter injector is its only
    // consumer.
    this.accountManagerProvider = new Factory<AccountManager>() {
      private final SystemServicesModule appModule = builder.appModule;

      @Override
      public AccountManager get() {
        return Preconditions.checkNotNull(appModule.provideAccountManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };

    // The LoginPresenter injector is the only one here that takes the Android AccountManager, so
    // it must follow that factory.
    this.loginPresenterMembersInjector =
        LoginBaseMembersInjector.create(
            appRequestsProvider,
            accountDataProvider,
            appInfoProvider,
            lastReadIssueStoreProvider,
            deviceInfoProvider,
            accountManagerProvider);

    this.clientLoginDialogMembersInjector = PrintSubsRestoreDialogMembersInjector.create(paramPreferencesProvider);

    // Scoped AppIndexingHelper built from the application; only the HomeStoreFragment and
    // StoreCategoryFragment injectors in the subcomponent take it.
    this.appIndexingHelperProvider =
        DoubleCheck.provider(
            AppIndexClientFactory.create(builder.appIndexModule, applicationProvider));

    // AccountManager2 is only read by the PocketmagsHomeFragment injector in the subcomponent.
    this.storeManagerProvider =
        DoubleCheck.provider(
            ManagerFactory.create(
                builder.storeModule, appPrefsProvider, accountDataProvider));
  }

  /**
   * Each inject method passes its target to the injector prepared in initialize(). Nothing is
   * built per call, so scoped dependencies arrive as the same instances on every injection.
   */
  @Override
  public void inject(SettingsFragment baseSettingsFragment) {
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
  public void inject(BaseNavigationDrawer navigationDrawerBase) {
    navigationDrawerBaseMembersInjector.injectMembers(navigationDrawerBase);
  }

  @Override
  public void inject(PmGcmListenerService pushNotification) {
    // The only inject target here that is a service rather than a screen element.
    pushNotificationMembersInjector.injectMembers(pushNotification);
  }

  @Override
  public void inject(BaseView baseView) {
    baseViewMembersInjector.injectMembers(baseView);
  }

  @Override
  public void inject(ExistingPurchasesRestoreDialog restorePurchaseDialog) {
    restorePurchaseDialogMembersInjector.injectMembers(restorePurchaseDialog);
  }

  @Override
  public void inject(ColourAdapter mcBaseAdapter) {
    mcBaseAdapterMembersInjector.injectMembers(mcBaseAdapter);
  }

  @Override
  public void inject(BaseCoverAdapter baseRecyclerAdapter) {
    baseRecyclerAdapterMembersInjector.injectMembers(baseRecyclerAdapter);
  }

  /**
   * Returns the component-scoped DeviceInfo. The first call, or the first injection that needs it,
   * runs DeviceInfoFactory; every later call returns that same object.
   */
  @Override
  public DeviceInfo getDeviceInfo() {
    return deviceInfoProvider.get();
  }

  @Override
  public void inject(LoginPresenter loginPresenter) {
    loginPresenterMembersInjector.injectMembers(loginPresenter);
  }

  @Override
  public void inject(PrintSubsRestoreDialog clientLoginDialog) {
    clientLoginDialogMembersInjector.injectMembers(clientLoginDialog);
  }

  /**
   * Each call builds a new subcomponent with its own activity-level providers, sharing this
   * component's scoped objects. A null module makes the subcomponent constructor throw
   * NullPointerException.
   */
  @Override
  public ActivitySubcomponent plus(ActivityModule activtiyModuleLocal) {
    return new ActivitySubcomponentImpl(activtiyModuleLocal);
  }

  /**
   * An inner, non-static class that reads the outer component's provider fields directly. It can
   * only be created through plus() on a built component, whose initialize() has already filled
   * those fields.
   */
  private final class ActivitySubcomponentImpl implements ActivitySubcomponent {
    private MembersInjector<ActivityPmNotificationCentreBase> activityPmNotificationCentreBaseMembersInjector;

    /**
     * Provider for IssueStartDialog, which both the IssueOpener and IssueMenuController providers
     * take.
     */
    private Provider<IssueStartDialog> issueMenuListenerProvider;

    /**
     * Provider for IssueOpener; the IssueMenuController provider is issueActionHandlerProvider.
     */
    private Provider<IssueOpener> issueMenuControllerProvider;

    private MembersInjector<ActivityPmRegisterIssueSelect> activityPmRegisterIssueSelectMembersInjector;

    private Provider<IssueMenuController> issueActionHandlerProvider;

    private MembersInjector<BrandedHomeBaseFragment> brandedFragmentHomeBaseMembersInjector;

    private MembersInjector<BaseLibraryFragment2> fragmentBaseLibraryIssuesMembersInjector;

    private MembersInjector<PmOnDeviceFragment> fragmentPmOnDeviceMembersInjector;

    private MembersInjector<BaseStoreIssuesFragment> fragmentBaseStoreIssuesMembersInjector;

    private MembersInjector<HomeStoreFragment> fragmentPmStoreTitleMembersInjector;

    private MembersInjector<BookmarkListFragment> fragmentBookmarkPagesMembersInjector;

    private MembersInjector<PmMagazineInfoFragment> fragmentPmTitleInfoMembersInjector;

    private MembersInjector<PmBaseFragment> fragmentPmBaseMembersInjector;

    private MembersInjector<StoreCategoryFragment> fragmentPmCategoryMembersInjector;

    private MembersInjector<PocketmagsHomeFragment> fragmentPmHomeMembersInjector;

    private MembersInjector<TitleListFragment> fragmentPmTitleListMembersInjector;

    private MembersInjector<MyPocketmagsFragment> myPocketmagsFragmentMembersInjector;

    private MembersInjector<MySubscriptionsFragment> fragmentPmMySubscriptionsMembersInjector;

    private MembersInjector<BaseLibraryFragment> fragmentBaseLibraryInjectMembersInjector;

    private Provider<LoginManager> appCoreProvider;

    private MembersInjector<ActivityHome> activityHomeMembersInjector;

    private MembersInjector<ActivityPmHome> activityPmHomeMembersInjector;

    private MembersInjector<ActivityBrandedHome> activityBrandedHomeMembersInjector;

    /**
     * Every activity-level factory in this subcomponent receives this module.
     */
    private final ActivityModule activityModule;

    /**
     * The module must be stored before initialize() runs, because every factory there reads this
     * field.
     */
    private ActivitySubcomponentImpl(ActivityModule activtiyModuleLocal) {
      this.activityModule = Preconditions.checkNotNull(activtiyModuleLocal);
      initialize();
    }

    /**
     * Only the providers built from activityModule live here; none are wrapped in DoubleCheck, so
     * each get() or injection can produce a new IssueStartDialog, IssueOpener,
     * IssueMenuController or LoginManager.
     */
    private void initialize() {
      // Built first because the IssueOpener and IssueMenuController providers both take it.
      this.issueMenuListenerProvider =
          IssueStartChoiceFactory.create(activityModule, deviceInfoProvider);

      // Combines the activity-level IssueStartDialog provider with the parent's scoped
      // IssueStorage, CustomIssueLoader and analytics reporter.
      this.issueMenuControllerProvider =
          IssueNavigatorFactory.create(
              activityModule,
              issueMenuListenerProvider,
              deviceInfoProvider,
              issueFileManagerProvider,
              downloadRequestsProvider,
              analyticsManagerProvider);

      // Uses no activity-level provider; its list matches the ActivityMoreFromPublisher
      // injector's.
      this.activityPmRegisterIssueSelectMembersInjector =
          ActivityPmRegisterIssueSelect_MembersInjector.create(
              imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider, appRequestsProvider);

      // IssueMenuController mixes the activity-level IssueStartDialog provider with parent-scoped
      // bindings, including AppPrefs and the ArchiveStore.
      this.issueActionHandlerProvider =
          ReaderUiFactory.create(
              activityModule,
              lastReadIssueStoreProvider,
              issueMenuListenerProvider,
              issueFileManagerProvider,
              appPrefsProvider,
              downloadRequestsProvider,
              appInfoProvider,
              localLibraryProvider);

      // Fifteen providers, in the same list and order as the BaseStoreIssuesFragment injector.
      // Both activity-level issue providers are among them, so this must follow
      // issueMenuControllerProvider and issueActionHandlerProvider.
      this.brandedFragmentHomeBaseMembersInjector =
          ReaderFragment_MembersInjector.create(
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

      // Eleven providers, whose first eight match the BaseLibraryFragment injector. The
      // PmOnDeviceFragment injector takes these eleven plus the last-read store and IssueStorage.
      this.fragmentBaseLibraryIssuesMembersInjector =
          ReaderActivityMembersInjectorFactory.create(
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

      // The eleven providers of the BaseLibraryFragment2 injector, in the same order, then the
      // last-read store and IssueStorage.
      this.fragmentPmOnDeviceMembersInjector =
          PmOnDeviceFragmentFactory.create(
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

      // Same fifteen providers, in the same order, as the BrandedHomeBaseFragment injector.
      this.fragmentBaseStoreIssuesMembersInjector =
          IssueListActivityMembersInjectorFactory.create(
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

      // Those same fifteen providers with AppIndexingHelper appended as the sixteenth.
      this.fragmentPmStoreTitleMembersInjector =
          PmBaseFragmentInjector.create(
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

      // Needs only MagazineRequests, the ImageLoader, StorageLocator and the IssueOpener provider.
      this.fragmentBookmarkPagesMembersInjector =
          BookmarkListFragmentMembersInjector.create(
              readerRequestsProvider, imageLoaderProvider, storageLocatorProvider, issueMenuControllerProvider);

      // The seven-provider base list of PmBaseFragment plus the issue filter; the
      // TitleListFragment, MyPocketmagsFragment and MySubscriptionsFragment injectors take the
      // same eight in the same order.
      this.fragmentPmTitleInfoMembersInjector =
          PmMagazineInfoFragmentInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              issueListFilterProvider);

      // The shared base list of seven: MagazineRequests, ImageLoader, StorageLocator, IssueOpener,
      // MagazineApi, AppInfo and DeviceInfo. Several fragment injectors below start with it.
      this.fragmentPmBaseMembersInjector =
          PmBaseFragmentMembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider);

      // The base seven plus AppIndexingHelper.
      this.fragmentPmCategoryMembersInjector =
          StoreCategoryFragmentInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              appIndexingHelperProvider);

      // The base seven plus the last-read store, the issue filter, AccountManager2, the
      // ArchiveStore and AccountData, twelve in all; it is the only reader of
      // storeManagerProvider.
      this.fragmentPmHomeMembersInjector =
          FragmentMembersInjector.create(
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
          TitleListFragmentInjector.create(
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
          MySubscriptionsFragment_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueMenuControllerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              issueListFilterProvider);

      // The first eight providers of the BaseLibraryFragment2 list, ending with the ArchiveStore.
      this.fragmentBaseLibraryInjectMembersInjector =
          BaseLibraryFragment_MembersInjector.create(
              readerRequestsProvider,
              imageLoaderProvider,
              storageLocatorProvider,
              issueActionHandlerProvider,
              appRequestsProvider,
              appInfoProvider,
              deviceInfoProvider,
              localLibraryProvider);

      // Must precede the three home activity injectors that take it.
      this.appCoreProvider =
          AppCoreFactory.create(
              activityModule, appInfoProvider, accountDataProvider, appRequestsProvider, deviceInfoProvider);

      // ActivityHome and ActivityPmHome take the same seven providers, in the same order,
      // including the activity-level LoginManager provider.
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
              accountDataProvider);

      // The same seven as the other two home activities, plus AppPreferences.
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

      // Same five-provider list as the ActivityPmRegisterIssueSelect injector.
      this.activityPmNotificationCentreBaseMembersInjector =
          ActivityPmNotificationCentreBase_MembersInjector.create(
              imageLoaderProvider, deviceInfoProvider, appInfoProvider, analyticsManagerProvider, appRequestsProvider);
    }

    /**
     * Injectors here were built once per subcomponent, so several targets injected through one
     * subcomponent share its provider objects; whether they share instances depends on each
     * provider's scope.
     */
    @Override
    public void inject(ActivityPmRegisterIssueSelect activityPmRegisterIssueSelect) {
      activityPmRegisterIssueSelectMembersInjector.injectMembers(activityPmRegisterIssueSelect);
    }

    @Override
    public void inject(BrandedHomeBaseFragment brandedFragmentHomeBase) {
      brandedFragmentHomeBaseMembersInjector.injectMembers(brandedFragmentHomeBase);
    }

    @Override
    public void inject(BaseLibraryFragment2 fragmentBaseLibraryIssues) {
      fragmentBaseLibraryIssuesMembersInjector.injectMembers(fragmentBaseLibraryIssues);
    }

    @Override
    public void inject(PmOnDeviceFragment fragmentPmOnDevice) {
      fragmentPmOnDeviceMembersInjector.injectMembers(fragmentPmOnDevice);
    }

    @Override
    public void inject(BaseStoreIssuesFragment fragmentBaseStoreIssues) {
      fragmentBaseStoreIssuesMembersInjector.injectMembers(fragmentBaseStoreIssues);
    }

    @Override
    public void inject(HomeStoreFragment fragmentPmStoreTitle) {
      fragmentPmStoreTitleMembersInjector.injectMembers(fragmentPmStoreTitle);
    }

    @Override
    public void inject(BookmarkListFragment fragmentBookmarkPages) {
      fragmentBookmarkPagesMembersInjector.injectMembers(fragmentBookmarkPages);
    }

    @Override
    public void inject(PmMagazineInfoFragment fragmentPmTitleInfo) {
      fragmentPmTitleInfoMembersInjector.injectMembers(fragmentPmTitleInfo);
    }

    @Override
    public void inject(PmBaseFragment fragmentPmBase) {
      fragmentPmBaseMembersInjector.injectMembers(fragmentPmBase);
    }

    @Override
    public void inject(StoreCategoryFragment fragmentPmCategory) {
      fragmentPmCategoryMembersInjector.injectMembers(fragmentPmCategory);
    }

    @Override
    public void inject(PocketmagsHomeFragment fragmentPmHome) {
      fragmentPmHomeMembersInjector.injectMembers(fragmentPmHome);
    }

    @Override
    public void inject(TitleListFragment fragmentPmTitleList) {
      fragmentPmTitleListMembersInjector.injectMembers(fragmentPmTitleList);
    }

    @Override
    public void inject(MyPocketmagsFragment fragmentPmMyPocketmags) {
      myPocketmagsFragmentMembersInjector.injectMembers(fragmentPmMyPocketmags);
    }

    @Override
    public void inject(MySubscriptionsFragment fragmentPmMySubscriptions) {
      fragmentPmMySubscriptionsMembersInjector.injectMembers(fragmentPmMySubscriptions);
    }

    @Override
    public void inject(BaseLibraryFragment fragmentBaseLibraryInject) {
      fragmentBaseLibraryInjectMembersInjector.injectMembers(fragmentBaseLibraryInject);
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
    public void inject(ActivityPmNotificationCentreBase activityPmNotificationCentreBase) {
      activityPmNotificationCentreBaseMembersInjector.injectMembers(activityPmNotificationCentreBase);
    }
  }

  /**
   * Setters reject null with NullPointerException and return this for chaining. A later call to
   * the same setter replaces the earlier module.
   */
  public static final class Builder {
    private SystemModule infoModule;

    private StorageModule issueCacheModule;

    private PreferencesModule preferenceModule;

    private CoreModule fileModule;

    private OkHttpModule networkingModule;

    /**
     * The ImageLoaderModule held here feeds only the RequestQueue binding.
     */
    private ImageLoaderModule volleyModule;

    private AccountDataModule userDataModule;

    private NetworkModule readerRequestsModule;

    private RequestModule appRequestsModule;

    /**
     * The CacheModule held here feeds the memory, disk and combined image caches, the network
     * cache helper, the ImageLoader, the bitmap decoder, the page downloader and the
     * FilePathBuilder.
     */
    private CacheModule imageLoaderModule;

    private ServerModule analyticsModule;

    private LocaleModule filteringModule;

    private StorageModule2 shareModule;

    private ArchiveModule localModule;

    private AppIndexModule appIndexModule;

    private ManagerModule storeModule;

    /**
     * The only module with no default: it supplies the Application and the ActivityManager,
     * NotificationManager, LayoutInflater and AccountManager factories.
     */
    private SystemServicesModule appModule;

    /**
     * Private, so builder() is the only way to get one.
     */
    private Builder() {
    }

    /**
     * Each of the sixteen optional modules that is still unset is replaced by its no-argument
     * instance, written back into this builder's own fields. Calling build() twice on one builder
     * therefore yields two components sharing the same module objects, though each component
     * builds its own scoped instances.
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
        this.fileModule = new CoreModule();
      }
      if (networkingModule == null) {
        this.networkingModule = new OkHttpModule();
      }
      if (volleyModule == null) {
        this.volleyModule = new ImageLoaderModule();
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
        this.filteringModule = new LocaleModule();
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
      // Checked after the defaults, so a missing appModule throws IllegalStateException even
      // though defaults have already been stored in the builder.
      if (appModule == null) {
        throw new IllegalStateException(SystemServicesModule.class.getCanonicalName() + " must be set");
      }
      // Nothing is created until here; the constructor's initialize() reads the module fields from
      // this builder.
      return new ActivityComponentImpl(this);
    }

    /**
     * Set before build(); a call after build() only affects components built later.
     */
    public Builder setImageLoaderModule(CacheModule imageLoaderModule) {
      this.imageLoaderModule = Preconditions.checkNotNull(imageLoaderModule);
      return this;
    }

    public Builder setReaderRequestsModule(NetworkModule readerRequestsModule) {
      this.readerRequestsModule = Preconditions.checkNotNull(readerRequestsModule);
      return this;
    }

    public Builder setVolleyModule(ImageLoaderModule volleyModule) {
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

    public Builder setFilteringModule(LocaleModule filteringModule) {
      this.filteringModule = Preconditions.checkNotNull(filteringModule);
      return this;
    }

    public Builder setUserDataModule(AccountDataModule userDataModule) {
      this.userDataModule = Preconditions.checkNotNull(userDataModule);
      return this;
    }

    public Builder setFileModule(CoreModule fileModule) {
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

    /**
     * Required before build(). The module is read when the system-service factories are created in
     * initialize(), so replacing it afterwards leaves existing components unchanged.
     */
    public Builder setAppModule(SystemServicesModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
