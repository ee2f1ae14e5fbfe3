package com.dorvavo.magclonerreader.di;

import android.content.Context;

import com.dorvavo.magclonerreader.network.ServerDataCustomBuild;
import com.dorvavo.magclonerreader.tracking.MagClonerTracker;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.FileTools;
import com.dorvavo.magclonerreader.util.start.IssueStartChoice;
import com.dorvavo.magclonerreader.util.start.ReaderStarter;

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
     * Unscoped, so each request builds a new ReaderStarter. Its IssueStartChoice argument also
     * comes unscoped from provideIssueStartChoice.
     */
    @Provides
    ReaderStarter provideReaderStarter(
            IssueStartChoice issueStartChoice,
            DeviceInfo deviceInfo,
            FileTools fileTools,
            ServerDataCustomBuild serverDataCustomBuild,
            MagClonerTracker magClonerTracker){

        //instantiate
        ReaderStarter readerStarter = new ReaderStarter(context,
                issueStartChoice,
                deviceInfo,
                fileTools,
                serverDataCustomBuild,
                magClonerTracker);

        //return
        return readerStarter;
    }

    /**
     * Unscoped, so each injection site gets its own IssueStartChoice bound to the module's
     * Context.
     */
    @Provides
    IssueStartChoice
    provideIssueStartChoice(
            DeviceInfo deviceInfo){

        //instantiate
        IssueStartChoice issueStartChoice = new IssueStartChoice(context, deviceInfo);


        //return
        return issueStartChoice;
    }
}
