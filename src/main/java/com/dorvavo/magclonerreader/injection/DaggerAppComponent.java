/*
 * Wires the app's object graph. A Builder collects module instances, build() supplies defaults for
 * every module except the system-services one, and the constructor's initialize() turns each
 * module into a Provider or MembersInjector field. Most providers are wrapped with DoubleCheck and
 * chained to each other, so the first get() of a high-level object such as the magazine requests
 * builds its dependency tree, and afterwards the same shared instances are handed out. The inject
 * methods pass a caller-created object to a MembersInjector built from those shared providers. Two
 * inner subcomponents, created through plus(), reuse the outer providers and add a few of their
 * own for the EPUB screens and the page reader.
 */
package com.dorvavo.magclonerreader.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;

import dagger.internal.DoubleCheck;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.epubreader.ui.activities.ActivityArticlePager;
import com.dorvavo.epubreader.ui.activities.ActivityArticlePager_MembersInjector;
import com.dorvavo.epubreader.ui.activities.ActivityBaseEpub;
import com.dorvavo.epubreader.ui.activities.ActivityBaseEpub_MembersInjector;
import com.dorvavo.epubreader.ui.activities.EpubActivityMain;
import com.dorvavo.epubreader.ui.activities.EpubActivityMain_MembersInjector;
import com.dorvavo.epubreader.ui.reader.TextSizeDialogFragment;
import com.dorvavo.epubreader.ui.reader.TextSizeDialogFragment_MembersInjector;
import com.dorvavo.epubreader.ui.reader.EpubArticleFragment;
import com.dorvavo.epubreader.ui.reader.ReaderMembersInjector;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.analytics.MagClonerServerData;
import com.dorvavo.magclonerreader.di.AccountDataFactory;
import com.dorvavo.magclonerreader.di.AccountDataModule;
import com.dorvavo.magclonerreader.di.AppInfoFactory;
import com.dorvavo.magclonerreader.di.AppPreferencesProvider;
import com.dorvavo.magclonerreader.di.BinToBitmapFactory;
import com.dorvavo.magclonerreader.di.CacheModule;
import com.dorvavo.magclonerreader.di.ContextModule;
import com.dorvavo.magclonerreader.di.CoreModule;
import com.dorvavo.magclonerreader.di.DeviceConfigProvider;
import com.dorvavo.magclonerreader.di.DeviceInfoFactory;
import com.dorvavo.magclonerreader.di.DiskCacheFactory;
import com.dorvavo.magclonerreader.di.DownloadModule;
import com.dorvavo.magclonerreader.di.EpubModule;
import com.dorvavo.magclonerreader.di.EpubReaderFactory;
import com.dorvavo.magclonerreader.di.FileAccessorFactory;
import com.dorvavo.magclonerreader.di.FileToolsFactory;
import com.dorvavo.magclonerreader.di.GalleryImageLoaderFactory;
import com.dorvavo.magclonerreader.di.GsonFactory;
import com.dorvavo.magclonerreader.di.ImageCacheFactory;
import com.dorvavo.magclonerreader.di.ImageCacheFactory2;
import com.dorvavo.magclonerreader.di.ImageLoaderFactory;
import com.dorvavo.magclonerreader.di.ImageLoaderModule;
import com.dorvavo.magclonerreader.di.IssueDownloadManagerFactory;
import com.dorvavo.magclonerreader.di.IssueDownloadNotificationsFactory;
import com.dorvavo.magclonerreader.di.IssueDownloaderFactory;
import com.dorvavo.magclonerreader.di.IssueStartChoiceProvider;
import com.dorvavo.magclonerreader.di.IssueStoreFactory;
import com.dorvavo.magclonerreader.di.JsonDbFactory;
import com.dorvavo.magclonerreader.di.MemoryCacheFactory;
import com.dorvavo.magclonerreader.di.NetworkCacheFactory;
import com.dorvavo.magclonerreader.di.NetworkModule;
import com.dorvavo.magclonerreader.di.OkHttpClientProvider;
import com.dorvavo.magclonerreader.di.OkHttpModule;
import com.dorvavo.magclonerreader.di.OrientationUtilProvider;
import com.dorvavo.magclonerreader.di.PageRendererProvider;
import com.dorvavo.magclonerreader.di.PreferenceLoaderProvider;
import com.dorvavo.magclonerreader.di.PreferenceModule;
import com.dorvavo.magclonerreader.di.PreferencesFactory;
import com.dorvavo.magclonerreader.di.ReaderModule;
import com.dorvavo.magclonerreader.di.ReaderPreferencesProvider;
import com.dorvavo.magclonerreader.di.ReaderRequestsProvider;
import com.dorvavo.magclonerreader.di.ReaderStarterProvider;
import com.dorvavo.magclonerreader.di.RequestBuilderProvider;
import com.dorvavo.magclonerreader.di.ServerApiFactory;
import com.dorvavo.magclonerreader.di.ServerDataProvider;
import com.dorvavo.magclonerreader.di.ServerModule;
import com.dorvavo.magclonerreader.di.StorageConfigFactory;
import com.dorvavo.magclonerreader.di.StorageLocationFactory;
import com.dorvavo.magclonerreader.di.StorageModule;
import com.dorvavo.magclonerreader.di.StorageModule2;
import com.dorvavo.magclonerreader.di.SystemModule;
import com.dorvavo.magclonerreader.di.SystemServicesModule;
import com.dorvavo.magclonerreader.di.ThumbnailCacheFactory;
import com.dorvavo.magclonerreader.di.ThumbnailLoaderFactory;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2_MembersInjector;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageCache;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.disk.DiskLruImageCache;
import com.dorvavo.magclonerreader.downloaders.issue.CustomIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.issue.EpubDownloadTask;
import com.dorvavo.magclonerreader.downloaders.issue.EpubDownloadTaskFactory;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.PrefsProvider;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.reader.activities.BaseReader;
import com.dorvavo.magclonerreader.reader.activities.BaseReader_MembersInjector;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazineCustom;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazineCustom_MembersInjector;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine_MembersInjector;
import com.dorvavo.magclonerreader.reader.adapter.BitmapCache;
import com.dorvavo.magclonerreader.reader.adapter.IssuePageAdapter;
import com.dorvavo.magclonerreader.reader.adapter.IssuePageAdapter_MembersInjector;
import com.dorvavo.magclonerreader.reader.adapter.ReaderBaseAdapter;
import com.dorvavo.magclonerreader.reader.adapter.ReaderBaseAdapter_MembersInjector;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailAdapter;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailAdapter_MembersInjector;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailLoader;
import com.dorvavo.magclonerreader.reader.custombuild.PopupCustomDownloading;
import com.dorvavo.magclonerreader.reader.custombuild.PopupCustomDownloading_MembersInjector;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.pages.BookmarkPanel;
import com.dorvavo.magclonerreader.reader.pages.BookmarkPanel_MembersInjector;
import com.dorvavo.magclonerreader.reader.pages.ContentsPanel;
import com.dorvavo.magclonerreader.reader.pages.ContentsPanel_MembersInjector;
import com.dorvavo.magclonerreader.reader.pages.PageBitmapLoader;
import com.dorvavo.magclonerreader.reader.pages.TextAndEpubController;
import com.dorvavo.magclonerreader.reader.pages.TextAndEpubController_MembersInjector;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.k.RequestUrlBuilder;
import com.dorvavo.magclonerreader.search.ActivitySearchBase;
import com.dorvavo.magclonerreader.search.ActivitySearchBase_MembersInjector;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.ui.BaseActivityMembersInjector;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.dorvavo.magclonerreader.ui.BaseFragmentMembersInjector;
import com.dorvavo.magclonerreader.ui.PopupBase;
import com.dorvavo.magclonerreader.ui.PopupBaseMembersInjector;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;

/**
 * Instances come only from Builder.build(), because the constructor is private; every field below
 * is assigned exactly once, inside initialize(), so the graph is fixed once construction returns.
 */
@SuppressWarnings("all")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each Provider field holds one of three kinds of provider, chosen in initialize(): a
   * DoubleCheck wrapper that returns one shared instance, a factory used as returned, or an
   * anonymous Factory that asks the system-services module on every get().
   */
  private Provider<AppInfo> appInfoProvider;

  private Provider<DeviceInfo> deviceInfoProvider;

  private Provider<AccountData> accountDataProvider;

  /**
   * Shared request queue built from the volley module, the application and the shared OkHttp
   * client; magazine requests, the network cache and the image loader all take it.
   */
  private Provider<RequestQueue> requestQueueProvider;

  private Provider<MagazineRequests> magazineRequestsProvider;

  /**
   * One client instance, through DoubleCheck, shared by the request queue, gallery downloader,
   * custom-issue loader, both issue downloaders and EPUB download tasks.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<JsonFileCache> jsonFileCacheProvider;

  /**
   * Shared image loader passed to the fragment, activity, popup and search injectors and to the
   * issue notification manager.
   */
  private Provider<ImageLoader> imageLoaderProvider;

  /**
   * Each MembersInjector field is created once in initialize() and reused for every inject call on
   * its type.
   */
  private MembersInjector<BaseFragment> baseFragmentInjector;

  private Provider<StorageLocator> storageLocationProvider;

  private Provider<ReaderSettings> readerSettingsProvider;

  private MembersInjector<EpubArticleFragment> fragmentArticleInjector;

  private Provider<MagClonerServerData> magClonerServerDataProvider;

  /**
   * Analytics reporter built from server data, app info and account data; the activity, popup,
   * search and issue-opener injectors all receive it.
   */
  private Provider<AnalyticsReporter> magClonerTrackerProvider;

  private MembersInjector<BaseActivity> baseActivityInjector;

  private MembersInjector<PopupBase> popupBaseInjector;

  private Provider<ReaderPrefs> readerPrefsProvider;

  private Provider<BitmapDecoder> bitmapDecoderProvider;

  private Provider<GalleryImageDownloader> galleryImageDownloaderProvider;

  private Provider<IssueStorage> issueStorageProvider;

  /**
   * The shared CustomIssueLoader; the custom-download popup, the issue opener and the custom
   * magazine reader take it.
   */
  private Provider<CustomIssueLoader> serverDataCustomBuildProvider;

  private MembersInjector<PopupCustomDownloading> popupCustomDownloadingInjector;

  private MembersInjector<ActivitySearchBase> activitySearchBaseInjector;

  private MembersInjector<ContentsPanel> contentsControllerInjector;

  private Provider<LayoutInflater> layoutInflaterProvider;

  private Provider<BitmapCache> bitmapCacheProvider;

  private Provider<ThumbnailLoader> thumbnailLoaderProvider;

  /**
   * Built from issue storage; the adapter injectors and the reader subcomponent's page loader and
   * reader injectors use it.
   */
  private Provider<FilePathBuilder> filePathBuilderProvider;

  private MembersInjector<ReaderBaseAdapter> baseReaderAdapterInjector;

  private MembersInjector<IssuePageAdapter> customThumbnailAdapterInjector;

  private MembersInjector<ThumbnailAdapter> thumbnailAdapterInjector;

  /**
   * Used as returned by GsonFactory; its only consumer in this class is the last-read issue store.
   */
  private Provider<Gson> gsonProvider;

  /**
   * An anonymous Factory; each get() calls provideApplication() again and nothing here caches the
   * result.
   */
  private Provider<Application> applicationProvider;

  private Provider<ActivityManager> activityManagerProvider;

  private Provider<LastReadIssueStore> lastReadIssueStoreProvider;

  private Provider<NotificationManager> notificationManagerProvider;

  private Provider<IssueNotificationManager> issueNotificationManagerProvider;

  private Provider<PrintIssueDownloader> printIssueDownloaderProvider;

  private Provider<CustomIssueDownloader> customIssueDownloaderProvider;

  private MembersInjector<IssueDownloadService2> issueDownloadServiceInjector;

  private MembersInjector<EpubDownloadTask> epubDownloaderInjector;

  private MembersInjector<TextSizeDialogFragment> dialogFragmentTextOptionsInjector;

  private Provider<ShareHelper> shareHelperProvider;

  private Provider<LruCache<String, Bitmap>> lruBitmapCacheProvider;

  private Provider<AppPrefs> appPrefsProvider;

  private Provider<DiskLruImageCache> diskLruImageCacheProvider;

  private Provider<ImageCache> imageCacheProvider;

  /**
   * Fully qualified because this type shares the simple name ImageCache with the imported bitmap
   * cache type on the previous field.
   */
  private Provider<com.dorvavo.magclonerreader.k.network.ImageCache> networkCacheProvider;

  /**
   * Source for the param preferences, account data, app prefs, EPUB reader settings and reader
   * prefs providers, which all take it.
   */
  private Provider<PrefsProvider> prefsProvider;

  private Provider<ParamPreferences> paramPreferencesProvider;

  private Provider<RequestUrlBuilder> requestUrlBuilderProvider;

  /**
   * Private, so callers go through builder().build(), which has filled every module field; the
   * assert only runs when the VM has assertions enabled.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh Builder with no modules set; appModule(...) must be called before build().
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Assigns every provider and injector in dependency order. Each create call receives the current
   * value of the fields it names, so a field must be assigned before any later line passes it on;
   * otherwise the consumer would capture null. DoubleCheck wrappers put off building their object
   * until their first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // Assigned first because most factories below take the application provider; the module is
    // read from the builder once, when this Factory object is created.
    this.applicationProvider = new Factory<Application>() {
      private final SystemServicesModule module = builder.appModule;

      @Override
      public Application get() {  
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so a null Application never enters the graph.
        return Preconditions.checkNotNull(
            module.provideApplication(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    
    // With DoubleCheck, the first get() builds the client and every later get() returns that same
    // object.
    this.okHttpClientProvider =
        DoubleCheck.provider(OkHttpClientProvider.create(builder.networkingModule));
    // Takes the application and client providers, so it must follow both.
    this.requestQueueProvider = DoubleCheck.provider(ImageLoaderFactory.create(builder.volleyModule, applicationProvider, okHttpClientProvider));
    this.jsonFileCacheProvider = DoubleCheck.provider(JsonDbFactory.create(builder.issueCacheModule, applicationProvider));
    this.appInfoProvider = DoubleCheck.provider(AppInfoFactory.create(builder.infoModule, applicationProvider));
    
    // Assigned before deviceInfoProvider, the only place in this class that takes it.
    this.activityManagerProvider = new Factory<ActivityManager>() {
      private final SystemServicesModule module = builder.appModule;

      @Override
      public ActivityManager get() {  
        return Preconditions.checkNotNull(
            module.provideActivityManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    
    // Example: the first deviceInfo() call makes DeviceInfoFactory's provider read the application
    // and activity manager providers; a second call returns the cached DeviceInfo without asking
    // the module again.
    this.deviceInfoProvider =
        DoubleCheck.provider(DeviceInfoFactory.create(builder.infoModule, applicationProvider, activityManagerProvider));
    // The preference loader must precede the param preferences, and both must precede account
    // data, which takes them.
    this.prefsProvider = DoubleCheck.provider(PreferenceLoaderProvider.create(builder.preferenceModule, applicationProvider));
    this.paramPreferencesProvider =
        DoubleCheck.provider(PreferencesFactory.create(builder.infoModule, prefsProvider));
    this.accountDataProvider =
        DoubleCheck.provider(AccountDataFactory.create(builder.userDataModule, prefsProvider, paramPreferencesProvider));
    // Placed after account data, which it takes, and before the magazine requests provider, which
    // takes it.
    this.requestUrlBuilderProvider =
        DoubleCheck.provider(RequestBuilderProvider.create(builder.readerRequestsModule, applicationProvider, appInfoProvider, accountDataProvider));
    // The first get() of this provider can pull in the request queue, JSON file cache, app info,
    // device info, URL builder and account data; each is built at most once because each is
    // DoubleCheck-wrapped.
    this.magazineRequestsProvider = DoubleCheck.provider(ReaderRequestsProvider.create(builder.readerRequestsModule, applicationProvider, requestQueueProvider, jsonFileCacheProvider, appInfoProvider, deviceInfoProvider, requestUrlBuilderProvider, accountDataProvider));
    // Unlike most of its neighbours, this provider and the disk cache provider below are used as
    // returned by their factories, without DoubleCheck.provider.
    this.lruBitmapCacheProvider = MemoryCacheFactory.create(builder.imageLoaderModule, applicationProvider);
    this.appPrefsProvider =
        DoubleCheck.provider(AppPreferencesProvider.create(builder.preferenceModule, prefsProvider));
    // Needs app prefs, so app prefs is assigned just before it.
    this.storageLocationProvider = DoubleCheck.provider(StorageLocationFactory.create(builder.fileModule, applicationProvider, appPrefsProvider));
    // Needs the storage location provider, which is assigned just before it.
    this.diskLruImageCacheProvider = DiskCacheFactory.create(builder.imageLoaderModule, applicationProvider, storageLocationProvider);
    // This combined cache is shared even though its memory and disk parts come from unwrapped
    // providers; those two providers have no other consumer in this class.
    this.imageCacheProvider = DoubleCheck.provider(ImageCacheFactory.create(builder.imageLoaderModule, lruBitmapCacheProvider, diskLruImageCacheProvider));
    // Not DoubleCheck-wrapped; its only consumer here is the image loader provider on the next
    // line.
    this.networkCacheProvider = NetworkCacheFactory.create(builder.imageLoaderModule, requestQueueProvider, imageCacheProvider);
    // Takes the combined cache, the request queue and the network cache, so all three must already
    // be assigned.
    this.imageLoaderProvider = DoubleCheck.provider(ImageCacheFactory2.create(builder.imageLoaderModule, imageCacheProvider, requestQueueProvider, networkCacheProvider));
    // The injector keeps these three providers; each inject(BaseFragment) call resolves them and
    // gets the shared instances.
    this.baseFragmentInjector=  BaseFragmentMembersInjector.create(magazineRequestsProvider, imageLoaderProvider, storageLocationProvider);
    this.readerSettingsProvider =
        DoubleCheck.provider(EpubReaderFactory.create(builder.epubModule, prefsProvider));
    // EpubArticleFragment gets the base fragment's three dependencies plus device info and reader
    // settings, so reader settings must be assigned first.
    this.fragmentArticleInjector=  ReaderMembersInjector.create(magazineRequestsProvider, imageLoaderProvider, storageLocationProvider, deviceInfoProvider, readerSettingsProvider);
    this.magClonerServerDataProvider = DoubleCheck.provider(DeviceConfigProvider.create(builder.analyticsModule, deviceInfoProvider));
    // Needs the server data built from device info, plus app info and account data.
    this.magClonerTrackerProvider = DoubleCheck.provider(ServerApiFactory.create(builder.analyticsModule, magClonerServerDataProvider, appInfoProvider, accountDataProvider));
    // BaseActivity and PopupBase injectors take the same four providers in the same order.
    this.baseActivityInjector=  BaseActivityMembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider);
    this.popupBaseInjector=  PopupBaseMembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider);
    this.readerPrefsProvider =
        DoubleCheck.provider(ReaderPreferencesProvider.create(builder.preferenceModule, prefsProvider));
    // Used as returned, so this class does not cache it; it feeds the gallery downloader, the
    // thumbnail loader and, in the reader subcomponent, the page bitmap loader.
    this.bitmapDecoderProvider = BinToBitmapFactory.create(builder.imageLoaderModule);
    // Also used as returned; issue storage and both issue downloaders take it.
    this.galleryImageDownloaderProvider = GalleryImageLoaderFactory.create(builder.imageLoaderModule, storageLocationProvider, bitmapDecoderProvider, okHttpClientProvider);
    // Takes magazine requests and the gallery downloader, so it follows both; the custom-issue
    // loader, file path builder, downloaders and EPUB tasks below take it.
    this.issueStorageProvider = DoubleCheck.provider(FileToolsFactory.create(builder.fileModule, applicationProvider, readerPrefsProvider, storageLocationProvider, magazineRequestsProvider, galleryImageDownloaderProvider));
    this.serverDataCustomBuildProvider = DoubleCheck.provider(ServerDataProvider.create(builder.readerRequestsModule, magazineRequestsProvider, issueStorageProvider, okHttpClientProvider));
    // The custom-download popup gets the four popup providers plus the custom-issue loader.
    this.popupCustomDownloadingInjector=  PopupCustomDownloading_MembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider, serverDataCustomBuildProvider);
    // The search activity gets the four activity providers plus magazine requests.
    this.activitySearchBaseInjector=  ActivitySearchBase_MembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider, magazineRequestsProvider);
    // The contents panel needs only magazine requests.
    this.contentsControllerInjector=  ContentsPanel_MembersInjector.create(magazineRequestsProvider);
    
    // Each get() asks the module again; only the three adapter injectors below take it.
    this.layoutInflaterProvider = new Factory<LayoutInflater>() {
      private final SystemServicesModule module = builder.appModule;

      @Override
      public LayoutInflater get() {  
        return Preconditions.checkNotNull(
            module.provideLayoutInflater(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    
    this.bitmapCacheProvider = DoubleCheck.provider(ThumbnailCacheFactory.create(builder.imageLoaderModule, applicationProvider));
    // Takes the thumbnail cache from the line above and the unwrapped bitmap decoder.
    this.thumbnailLoaderProvider = DoubleCheck.provider(ThumbnailLoaderFactory.create(builder.imageLoaderModule, applicationProvider, bitmapCacheProvider, bitmapDecoderProvider));
    this.filePathBuilderProvider = DoubleCheck.provider(FileAccessorFactory.create(builder.imageLoaderModule, issueStorageProvider));
    // The three adapter injectors take the same providers, but ReaderBaseAdapter's create takes
    // the inflater first while the other two take the thumbnail loader first; a reorder must
    // follow each create's parameter list.
    this.baseReaderAdapterInjector=  ReaderBaseAdapter_MembersInjector.create(layoutInflaterProvider, thumbnailLoaderProvider, filePathBuilderProvider);
    this.customThumbnailAdapterInjector=  IssuePageAdapter_MembersInjector.create(thumbnailLoaderProvider, layoutInflaterProvider, filePathBuilderProvider);
    this.thumbnailAdapterInjector=  ThumbnailAdapter_MembersInjector.create(thumbnailLoaderProvider, layoutInflaterProvider, filePathBuilderProvider);
    this.gsonProvider = GsonFactory.create(builder.issueCacheModule);
    // Takes the JSON file cache and Gson; the downloaders, EPUB tasks, EpubActivityMain and reader
    // injectors use this shared store.
    this.lastReadIssueStoreProvider = DoubleCheck.provider(IssueStoreFactory.create(builder.issueCacheModule, applicationProvider, jsonFileCacheProvider, gsonProvider));
    
    // Each get() asks the module again; the issue notification manager on the next line is its
    // only consumer.
    this.notificationManagerProvider = new Factory<NotificationManager>() {
      private final SystemServicesModule module = builder.appModule;

      @Override
      public NotificationManager get() {  
        return Preconditions.checkNotNull(
            module.provideNotificationManager(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    
    // One shared notification manager for issue downloads, used by both downloaders and the
    // download service injector.
    this.issueNotificationManagerProvider = DoubleCheck.provider(IssueDownloadNotificationsFactory.create(builder.downloaderModule, notificationManagerProvider, imageLoaderProvider));
    // The print and custom issue downloaders get the same ten providers from different factories,
    // so both share one storage, store, notification manager and client.
    this.printIssueDownloaderProvider = DoubleCheck.provider(IssueDownloaderFactory.create(builder.downloaderModule, applicationProvider, deviceInfoProvider, magazineRequestsProvider, issueStorageProvider, lastReadIssueStoreProvider, issueNotificationManagerProvider, readerPrefsProvider, galleryImageDownloaderProvider, okHttpClientProvider));
    this.customIssueDownloaderProvider = DoubleCheck.provider(IssueDownloadManagerFactory.create(builder.downloaderModule, applicationProvider, deviceInfoProvider, magazineRequestsProvider, issueStorageProvider, lastReadIssueStoreProvider, issueNotificationManagerProvider, readerPrefsProvider, galleryImageDownloaderProvider, okHttpClientProvider));
    // The download service receives both downloaders and the notification manager.
    this.issueDownloadServiceInjector=  IssueDownloadService2_MembersInjector.create(printIssueDownloaderProvider, customIssueDownloaderProvider, issueNotificationManagerProvider);
    // EPUB download tasks get an injector rather than a provider; each task is created elsewhere
    // and passed to inject(EpubDownloadTask).
    this.epubDownloaderInjector=  EpubDownloadTaskFactory.create(issueStorageProvider, lastReadIssueStoreProvider, okHttpClientProvider);
    this.dialogFragmentTextOptionsInjector=  TextSizeDialogFragment_MembersInjector.create(readerSettingsProvider);
    // Assigned last; only the reader subcomponent's injectors take it.
    this.shareHelperProvider = DoubleCheck.provider(StorageConfigFactory.create(builder.shareModule, applicationProvider, appInfoProvider, storageLocationProvider));
  }

  /**
   * Fills the caller-created fragment's injectable members from the shared providers; the fragment
   * itself is not created here.
   */
  @Override
  public void inject(BaseFragment baseFragment) {  
    baseFragmentInjector.injectMembers(baseFragment);
  }

  /**
   * Same pattern for each inject method below: it delegates to the matching injector built in
   * initialize().
   */
  @Override
  public void inject(EpubArticleFragment fragmentArticle) {  
    fragmentArticleInjector.injectMembers(fragmentArticle);
  }

  @Override
  public void inject(BaseActivity baseActivity) {  
    baseActivityInjector.injectMembers(baseActivity);
  }

  @Override
  public void inject(PopupBase popupBase) {  
    popupBaseInjector.injectMembers(popupBase);
  }

  @Override
  public void inject(PopupCustomDownloading popupCustomDownloading) {  
    popupCustomDownloadingInjector.injectMembers(popupCustomDownloading);
  }

  @Override
  public void inject(ActivitySearchBase activitySearchBase) {  
    activitySearchBaseInjector.injectMembers(activitySearchBase);
  }

  @Override
  public void inject(ContentsPanel contentsController) {  
    contentsControllerInjector.injectMembers(contentsController);
  }

  @Override
  public void inject(ReaderBaseAdapter baseReaderAdapter) {  
    baseReaderAdapterInjector.injectMembers(baseReaderAdapter);
  }

  @Override
  public void inject(IssuePageAdapter customThumbnailAdapterRecycler) {  
    customThumbnailAdapterInjector.injectMembers(customThumbnailAdapterRecycler);
  }

  @Override
  public void inject(ThumbnailAdapter thumbnailAdapterRecycler) {  
    thumbnailAdapterInjector.injectMembers(thumbnailAdapterRecycler);
  }

  @Override
  public void inject(IssueDownloadService2 issueDownloadService2) {  
    issueDownloadServiceInjector.injectMembers(issueDownloadService2);
  }

  @Override
  public void inject(EpubDownloadTask epubDownloader) {  
    epubDownloaderInjector.injectMembers(epubDownloader);
  }

  /**
   * The object is still passed in, but nothing of it is set.
   */
  @Override
  public void inject(CustomIssueLoader serverDataCustomBuild) {  
    // No injectable members, so a no-op injector is used
    MembersInjectors.<CustomIssueLoader>noOp().injectMembers(serverDataCustomBuild);
  }

  /**
   * Returns the single shared DeviceInfo, building it and its inputs on the first call.
   */
  @Override
  public DeviceInfo deviceInfo() {  
    return deviceInfoProvider.get();
  }

  @Override
  public void inject(TextSizeDialogFragment dialogFragmentTextOptions) {  
    dialogFragmentTextOptionsInjector.injectMembers(dialogFragmentTextOptions);
  }

  /**
   * Each call builds a new EPUB subcomponent with its own start-dialog and opener providers; the
   * objects it takes from this component stay shared.
   */
  @Override
  public EpubComponent plus(ContextModule startReadingModule) {  
    return new LibraryReadingComponentImpl(startReadingModule);
  }

  /**
   * Each call builds a new reader subcomponent with its own orientation and page-loader providers.
   */
  @Override
  public ReaderComponent plus(ReaderModule readerModule) {  
    return new ReaderComponentImpl(readerModule);
  }

  /**
   * Non-static inner class, so its initialize() reads the outer provider fields directly; plus()
   * can only run on a built component, so those fields are already assigned.
   */
  private final class LibraryReadingComponentImpl implements EpubComponent {
    /**
     * Not DoubleCheck-wrapped, so any caching is left to the factory; the issue opener provider
     * takes it.
     */
    private Provider<IssueStartDialog> issueStartDialogProvider;

    private Provider<IssueOpener> issueOpenerProvider;

    private MembersInjector<ActivityBaseEpub> activityBaseEpubInjector;

    private MembersInjector<EpubActivityMain> epubActivityMainInjector;

    private MembersInjector<ActivityArticlePager> activityArticlePagerInjector;

    private final ContextModule libraryReadingModule;

    private LibraryReadingComponentImpl(ContextModule libraryReadingModule) {  
      // checkNotNull rejects a null module with a NullPointerException before any provider is
      // built.
      this.libraryReadingModule = Preconditions.checkNotNull(libraryReadingModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {  
      // The start dialog provider is assigned first because the opener on the next line takes it.
      this.issueStartDialogProvider = IssueStartChoiceProvider.create(libraryReadingModule, deviceInfoProvider);
      // Combines this subcomponent's module and dialog with outer device info, issue storage,
      // custom-issue loader and analytics reporter.
      this.issueOpenerProvider = ReaderStarterProvider.create(libraryReadingModule, issueStartDialogProvider, deviceInfoProvider, issueStorageProvider, serverDataCustomBuildProvider, magClonerTrackerProvider);
      // The three EPUB activity injectors share the first seven providers; only EpubActivityMain
      // also gets the last-read store and issue storage.
      this.activityBaseEpubInjector=  ActivityBaseEpub_MembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider, magazineRequestsProvider, issueOpenerProvider, readerSettingsProvider);
      this.epubActivityMainInjector=  EpubActivityMain_MembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider, magazineRequestsProvider, issueOpenerProvider, readerSettingsProvider, lastReadIssueStoreProvider, issueStorageProvider);
      this.activityArticlePagerInjector=  ActivityArticlePager_MembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider, magazineRequestsProvider, issueOpenerProvider, readerSettingsProvider);
    }

    /**
     * Each inject method here delegates to its injector, which resolves the subcomponent's opener
     * together with the outer shared objects.
     */
    @Override
    public void inject(ActivityBaseEpub activityBaseEpub) {  
      activityBaseEpubInjector.injectMembers(activityBaseEpub);
    }

    @Override
    public void inject(EpubActivityMain epubActivityMain) {  
      epubActivityMainInjector.injectMembers(epubActivityMain);
    }

    @Override
    public void inject(ActivityArticlePager activityArticlePager) {  
      activityArticlePagerInjector.injectMembers(activityArticlePager);
    }
  }

  /**
   * Subcomponent for the page reader. It adds orientation handling and page bitmap loading on top
   * of the outer component's providers.
   */
  private final class ReaderComponentImpl implements ReaderComponent {
    /**
     * Module passed to plus(); the two providers created in this subcomponent read it.
     */
    private final ReaderModule readerModule;

    /**
     * Built from readerModule and the outer reader prefs; the page loader, reader injectors,
     * text/EPUB controller and bookmark panel all take it.
     */
    private Provider<OrientationResolver> orientationResolverProvider;

    /**
     * Takes the outer bitmap decoder and file path builder and this subcomponent's orientation
     * resolver.
     */
    private Provider<PageBitmapLoader> pageBitmapLoaderProvider;

    private MembersInjector<BaseReader> baseReaderInjector;


    private MembersInjector<ReadMagazine> readMagazineInjector;

    private MembersInjector<ReadMagazineCustom> readMagazineCustomInjector;

    private MembersInjector<TextAndEpubController> textAndEpubControllerInjector;

    private MembersInjector<BookmarkPanel> bookmarkPanelInjector;

    private ReaderComponentImpl(ReaderModule readerModule) {  
      // A null module fails here with a NullPointerException, before initialize() runs.
      this.readerModule = Preconditions.checkNotNull(readerModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {  
      // Created first because the page bitmap loader on the next line takes it.
      this.orientationResolverProvider = OrientationUtilProvider.create(readerModule, readerPrefsProvider);
      this.pageBitmapLoaderProvider = PageRendererProvider.create(readerModule, bitmapDecoderProvider, filePathBuilderProvider, orientationResolverProvider);
      // BaseReader and ReadMagazine injectors take the same twelve providers in the same order;
      // ReadMagazineCustom adds the custom-issue loader as a thirteenth.
      this.baseReaderInjector=  BaseReader_MembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider, magazineRequestsProvider, lastReadIssueStoreProvider, readerPrefsProvider, shareHelperProvider, filePathBuilderProvider, thumbnailLoaderProvider, orientationResolverProvider, pageBitmapLoaderProvider);

      this.readMagazineInjector=  ReadMagazine_MembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider, magazineRequestsProvider, lastReadIssueStoreProvider, readerPrefsProvider, shareHelperProvider, filePathBuilderProvider, thumbnailLoaderProvider, orientationResolverProvider, pageBitmapLoaderProvider);
      this.readMagazineCustomInjector=  ReadMagazineCustom_MembersInjector.create(imageLoaderProvider, deviceInfoProvider, appInfoProvider, magClonerTrackerProvider, magazineRequestsProvider, lastReadIssueStoreProvider, readerPrefsProvider, shareHelperProvider, filePathBuilderProvider, thumbnailLoaderProvider, orientationResolverProvider, pageBitmapLoaderProvider, serverDataCustomBuildProvider);
      // The text/EPUB controller needs only five providers, one of them from this subcomponent.
      this.textAndEpubControllerInjector=  TextAndEpubController_MembersInjector.create(magazineRequestsProvider, lastReadIssueStoreProvider, issueStorageProvider, orientationResolverProvider, appInfoProvider);
      // The bookmark panel needs only the orientation resolver.
      this.bookmarkPanelInjector=  BookmarkPanel_MembersInjector.create(orientationResolverProvider);
    }

    /**
     * Each inject method here delegates to the injector built for that type in this subcomponent's
     * initialize().
     */
    @Override
    public void inject(BaseReader baseReader) {  
      baseReaderInjector.injectMembers(baseReader);
    }

    @Override
    public void inject(ReadMagazine readMagazine) {  
      readMagazineInjector.injectMembers(readMagazine);
    }

    @Override
    public void inject(ReadMagazineCustom readMagazineCustom) {  
      readMagazineCustomInjector.injectMembers(readMagazineCustom);
    }

    @Override
    public void inject(TextAndEpubController textAndEpubController) {  
      textAndEpubControllerInjector.injectMembers(textAndEpubController);
    }

    @Override
    public void inject(BookmarkPanel bookmarksController) {  
      bookmarkPanelInjector.injectMembers(bookmarksController);
    }
  }

  /**
   * Collects fourteen modules; build() gives thirteen of them a default instance, while appModule
   * has none and must be set.
   */
  public static final class Builder {
    private ServerModule analyticsModule;

    private SystemModule infoModule;

    private StorageModule issueCacheModule;

    private OkHttpModule networkingModule;

    private PreferenceModule preferenceModule;

    private NetworkModule readerRequestsModule;

    private AccountDataModule userDataModule;

    /**
     * Field names do not follow the module types: volleyModule holds an ImageLoaderModule and
     * imageLoaderModule holds a CacheModule, so check the type when wiring a module.
     */
    private ImageLoaderModule volleyModule;

    private CacheModule imageLoaderModule;

    private CoreModule fileModule;

    private StorageModule2 shareModule;

    private DownloadModule downloaderModule;

    private EpubModule epubModule;

    private SystemServicesModule appModule;

    private Builder() {  
    }

    /**
     * Example: builder().appModule(m).build() keeps m and creates a new default for each of the
     * other thirteen modules; builder().build() without appModule throws IllegalStateException.
     * Modules set earlier are kept, not replaced.
     */
    public AppComponent build() {  
      if (analyticsModule == null) {
        this.analyticsModule = new ServerModule();
      }
      if (infoModule == null) {
        this.infoModule = new SystemModule();
      }
      if (issueCacheModule == null) {
        this.issueCacheModule = new StorageModule();
      }
      if (networkingModule == null) {
        this.networkingModule = new OkHttpModule();
      }
      if (preferenceModule == null) {
        this.preferenceModule = new PreferenceModule();
      }
      if (readerRequestsModule == null) {
        this.readerRequestsModule = new NetworkModule();
      }
      if (userDataModule == null) {
        this.userDataModule = new AccountDataModule();
      }
      if (volleyModule == null) {
        this.volleyModule = new ImageLoaderModule();
      }
      if (imageLoaderModule == null) {
        this.imageLoaderModule = new CacheModule();
      }
      if (fileModule == null) {
        this.fileModule = new CoreModule();
      }
      if (shareModule == null) {
        this.shareModule = new StorageModule2();
      }
      if (downloaderModule == null) {
        this.downloaderModule = new DownloadModule();
      }
      if (epubModule == null) {
        this.epubModule = new EpubModule();
      }
      // No default exists for the system-services module, which supplies the Application, activity
      // manager, layout inflater and notification manager; the exception message names its
      // canonical class name.
      if (appModule == null) {
        throw new IllegalStateException(SystemServicesModule.class.getCanonicalName() + " must be set");
      }
      // Hands this fully filled builder to the private constructor, which reads every module field
      // during initialize().
      return new DaggerAppComponent(this);
    }

    /**
     * Each setter rejects null with a NullPointerException and returns this for chaining; calling
     * a setter twice keeps the last module.
     */
    public Builder analyticsModule(ServerModule analyticsModule) {  
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder infoModule(SystemModule infoModule) {  
      this.infoModule = Preconditions.checkNotNull(infoModule);
      return this;
    }

    public Builder issueCacheModule(StorageModule issueCacheModule) {  
      this.issueCacheModule = Preconditions.checkNotNull(issueCacheModule);
      return this;
    }

    public Builder networkingModule(OkHttpModule networkingModule) {  
      this.networkingModule = Preconditions.checkNotNull(networkingModule);
      return this;
    }

    public Builder preferenceModule(PreferenceModule preferenceModule) {  
      this.preferenceModule = Preconditions.checkNotNull(preferenceModule);
      return this;
    }

    public Builder readerRequestsModule(NetworkModule readerRequestsModule) {  
      this.readerRequestsModule = Preconditions.checkNotNull(readerRequestsModule);
      return this;
    }

    public Builder userDataModule(AccountDataModule userDataModule) {  
      this.userDataModule = Preconditions.checkNotNull(userDataModule);
      return this;
    }

    public Builder volleyModule(ImageLoaderModule volleyModule) {  
      this.volleyModule = Preconditions.checkNotNull(volleyModule);
      return this;
    }

    public Builder imageLoaderModule(CacheModule imageLoaderModule) {  
      this.imageLoaderModule = Preconditions.checkNotNull(imageLoaderModule);
      return this;
    }

    public Builder fileModule(CoreModule fileModule) {  
      this.fileModule = Preconditions.checkNotNull(fileModule);
      return this;
    }

    public Builder shareModule(StorageModule2 shareModule) {  
      this.shareModule = Preconditions.checkNotNull(shareModule);
      return this;
    }

    public Builder downloaderModule(DownloadModule downloaderModule) {  
      this.downloaderModule = Preconditions.checkNotNull(downloaderModule);
      return this;
    }

    public Builder epubModule(EpubModule epubModule) {  
      this.epubModule = Preconditions.checkNotNull(epubModule);
      return this;
    }

    /**
     * The only setter that build() requires to have been called.
     */
    public Builder appModule(SystemServicesModule appModule) {  
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
