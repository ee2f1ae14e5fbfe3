/*
 * Dagger module that builds objects needing a Context: an issue start dialog, an issue opener, the
 * issue menu controller and a login manager. Each provides method passes the Context stored at
 * construction as the first constructor argument and takes the rest from the graph. None of the
 * methods carries a scope annotation, so every injection creates a new instance.
 */
package com.dorvavo.magclonerbase.di.modules;

import android.content.Context;

import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.login.LoginManager;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;

import dagger.Module;
import dagger.Provides;

/**
 * Provides dependencies that need an activity context.
 */
@Module
public class ActivityModule {
    /**
     * Shared by all four provides methods, so everything built here holds this same Context for as
     * long as that object lives.
     */
    private final Context context;

    public ActivityModule(Context activity) {
        this.context = activity;
    }

    @Provides
    IssueOpener provideIssueNavigator(IssueStartDialog issueStartChoice, DeviceInfo deviceInfo, IssueStorage fileTools, CustomIssueLoader serverDataCustomBuild, AnalyticsReporter magClonerTracker){
        return new IssueOpener(context, issueStartChoice, deviceInfo, fileTools, serverDataCustomBuild, magClonerTracker);
    }

    @Provides
    IssueStartDialog provideIssueStartChoice(DeviceInfo deviceInfo){
        // Built from only the Context and DeviceInfo; the opener and the menu controller each
        // receive a dialog from the graph rather than making their own.
        return new IssueStartDialog(context, deviceInfo);
    }

    @Provides
    IssueMenuController provideReaderUi(LastReadIssueStore localIssueCache, IssueStartDialog issueStartChoice, IssueStorage fileTools, AppPrefs preferences, CustomIssueLoader serverDataCustomBuild, AppInfo appInfo, ArchiveStore archivedItems){
        return new IssueMenuController(context, localIssueCache, issueStartChoice, fileTools, preferences, serverDataCustomBuild, appInfo, archivedItems);
    }

    @Provides
    LoginManager provideAppCore(AppInfo appInfo, AccountData accountData, MagazineApi appRequests, DeviceInfo deviceInfo){
        return new LoginManager(context, appInfo, accountData, appRequests, deviceInfo);
    }
}
