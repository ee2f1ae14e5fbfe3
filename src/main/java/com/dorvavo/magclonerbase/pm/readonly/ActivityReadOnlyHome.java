/*
 * Home activity for read-only mode. On first creation it shows the login fragment when the user
 * has no valid GUID; otherwise it opens the single magazine's issue list and finishes, or shows
 * the library titles fragment. It owns a DownloadController whose message handler passes issue ids
 * to the fragment in android.R.id.content as progress updates. The controller is registered in
 * onResume, unregistered in onPause and handed to fragments through getDownloader.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.os.Bundle;
import android.os.Handler;

import com.dorvavo.magclonerbase.callbacks.DownloadProvider;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.downloaders.DownloadController;
import com.dorvavo.magclonerreader.downloaders.callbacks.IssueIdCallback;
import com.dorvavo.magclonerreader.downloaders.callbacks.IssueMessageHandler;
import com.dorvavo.magclonerreader.downloaders.callbacks.ProgressCallback;

public class ActivityReadOnlyHome extends ActivityPmHome implements DownloadProvider {

    protected DownloadController downloadManager;

    /**
     * Whatever fragment occupies android.R.id.content must implement ProgressCallback, or the
     * ClassCastException is rethrown with a message; when there is no fragment the update is
     * dropped.
     */
    private IssueIdCallback downloadListener = new IssueIdCallback() {
        @Override
        public void onIssueId(int id) {
            ProgressCallback update;
            try {
                update = (ProgressCallback) getSupportFragmentManager().findFragmentById(android.R.id.content);
            } catch (ClassCastException e) {
                throw new ClassCastException("Fragment must implement OnHeadlineSelectedListener");
            }
            if (update != null) {
                update.onProgress(id);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar();



        // The listener supplies a message handler built on downloadListener, no idle handler, and
        // does nothing when the service connects.
        downloadManager = new DownloadController(new DownloadController.ConnectionListener() {
            @Override
            public Handler createProgressHandler() {
                return new IssueMessageHandler(downloadListener);
            }

            @Override
            public Handler createIdleHandler() {
                return null;
            }

            @Override
            public void onServiceConnected() {

            }
        });

        // Only on first creation; after a restore the fragment manager brings back the earlier
        // fragment itself.
        if (savedInstanceState == null) {

            if (!userManager.getUserDetails().hasValidUserGuid()) {

                ReadOnlyLoginFragment loginFragment = ReadOnlyLoginFragment.setupSuggestions();
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, loginFragment).commit();

            } else {
                if(appInfo.isProofingApp()) {
                    Magazine magazine = appInfo.createMagazine();
                    PMLibraryIssues.startForMagazine(this, magazine, null);
                    // finish removes this screen from the back stack, so Back from the issue list
                    // does not return to it.
                    finish();
                } else {
                    LibraryTitlesFragment titlesFragment = LibraryTitlesFragment.newInstance();
                    // The intent extras are passed on unchanged as the fragment's arguments.
                    titlesFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                            titlesFragment)
                            .commit();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloadManager != null) {
            // Registration follows resume and pause, so the controller is attached to this
            // activity only while it is in the foreground.
            downloadManager.register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadManager != null) {
            downloadManager.unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            downloadManager.unregister(this);
        }
    }

    @Override
    public DownloadController getDownloader() {
        return downloadManager;
    }

    /**
     * Empty override: no toolbar is set up.
     */
    @Override
    protected void setupToolbar() {
        // leaves toolbar missing
    }

    @Override
    protected void setupNavigation() {
        // Leave the grey navigation bar missing
    }

    @Override
    public void onSessionRestored(Bundle instanceState) {
    }

    /**
     * The reader signs in on the read-only login screen: the store's device sign-in is not run,
     * so no Google account is asked for and the reader's account stays.
     */
    @Override
    protected void retryLogin() {
    }

    /**
     * The read-only library is the titles list, in place of the login screen.
     */
    @Override
    public void showLibrary(boolean refresh) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                LibraryTitlesFragment.newInstance())
                .commit();
    }
}
