/*
 * Opens an issue in the right reader once a start choice is made. openIssueWithOptions asks
 * IssueStartDialog to pick or offer a format, and its ChoiceListener callbacks launch the ePub
 * reader, show an error notice, or run ReaderLaunchTask. That task loads custom-build data on a
 * background thread. On the main thread it then routes to checkCustomDownloadAndOpen or
 * checkDownloadAndOpen, which weigh the stored download percentage and network state to start
 * downloads, warn, or ask before starting the reader. Reads and downloads are reported through the
 * shared tracker.
 */
package com.dorvavo.magclonerreader.util.issue;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.dorvavo.epubreader.ui.activities.EpubActivityMain;
import com.dorvavo.magclonerreader.AppResources.IStrings;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.DownloadController;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.k.CustomIssueLoader;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazineCustom;
import com.dorvavo.magclonerreader.reader.custombuild.PopupCustomDownloading;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo.ScreenSize;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.IssueStorage;

public class IssueOpener {

    private final Context context;
    private final IssueStartDialog issueStartDialog;
    private final IssueStorage fileTools;
    private final CustomIssueLoader customBuildData;
    private final DeviceInfo deviceInfo;
    private final AnalyticsReporter tracker;

    /**
     * Bit flag tested in the options argument. When it is set, IssueStartDialog skips its choice
     * logic and calls onOpenIssue directly.
     */
    public static final int REQUEST_OPTION = 1;

    public IssueOpener(Context context, IssueStartDialog issueStartChoice, DeviceInfo deviceInfo
            , IssueStorage fileTools, CustomIssueLoader serverDataCustomBuild, AnalyticsReporter tracker){
        this.context = context;
        this.issueStartDialog = issueStartChoice;
        this.deviceInfo = deviceInfo;
        this.fileTools = fileTools;
        this.customBuildData = serverDataCustomBuild;
        this.tracker = tracker;
    }

    public void openIssue(Issue issue, Bundle bundle, String referredFrom) {
        // The page value -1 is passed through unchanged to ReadMagazine.launch.
        openIssueWithOptions(issue, bundle, -1, referredFrom, 0);
    }

    public void openIssueAtPage(Issue issue, Bundle bundle, int page, String referredFrom) {
        openIssueWithOptions(issue, bundle, page, referredFrom, 0);
    }

    /**
     * A null issue is ignored without any message. The options value is forwarded to
     * IssueStartDialog, where the REQUEST_OPTION bit forces the standard reader.
     */
    public void openIssueWithOptions(final Issue issue, final Bundle bundle, final int page, String referredFrom, int options) {
        if(issue == null) return;

        issueStartDialog.showStartOptions(issue, options, new IssueStartDialog.ChoiceListener() {
            @Override
            public void onOpenEpub() {
                // An ePub that is already unpacked can be opened offline; otherwise a connection
                // is required.
                if (fileTools.hasUnpackedEpub(issue) || deviceInfo.isOnline()) {
                    EpubActivityMain.launch(context, issue);
                } else {
                    DialogUtils.showNetworkWarning(context);
                }
            }

            @Override
            public void onOpenIssue() {
                // Runs on the thread pool rather than the default serial executor, so it does not
                // queue behind other AsyncTasks.
                ReaderLaunchTask task = new ReaderLaunchTask(issue, bundle, page, false);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onOpenCustom() {
                ReaderLaunchTask task = new ReaderLaunchTask(issue, bundle, page, true);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onOpenStore() {
                DialogUtils.showErrorNotice(context);
            }

        });
    }

    private class ReaderLaunchTask extends AsyncTask<Void, Void, Void>{

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order and
         * makes the field visible to the main thread.
         */
        private CustomIssue customIssue;
        private Issue targetIssue;
        private boolean openCustom;
        private Bundle extras;
        private int startPage;

        public ReaderLaunchTask(Issue targetIssue, Bundle extras, int page, boolean openCustom) {
            this.targetIssue = targetIssue;
            this.extras = extras;
            this.startPage = page;
            this.openCustom = openCustom;
            this.customIssue = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Custom data is loaded only when the device has a screen size class other than NONE,
            // the issue is custom, and the custom path was chosen; otherwise customIssue stays
            // null.
            if (deviceInfo.getScreenSize() != ScreenSize.NONE && targetIssue.isCustom() && openCustom) {
                customIssue = customBuildData.loadCustomIssue(targetIssue, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (context == null) return;

            // A skipped or failed custom load falls back to the standard download-and-open path,
            // so choosing the custom reader can still end in ReadMagazine.
            if (customIssue != null && openCustom)
                checkCustomDownloadAndOpen(customIssue, extras);
            else
                checkDownloadAndOpen(targetIssue, extras, tracker, startPage);
        }
    }

    public void openCustomIssue(CustomIssue issue, Bundle extras) {
        if (tracker != null)
            tracker.trackReadPressed(context, issue.getIssue().getTitleId(),
                    context.getResources().getConfiguration(), issue.getIssue().getId(), true);
        ReadMagazineCustom.start(context, issue, extras);
    }
    private void startReader(Context context, Issue issue, Bundle extras, AnalyticsReporter tracker, int page) {
        if (tracker != null)
            tracker.trackReadPressed(context, issue.getTitleId(), context.getResources().getConfiguration(), issue.getId(), false);
        ReadMagazine.launch(context, issue, page, extras);
    }

    /**
     * At 99 percent or more the reader opens at once. Below that: on Wi-Fi a download is queued
     * and the reader opens; online without Wi-Fi a dialog is shown and its listener decides.
     * Offline, a download at 0 percent gets a network warning and nothing opens, while a partial
     * download gets a retry toast and the reader opens on what is stored.
     */
    private void checkDownloadAndOpen(final Issue issue, final Bundle extras, final AnalyticsReporter tracker, final int page) {
        int amountDownloaded = fileTools.getDownloadPercent(issue);

        // Example: with 40 percent stored, Positive starts a download if none is running and opens
        // the reader, while Negative shows a retry toast and still opens it. With 0 or 1 percent,
        // Negative only dismisses the dialog, because amountDownloaded > 1 fails.
        DialogInterface.OnClickListener dialogCheckWifiListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // If getService returns null, no download starts, but the reader still
                        // opens because the button was Positive.
                        IssueDownloadService2 service = new DownloadController(null).getService(context, true);
                        if (service != null) {
                            if (!service.getIssueDownloader().isDownloading(issue)) {
                                service.getIssueDownloader().startDownload(issue, true, page);
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        dialog.dismiss();
                        if (amountDownloaded > 1) {
                            DialogUtils.showToastRetry(IssueOpener.this.context);
                        }
                        break;
                }
                if (amountDownloaded > 1 || (which == DialogInterface.BUTTON_POSITIVE)) {
                    startReader(context, issue, extras, tracker, page);
                }
            }
        };

        if (amountDownloaded < 99) {
            if (deviceInfo.isOnline()) {
                if (deviceInfo.isOnWifi()) {
                    new DownloadController(null).downloadIssue(context, issue, false);
                    tracker.trackIssueDownload(context, issue.getTitleId(),
                            context.getResources().getConfiguration(),
                            issue.getId(), false);
                    tracker.enableExceptionReporting(context);
                    Toast.makeText(context, IStrings.download_started, Toast.LENGTH_LONG).show();
                } else {
                    DialogUtils.showSubscribeDialog(context, dialogCheckWifiListener);
                    return;
                }
            } else {
                if (amountDownloaded == 0) {
                    DialogUtils.showNetworkWarning(context);
                    return;
                } else {
                    DialogUtils.showToastRetry(context);
                }
            }
        }

        // Reached on Wi-Fi after the download is queued, offline with a partial download, or when
        // 99 percent or more is stored.
        startReader(context, issue, extras, tracker, page);
    }

    /**
     * Ten percent or more of the custom build is enough to open the custom reader straight away.
     * Below that, Wi-Fi starts a downloading popup, a non-Wi-Fi connection asks first, and offline
     * shows a warning; none of these branches opens the reader directly.
     */
    private void checkCustomDownloadAndOpen(final CustomIssue customIssue, Bundle extras) {
        int downloaded = fileTools.getCustomDownloadPercent(customIssue);
        if (downloaded >= 10) {
            openCustomIssue(customIssue, extras);
            return;
        }

        DialogInterface.OnClickListener dialogCheckWifiListenerCustom = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Positive only starts and reports the download; unlike the standard path,
                        // it does not launch the reader. Negative shows a retry toast and opens
                        // nothing.
                        new DownloadController(null).downloadCustomIssue(context, customIssue, true);
                        tracker.trackIssueDownload(context, customIssue.getIssue().getTitleId(),
                                context.getResources().getConfiguration(),
                                customIssue.getIssue().getId(), true);
                        tracker.enableExceptionReporting(context);
                        Toast.makeText(context, IStrings.download_started, Toast.LENGTH_LONG).show();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        dialog.dismiss();
                        DialogUtils.showToastRetry(context);
                        break;
                }
            }
        };
        if (deviceInfo.isOnline()) {
            if (deviceInfo.isOnWifi()) {
                tracker.trackIssueDownload(context, customIssue.getIssue().getTitleId(), context.getResources().getConfiguration(), customIssue.getIssue().getId(), true);
                tracker.enableExceptionReporting(context);
                // On Wi-Fi no DownloadController call is made here; only the popup is started with
                // the issue.
                PopupCustomDownloading.start(context, customIssue.getIssue());
            } else {
                DialogUtils.showSubscribeDialog(context, dialogCheckWifiListenerCustom);
            }
        } else {
            DialogUtils.showNetworkWarning(context);
        }
    }
}
