/*
 * Downloads issues one at a time by splitting each issue into page jobs on a fixed-size thread
 * pool. startDownload sets currentIssue and requests its hyperlinks; both a successful response
 * and an error lead to queuePages. queuePages asks the subclass for page items, sets
 * remainingPages and submits one PageDownloadRunnable per page, with this object as the listener.
 * onPageDownloaded counts pages down and sends progress at most once per second, or when the count
 * reaches zero. The finish step signals finishHandler, notifies, and then starts the next pending
 * issue or tells completionListener. The public state-changing methods synchronize on this object,
 * while finishIssue and onDeviceOffline do not.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import okhttp3.OkHttpClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.callbacks.DownloadListener;
import com.dorvavo.magclonerreader.downloaders.pages.PageDownloadItem;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class  BaseIssueDownloader<T> implements DownloadListener
{
    private static final String LOG_TAG = "BaseIssueDownload";
    public static final String KEY_ISSUE_ID = "issueid";
    public static final String KEY_UPDATE_PAGES = "updatepagenumbers";
    public static final String KEY_DOWNLOAD_STATUS = "downloadstatus";
    /**
     * Sent under KEY_DOWNLOAD_STATUS by onDeviceOffline.
     */
    public static final int STATUS_OFFLINE = 100;
    /**
     * Minimum gap between two progress updates, unless the issue has just finished.
     */
    private static final long PAGE_UPDATE_INTERVAL_MS = 1000;
    protected final Context context;
    private final DeviceInfo deviceInfo;
    private final MagazineRequests readerRequests;
    protected final IssueStorage fileTools;
    protected final LastReadIssueStore localIssueCache;
    /**
     * Kept from the latest startDownload call and reused when a pending issue is started later.
     */
    private boolean allowMobileData = false;
    private ThreadPoolExecutor executor;
    /**
     * Issues waiting to start; onIssueFinished takes index 0 next.
     */
    private ArrayList<T> pendingIssues = new ArrayList<>();
    private IssueCompletionListener completionListener;
    protected final IssueNotificationManager issueNotifications;
    protected T currentIssue;
    private final ReaderPrefs readerPreferences;
    private final GalleryImageDownloader galleryImageUtils;
    protected boolean highResMode;
    private final OkHttpClient okHttpClient;
    /**
     * progressHandler receives page lists and offline status; finishHandler gets one empty message
     * per finished issue.
     */
    private Handler progressHandler, finishHandler;

    public BaseIssueDownloader(Context context,
                               DeviceInfo deviceInfo,
                               MagazineRequests readerRequests,
                               IssueStorage fileTools,
                               LastReadIssueStore localIssueCache,
                               IssueNotificationManager issueDownloadNotifications,
                               ReaderPrefs readerPreferences, GalleryImageDownloader galleryImageDownloader,
                               OkHttpClient okHttpClient)
    {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.readerRequests = readerRequests;
        this.fileTools = fileTools;
        this.localIssueCache = localIssueCache;
        this.issueNotifications = issueDownloadNotifications;
        this.readerPreferences = readerPreferences;
        this.galleryImageUtils = galleryImageDownloader;
        this.okHttpClient = okHttpClient;
        // Fixed at construction and read by subclasses when they build page items.
        this.highResMode = this.deviceInfo.getScreenSize() == DeviceInfo.ScreenSize.HIGHRES;
        createExecutor();
    }

    private void createExecutor()
    {
        // Core and maximum sizes are both the device scale factor, and the queue is unbounded, so
        // extra pages wait in the queue. The one-second keep-alive applies only to threads above
        // core size, and there are none.
        executor = new ThreadPoolExecutor(deviceInfo.getScaleFactor(), deviceInfo.getScaleFactor(), 1,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public interface IssueCompletionListener {
        void onAllIssuesDone();
    }

    public void setCompletionListener(IssueCompletionListener callback) {
        this.completionListener = callback;
    }

    public void startDownload(T newIssue, boolean isMobileAllowed)
    {
        // Starts from the first page.
        startDownload(newIssue, isMobileAllowed, 0);
    }

    public synchronized void startDownload(T newIssue, boolean isMobileAllowed, int startPage)
    {
        // The mobile-data flag is stored even when the issue turns out to be null.
        this.allowMobileData = isMobileAllowed;

        if(newIssue == null) {
            Logger.logVerbose(LOG_TAG, "Item to download is null");
            return;
        }

        if (currentIssue == null) {
            // When idle, the issue is added at the front, then removed again below because
            // contains is now true; the net effect is that it simply becomes current.
            pendingIssues.add(0, newIssue);
        }

        if(currentIssue!=null && currentIssue.equals(newIssue)) {
            // Asking again for the issue already in progress does nothing.
            Logger.logVerbose(LOG_TAG, "Issue is already downloading");
        } else {

            if(pendingIssues.size()>0) {
                if(pendingIssues.contains(newIssue)) {
                    pendingIssues.remove(newIssue);
                }
            }

            // A different issue that is in progress is replaced, not queued; its pages already in
            // the executor keep running.
            currentIssue = newIssue;
            fetchIssueHyperlinks(startPage);
        }
    }

    protected abstract Issue getDownloadingIssue();


    public void finishIssue(T issue) {

        // currentIssue must be non-null here, since equals is called on it.
        if(currentIssue.equals(issue)) {
            currentIssue = null;
        }

        issueNotifications.clearNotifications();
    }

    public synchronized void stopAllDownloads() {
        Logger.logVerbose(LOG_TAG, "Stopping all downloads");
        currentIssue = null;

        // Only queued page jobs are dropped; jobs already running finish, and pendingIssues is
        // left as it is.
        executor.getQueue().clear();
        issueNotifications.clearNotifications();

        if(completionListener!=null) {
            completionListener.onAllIssuesDone();
        }
    }

    /** get the list of hyperlinks before downloading the pages of the issue  */
    private void fetchIssueHyperlinks(final int startPage) {
        // This downloader becomes the DownloadListener of every page job.
        final DownloadListener downloader = this;
        readerRequests.loadIssueHyperlinks(context, getDownloadingIssue(), new Response.Listener<GetIssueHyperlinks>() {
            @Override
            public void onResponse(GetIssueHyperlinks pickerResponse) {
                queuePages(pickerResponse, startPage, downloader);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // An error still queues the pages, with null hyperlinks, so the download goes
                // ahead without links.
                queuePages(null, startPage, downloader);
            }
        }, isResumable(), true);
    }

    protected abstract ArrayList<PageDownloadItem> buildPageData(int startPage, T issueData, GetIssueHyperlinks pickerResponse);

    protected abstract boolean isResumable();

    /** called when all the hyperlinks are retrieved so the downloads can begin */
    public synchronized void queuePages(GetIssueHyperlinks pickerResponse, int startPage, DownloadListener downloadListener) {
        // Pages are built for currentIssue, not for an argument. An empty list leaves
        // remainingPages at 0 and submits nothing.
        ArrayList<PageDownloadItem> downloadData = buildPageData(startPage, currentIssue, pickerResponse);
        remainingPages = downloadData.size();

        for (final PageDownloadItem data : downloadData) {
            // Each job starts at attempt 0.
            executor.execute(new PageDownloadRunnable(data, downloadListener, 0, readerPreferences, galleryImageUtils, okHttpClient, fileTools, deviceInfo));
        }
    }

    /**
     * lastUpdateTime starts at 0, so the first page callback always passes the throttle.
     */
    private long lastUpdateTime;
    private int remainingPages;
    private ArrayList<Integer> updatedPages = new ArrayList<>();
    @Override
    public synchronized void onPageDownloaded(final PageDownloadItem data, boolean result, int threadNumber) {
        Logger.logVerbose(LOG_TAG, "pageDownloaded :"+data.pageNumber);
        // Every page number is collected, including pages of other issues. The list is cleared
        // only after an update for the current issue goes out.
        updatedPages.add(data.pageNumber);
        // Only pages of the current issue count down, and the count never drops below 0.
        if (remainingPages > 0 && isPageForIssue(data, currentIssue)) {
            remainingPages--;
        }


        long timeNow = System.currentTimeMillis();
        // Example: after an update at 10,000 ms, a page at 10,600 ms is only collected; a page at
        // 11,100 ms (1,100 ms later) sends both page numbers.
        if((timeNow - lastUpdateTime > PAGE_UPDATE_INTERVAL_MS) || remainingPages ==0) {
            lastUpdateTime = timeNow;

            Logger.logVerbose("ImagePageDownloader", "Received finished thread: " + threadNumber);
            if (!isPageForIssue(data, currentIssue)) {
                Logger.logVerbose("CustomIssueDownload", "Unable to create a new thread");
            } else {
                if (remainingPages > 0) {
                    // A copy is sent, so clearing updatedPages below does not empty the bundle.
                    sendUpdateMessage(new ArrayList<>(updatedPages));

                    // With no progress handler a progress notification is shown; when a handler is
                    // listening, the notification is cleared instead.
                    if (!hasProgressHandler()) {
                        notifyIssueProgress(currentIssue);
                    } else {
                        issueNotifications.clearNotifications();
                    }


                } else if (remainingPages == 0) {
                    sendUpdateMessage(new ArrayList<>(updatedPages));
                    onIssueFinished();
                }

                updatedPages.clear();
            }
        }
    }


    protected abstract boolean isPageForIssue(PageDownloadItem data, T customIssue);

    protected abstract void notifyIssueProgress(T currentIssue);

    private void onIssueFinished() {

        if(finishHandler!=null) {
            // The empty message has a "what" value of 0.
            finishHandler.sendEmptyMessage(0);
        }


        issueNotifications.clearNotifications();

        if (!hasProgressHandler()) {
            issueNotifications.clearNotifications();
            // The completion notification is shown only when no progress handler is set.
            notifyIssueComplete(currentIssue);
        } else {
            issueNotifications.clearNotifications();
        }

        // Clearing currentIssue first makes startDownload treat the next issue as starting from
        // idle.
        currentIssue = null;

        //start downloading the next one - if there is one
        if(pendingIssues!=null && pendingIssues.size()>0) {
            T nextIssue = pendingIssues.get(0);
            pendingIssues.remove(0);
            // Runs inside the synchronized onPageDownloaded; Java monitors are reentrant, so
            // taking the lock again is allowed. The next issue starts at page 0 with the stored
            // mobile-data flag.
            startDownload(nextIssue, allowMobileData);
        } else if (completionListener != null) {
            //notify listener all done
            completionListener.onAllIssuesDone();
        }
    }


    protected abstract void notifyIssueComplete(T currentIssue);

    private synchronized void sendUpdateMessage(ArrayList<Integer> allUpdatedPages) {
        if (progressHandler != null) {
            try {
                Message msg = progressHandler.obtainMessage();
                Bundle bundle = new Bundle();
                // The bundle holds the issue id under KEY_ISSUE_ID and the finished page numbers
                // under KEY_UPDATE_PAGES. Any exception, such as one from getDownloadingIssue, is
                // only printed.
                bundle.putInt(KEY_ISSUE_ID, getDownloadingIssue().getId());
                bundle.putIntegerArrayList(KEY_UPDATE_PAGES, allUpdatedPages);
                Logger.logVerbose(LOG_TAG, "test handler message download put: "+allUpdatedPages.toString());
                msg.setData (bundle);
                progressHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasProgressHandler() {
        return progressHandler!=null;
    }

    /** callback for if there is an external class waiting for updates from the downloader*/
    public void setProgressHandler(Handler handler)
    {
        this.progressHandler = handler;
    }

    /** callback for when all the downloads are finished */
    public void setFinishHandler(Handler handler)
    {
        this.finishHandler = handler;
    }

    public boolean isAllowMobileData() {
        return allowMobileData;
    }

    @Override
    public void onDeviceOffline() {
        //device went offline so stop all downloads
        Logger.logVerbose(LOG_TAG, "Device went offline so stopping downloads");
        if (progressHandler != null) {
            try {
                Message msg = progressHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_ISSUE_ID, getDownloadingIssue().getId());
                bundle.putInt(KEY_DOWNLOAD_STATUS, STATUS_OFFLINE);
                msg.setData (bundle);
                progressHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        stopAllDownloads();
    }

    /** move a page to the next download */
    public synchronized void prioritizePage(int page) {
        // The subclass may remap the page first. Any page of 1 or more is then turned from
        // one-based into zero-based.
        page = adjustPage(page);
        if(page-1 > -1) {
            //take 1 from page because the pages are zero indexed
            page--;
        }
        Logger.logVerbose(LOG_TAG, "Moving page "+page+" to next download");
        ArrayList<Runnable> earlierPages = new ArrayList<>();
        ArrayList<Runnable> threads = new ArrayList<>();
        // Draining empties the executor queue, so every waiting job is resubmitted below.
        executor.getQueue().drainTo(threads);

        for (Runnable r : threads) {
            // Other kinds of runnable are skipped and keep their position.
            if(!(r instanceof PageDownloadRunnable)) {
                continue;
            }

            if(((PageDownloadRunnable) r).getPageNumber() == page) {
                break;
            }

            // Jobs queued ahead of the target move to the back. Example: waiting pages [2,3,4,5]
            // with target 4 become [4,5,2,3]. If the target is not found, every job is collected
            // and re-added in the same order.
            earlierPages.add(r);
        }

        threads.removeAll(earlierPages);
        threads.addAll(earlierPages);

        for(Runnable r : threads) {
            // With all threads busy, execute puts the jobs back into the queue in this order.
            executor.execute(r);
        }

    }

    protected abstract int adjustPage(int page);

    public boolean isDownloading(T issue) {
        // Uses the issue type's equals, the same comparison startDownload uses.
        return currentIssue != null && currentIssue.equals(issue);
    }


}
