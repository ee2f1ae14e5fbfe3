package com.dorvavo.magclonerreader.di;

import android.content.Context;

import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.issue.IssueStartDialog;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies objects that need an Android Context. Dagger builds one instance of this module with
 * the Context given at construction, and every provider below reuses that same Context.
 */
@Module
public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    Context getContext(){
        return context;
    }

    /**
     * Unscoped, so each request builds a new IssueOpener. Its IssueStartDialog argument also
     * comes unscoped from provideIssueStartChoice.
     */
    @Provides
    IssueOpener provideReaderStarter(
            IssueStartDialog issueStartChoice,
            DeviceInfo deviceInfo,
            IssueStorage fileTools,
            CustomIssueLoader serverDataCustomBuild,
            AnalyticsReporter magClonerTracker){

        //instantiate
        IssueOpener readerStarter = new IssueOpener(context,
                issueStartChoice,
                deviceInfo,
                fileTools,
                serverDataCustomBuild,
                magClonerTracker);

        //return
        return readerStarter;
    }

    /**
     * Unscoped, so each injection site gets its own IssueStartDialog bound to the module's
     * Context.
     */
    @Provides
    IssueStartDialog
    provideIssueStartChoice(
            DeviceInfo deviceInfo){

        //instantiate
        IssueStartDialog issueStartChoice = new IssueStartDialog(context, deviceInfo);


        //return
        return issueStartChoice;
    }
}
