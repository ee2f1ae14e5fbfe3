/*
 * Root Dagger component for the app. It joins the listed modules into one graph and treats
 * SystemServicesModule as an external dependency. It exposes DeviceInfo directly, fills @Inject
 * members of the listed UI, download and adapter classes, and creates reader and epub
 * subcomponents. Because it is @Singleton, every @Singleton binding in its modules exists once per
 * AppComponent instance.
 */
package com.dorvavo.magclonerreader.injection;

import com.dorvavo.epubreader.ui.reader.EpubArticleFragment;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.downloaders.issue.EpubDownloadTask;
import com.dorvavo.magclonerreader.di.AccountDataModule;
import com.dorvavo.magclonerreader.di.CacheModule;
import com.dorvavo.magclonerreader.di.ContextModule;
import com.dorvavo.magclonerreader.di.CoreModule;
import com.dorvavo.magclonerreader.di.DownloadModule;
import com.dorvavo.magclonerreader.di.EpubModule;
import com.dorvavo.magclonerreader.di.ImageLoaderModule;
import com.dorvavo.magclonerreader.di.NetworkModule;
import com.dorvavo.magclonerreader.di.OkHttpModule;
import com.dorvavo.magclonerreader.di.PreferenceModule;
import com.dorvavo.magclonerreader.di.ReaderModule;
import com.dorvavo.magclonerreader.di.ServerModule;
import com.dorvavo.magclonerreader.di.StorageModule;
import com.dorvavo.magclonerreader.di.StorageModule2;
import com.dorvavo.magclonerreader.di.SystemModule;
import com.dorvavo.magclonerreader.di.SystemServicesModule;
import com.dorvavo.epubreader.ui.reader.TextSizeDialogFragment;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.reader.adapter.IssuePageAdapter;
import com.dorvavo.magclonerreader.reader.adapter.ReaderBaseAdapter;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailAdapter;
import com.dorvavo.magclonerreader.reader.custombuild.PopupCustomDownloading;
import com.dorvavo.magclonerreader.reader.pages.ContentsPanel;
import com.dorvavo.magclonerreader.search.ActivitySearchBase;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.dorvavo.magclonerreader.ui.PopupBase;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.Component;

import javax.inject.Singleton;

/**
 * SystemServicesModule is listed as a component dependency, so an instance of it must be handed to
 * the builder, and only its exposed provision methods feed this graph.
 */
@Component(
        modules = {
                CacheModule.class,
                NetworkModule.class,
                ImageLoaderModule.class,
                SystemModule.class,
                StorageModule.class,
                PreferenceModule.class,
                AccountDataModule.class,
                CoreModule.class,
                StorageModule2.class,
                DownloadModule.class,
                OkHttpModule.class,
                EpubModule.class,
                ServerModule.class,
        },
        dependencies = {
                SystemServicesModule.class
        }
)
@Singleton
public interface AppComponent {

    // Each call creates a new ReaderComponent for the given ReaderModule. That child can use all
    // of this component's bindings.
    ReaderComponent plus(ReaderModule readerModule);

    // Each call returns a new EpubComponent bound to the given ContextModule.
    EpubComponent plus(ContextModule contextModule);

    // Gives direct access to the singleton DeviceInfo without any member injection.
    DeviceInfo deviceInfo();


    // Each inject method fills the @Inject fields and methods declared on the argument's static
    // type, so a class must be listed under its own type to get its own members injected.
    void inject(EpubArticleFragment epubArticleFragment);
    void inject(IssueDownloadService2 issueDownloadService2);
    void inject(EpubDownloadTask epubDownloadTask);
    void inject(PopupCustomDownloading fragCustomDownloading);
    void inject(ActivitySearchBase activitySearchBase);
    void inject(TextSizeDialogFragment textSizeDialogFragment);
    void inject(ReaderBaseAdapter readerBaseAdapter);
    void inject(IssuePageAdapter issuePageAdapter);
    void inject(ThumbnailAdapter thumbnailAdapter);
    void inject(ContentsPanel contentsPanel);
    void inject(CustomIssueLoader customIssueLoader);
    // Passing a subclass here injects only the members that BaseActivity declares, not those added
    // by the subclass.
    void inject(BaseActivity baseactivity);
    void inject(PopupBase popupbase);
    void inject(BaseFragment baseFragment);

}
