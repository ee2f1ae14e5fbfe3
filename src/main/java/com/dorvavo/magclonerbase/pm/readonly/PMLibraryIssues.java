/*
 * Activity that lists one magazine's issues or the latest issues by hosting LibraryIssuesFragment
 * in R.id.content_frame, with the intent extras as the fragment's arguments. Two static starters
 * build the intent: one sets the latest-issues flag, the other puts the magazine and starts with a
 * scale-up transition. Like the home activity, it owns a DownloadController whose handler forwards
 * issue ids to the content fragment as progress, registered in onResume, unregistered in onPause
 * and exposed through getDownloader.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dorvavo.magclonerbase.callbacks.DownloadProvider;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.downloaders.DownloadController;
import com.dorvavo.magclonerreader.downloaders.callbacks.IssueIdCallback;
import com.dorvavo.magclonerreader.downloaders.callbacks.IssueMessageHandler;
import com.dorvavo.magclonerreader.downloaders.callbacks.ProgressCallback;
import com.ultimamedia.interiormotives.R;

public class PMLibraryIssues extends ActivityPmHome implements DownloadProvider {

    /**
     * Must match the key LibraryIssuesFragment reads from its arguments and writes in
     * onSaveInstanceState.
     */
    private static final String MAGAZINE_EXTRA = "magazine";

    public static void startLatestIssues(Context parent) {
        Intent i = new Intent(parent, PMLibraryIssues.class);
        // The fragment reads this flag in onCreateView; no magazine is put, so it takes the
        // latest-issues branch.
        i.putExtra("keyislatestissues", true);
        parent.startActivity(i);
    }

    public static void startForMagazine(Context parent, Magazine magazine, View anim) {
        Intent i = new Intent(parent, PMLibraryIssues.class);
        i.putExtra(MAGAZINE_EXTRA, magazine);
        // The options bundle from ActivityTransitions supplies the scale-up animation from the
        // given view.
        parent.startActivity(i, ActivityTransitions.getScaleUpBundle(anim));
    }

    protected DownloadController downloadManager;


    /**
     * Casts the fragment in R.id.content_frame to ProgressCallback and forwards the issue id; a
     * missing fragment means the update is dropped.
     */
    private IssueIdCallback downloadListener = new IssueIdCallback() {
        @Override
        public void onIssueId(int id) {
            ProgressCallback update;
            try {
                update = (ProgressCallback) getSupportFragmentManager().findFragmentById(R.id.content_frame);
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

        // Message handler built on downloadListener, no idle handler, and nothing to do when the
        // service connects.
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

        // Only on first creation, so a restored fragment is not replaced by a new one.
        if (savedInstanceState == null) {
            LibraryIssuesFragment fragment = new LibraryIssuesFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloadManager != null) {
            // Paired with unregister in onPause, so downloads report to this activity only while
            // it is resumed.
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
}
