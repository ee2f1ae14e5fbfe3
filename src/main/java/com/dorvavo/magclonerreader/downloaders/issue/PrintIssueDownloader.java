/*
 * Adapts the generic issue downloader to print issues. Each Object-typed hook casts the issue to
 * Issue and forwards to a typed helper. Starting a download rejects a null issue and lets the base
 * class begin. It then separately fetches the EPUB edition in the background when one exists and
 * is not yet unpacked. createPageList orders pages so downloading begins at the requested page and
 * wraps around to the start, and gives each page the pickers whose page number matches. Progress
 * and completion are reported through the shared notification manager.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import okhttp3.OkHttpClient;

import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;
import com.dorvavo.magclonerreader.downloaders.pages.PageDownloadItem;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;

import java.util.ArrayList;

public class PrintIssueDownloader
        extends BaseIssueDownloader
{
    private static final String TAG = "PrintIssueDownload";

    @SuppressWarnings({"unchecked"})
    @Override
    protected ArrayList buildPageData(int startPage, Object currentIssue, GetIssueHyperlinks hyperlinks) {
        return createPageList(startPage, (Issue) currentIssue, hyperlinks);
    }

    @Override
    public void startDownload(Object currentIssue, boolean allowMobileData, int startPage) {
        // The cast makes the compiler choose the Issue overload below, so this method does not
        // call itself.
        startDownload((Issue) currentIssue, allowMobileData, startPage);
    }

    @Override
    protected boolean isPageForIssue(PageDownloadItem page, Object currentIssue) {
        return isPageOf(page, (Issue) currentIssue);
    }

    @Override
    protected void notifyIssueProgress(Object currentIssue) {
        updateNotification((Issue)currentIssue);

    }

    @Override
    protected void notifyIssueComplete(Object currentIssue) {
        cancelNotification((Issue)currentIssue);
    }

    public PrintIssueDownloader(Context context,
                                DeviceInfo deviceInfo,
                                MagazineRequests requests,
                                IssueStorage fileTools,
                                LastReadIssueStore localIssueCache,
                                IssueNotificationManager issueNotifications,
                                ReaderPrefs preferences,
                                GalleryImageDownloader galleryImageDownloader,
                                OkHttpClient okClient)
    {
        super(context, deviceInfo, requests, fileTools, localIssueCache, issueNotifications,
              preferences, galleryImageDownloader, okClient);
    }


    @SuppressWarnings({"unchecked"})
    public void startDownload(final Issue issue, boolean allowMobileData, final int startPage) {
        // A null issue is logged and dropped, so the base class never starts a download for it.
        if (issue == null) {
            Log.wtf("Downloader", "Issue is null!");
            return;
        }

        // The base class starts first, then the EPUB task is queued; the two then proceed
        // independently.
        super.startDownload(issue, allowMobileData, startPage);

        Logger.logVerbose(TAG, "Starting Print Download " + issue.getId());

        downloadEpub(issue);

    }

    private void downloadEpub(Issue issue) {

        // The EPUB fetch is skipped when the issue has no EPUB or an unpacked copy already exists,
        // so restarting a download does not fetch it again.
        if (issue.getHasEPub() && !fileTools.hasUnpackedEpub(issue)) {
            // The listener only logs, so EPUB success or failure has no effect on the page
            // download or its notifications.
            final EpubDownloadTask epubDownloader = new EpubDownloadTask(context, issue, new EpubDownloadTask.EpubDownloadListener() {
                @Override
                public void onProgress(double percent) {
                    Logger.logVerbose(TAG, "Downloading epub: " + percent);
                }

                @Override
                public void onDownloadSucceeded() {
                    Logger.logVerbose(TAG, "Downloading epub success");
                }

                @Override
                public void onDownloadFailed() {
                    Logger.logVerbose(TAG, "Downloading epub failed");
                }
            }, localIssueCache, fileTools, true);

            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            epubDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected ArrayList<PageDownloadItem> createPageList(int startPage,
                                                         Issue issue,
                                                         GetIssueHyperlinks response)
    {

        ArrayList<PageDownloadItem> pages = new ArrayList<PageDownloadItem>();

        // A null issue yields an empty list.
        if (issue != null) {
            // Pages from startPage to the end come first, then 0 up to startPage. With 5 pages and
            // startPage 2, the order is indices 2, 3, 4, 0, 1.
            for (int i = startPage; i < issue.getNumberOfPages(); i++){
                ArrayList<Picker> pickers = new ArrayList<Picker>();

                // Without a successful hyperlink response, each page still gets an item, but with
                // an empty picker list.
                if (response != null) {
                    if (response.success) {
                        for(Picker picker : response.value) {
                            // Pickers are matched against the page number the issue reports for
                            // this index, not against the loop index itself.
                            if(picker.getPageNumber() == issue.getPageNumber(i)) {
                                pickers.add(picker);
                            }
                        }
                    }
                }
                PageDownloadItem item = new PageDownloadItem(issue.getPageNumber(i),
                        issue, pickers);
                pages.add(item);
            }

            // The wrap-around pass fills in the pages before startPage, using the same picker
            // matching as the first loop.
            for (int j = 0; j < startPage; j++){
                ArrayList<Picker> pickers = new ArrayList<Picker>();

                if (response != null) {
                    if (response.success) {
                        for(Picker picker : response.value) {
                            if(picker.getPageNumber() == issue.getPageNumber(j)) {
                                pickers.add(picker);
                            }
                        }
                    }
                }
                PageDownloadItem item = new PageDownloadItem(issue.getPageNumber(j),
                        issue, pickers);
                pages.add(item);
            }
        }

        return pages;
    }


    @Override
    protected boolean isResumable() {
        return false;
    }

    @Override
    protected Issue getDownloadingIssue() {
        return (Issue)currentIssue;
    }

    protected boolean isPageOf(PageDownloadItem page, Issue issue) {
        // Matching uses Issue.equals, so page.issue must be non-null.
        return page.issue.equals(issue);
    }

    protected void updateNotification(Issue issue) {
        // The percentage is whatever storage reports for the issue. The manager builds a progress
        // notification on the first call and only updates it afterwards.
        int percentComplete = fileTools.getDownloadPercent(issue);
        issueNotifications.updateIssueProgress(context, issue, percentComplete);
    }

    protected void cancelNotification(Issue issue) {
        // Completion replaces the progress notification with a dismissible "downloaded" one under
        // the same id, rather than simply removing it.
        issueNotifications.showDownloadedIssue(context, issue);
    }

    @Override
    protected int adjustPage(int page) {
        // Moves one index in a direction set by the issue's reading order: right-to-left issues go
        // up one, left-to-right issues go down one. At either end the index is unchanged. With 10
        // pages, RTL page 9 stays 9; LTR page 0 stays 0 and page 5 becomes 4.
        if(((Issue)currentIssue).getIsRtl()) {
            if (page + 1 < ((Issue)currentIssue).getNumberOfPages()) {
                return page + 1;
            } else {
                return page;
            }
        } else {
            if (page -1 > -1) {
                return page - 1;
            } else {
                return page;
            }
        }
    }


}
