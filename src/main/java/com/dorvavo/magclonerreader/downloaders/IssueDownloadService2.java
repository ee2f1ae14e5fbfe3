/*
 * Runs issue downloads in a service. Each start intent carries either a print issue, a custom
 * issue or a stop flag in its extras, and onStartCommand hands it to the matching injected
 * downloader. Intents with the cancel actions stop one downloader and clear the app's
 * notifications. Both downloaders report completion to onAllIssuesDone. A static running flag, set
 * in onCreate and cleared on destroy or task removal, lets other code check whether the service is
 * alive. Bound clients reach the downloaders through DownloadBinder.getService.
 */
package com.dorvavo.magclonerreader.downloaders;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;
import com.dorvavo.magclonerreader.downloaders.issue.BaseIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.issue.CustomIssueDownloader;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownloader;
import com.dorvavo.magclonerreader.util.Logger;

import javax.inject.Inject;

/**
 * Background service that handles downloads of magazine and custom issues
 *
 * A calling intent is passed on to the relevant downloader
 *
 * The service stops itself when the downloaders report that all issues are done
 */
public class IssueDownloadService2 extends Service implements BaseIssueDownloader.IssueCompletionListener{

    /**
     * These fields are filled by the application component in onCreate and are null before then.
     */
    @Inject
    PrintIssueDownloader issueDownloader;

    @Inject
    CustomIssueDownloader customIssueDownloader;

    /**
     * Used only to clear download notifications on destroy or task removal.
     */
    @Inject
    IssueNotificationManager downloadStateManager;


    /**
     * Extra keys shared by the create*Intent builders and onStartCommand. Changing a key on one
     * side alone breaks the hand-off.
     */
    private static final String EXTRA_ISSUE = "issue";
    private static final String EXTRA_CUSTOM_ISSUE = "custom";
    private static final String EXTRA_ALLOW_MOBILE = "allowmobile";
    private static final String EXTRA_STOP_DOWNLOADS = "stopdownloads";

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, IssueDownloadService2.class);
        return i;
    }

    /**
     * The issue travels as a Parcelable, and the allowMobileData flag reaches startDownload
     * unchanged.
     */
    public static Intent createIssueIntent(Context context, Issue issue, boolean allowMobileData){
        Intent issueIntent = createIntent(context);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ISSUE, issue);
        bundle.putBoolean(EXTRA_ALLOW_MOBILE, allowMobileData);
        issueIntent.putExtras(bundle);
        return issueIntent;
    }

    public static Intent createCustomIssueIntent(Context context, CustomIssue customIssue, boolean allowMobileData){
        Intent customIssueIntent = createIntent(context);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CUSTOM_ISSUE, customIssue);
        bundle.putBoolean(EXTRA_ALLOW_MOBILE, allowMobileData);
        customIssueIntent.putExtras(bundle);
        return customIssueIntent;
    }

    /**
     * Carries only the stop flag, so onStartCommand reaches its stop branch and halts both
     * downloaders.
     */
    public static Intent createStopIntent(Context context){
        Intent customIssueIntent = createIntent(context);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_STOP_DOWNLOADS, true);
        customIssueIntent.putExtras(bundle);
        return customIssueIntent;
    }

    /**
     * Each cancel action stops only one downloader, yet both also cancel every notification the
     * app shows.
     */
    public final static String ACTION_CANCEL_ISSUE = "actioncancelissue";
    public final static String ACTION_CANCEL_CUSTOM_ISSUE = "actioncancelcustomissue";

    public CustomIssueDownloader getCustomIssueDownloader(){
        return customIssueDownloader;
    }

    public PrintIssueDownloader getIssueDownloader(){
        return issueDownloader;
    }

    /**
     * One binder per service instance. getService gives bound clients this same service, which is
     * how they reach the downloaders directly.
     */
    private final IBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Intents from the create* builders carry no action and skip this block.
        if(intent != null && intent.getAction() != null){
            if(intent.getAction().equals(ACTION_CANCEL_ISSUE)){
                getIssueDownloader().stopAllDownloads();
            }else if(intent.getAction().equals(ACTION_CANCEL_CUSTOM_ISSUE)){
                getCustomIssueDownloader().stopAllDownloads();
            }

            cancelNotifications();
        }

        // An intent with both an action and extras cancels first and may then start a new
        // download.
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras != null){

                Issue issue = extras.getParcelable(EXTRA_ISSUE);
                CustomIssue customIssue = extras.getParcelable(EXTRA_CUSTOM_ISSUE);
                // getBoolean defaults to false, so a missing allowmobile extra passes false to the
                // downloader.
                boolean allowMobile = extras.getBoolean(EXTRA_ALLOW_MOBILE);
                boolean stopDownloads = extras.getBoolean(EXTRA_STOP_DOWNLOADS, false);

                // Only one branch runs: an issue wins over a custom issue, and the stop flag
                // counts only when neither is present. For example, extras holding an issue and
                // stopdownloads=true start that issue and stop nothing.
                if(issue != null){
                    getIssueDownloader().startDownload(issue, allowMobile);
                }else if(customIssue != null){
                    getCustomIssueDownloader().startDownload(customIssue, allowMobile);
                }else if(stopDownloads) {
                    getIssueDownloader().stopAllDownloads();
                    getCustomIssueDownloader().stopAllDownloads();
                }
            }
        }

        // START_STICKY lets the system restart a killed service with a null intent, which the null
        // checks above handle.
        return Service.START_STICKY;
    }

    public static final String TAG = "IssueDownloadService2";

    @Override
    public void onCreate() {
        super.onCreate();
        //Inject ourselves.
        ((ReaderApplication)getApplication()).getAppComponent().inject(this);
        issueDownloader.setCompletionListener(this);
        customIssueDownloader.setCompletionListener(this);
        // running is static, so every caller of isRunning sees one shared value.
        running = true;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.logVerbose(TAG, "Task Removed");
        // Drops foreground state and notifications and clears running, but does not stop the
        // service itself.
        stopForeground(true);
        downloadStateManager.clearNotifications();
        cancelNotifications();
        running = false;
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        downloadStateManager.clearNotifications();
        cancelNotifications();
        stopForeground(true);
        Logger.logVerbose(TAG, "Service being destroyed");
        running = false;
        super.onDestroy();
    }

    /**
     * cancelAll removes every notification this app has posted, not only the download ones.
     */
    private void cancelNotifications(){
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private static boolean running;

    public static boolean isRunning(){
        return running;
    }

    /**
     * Either downloader can call this. stopSelf ends the started state, and onDestroy follows once
     * no clients remain bound.
     */
    @Override
    public void onAllIssuesDone() {
        Logger.logVerbose(TAG, "Stopping service");
        stopSelf();
    }

    public class DownloadBinder extends Binder{
        public IssueDownloadService2 getService(){
            return IssueDownloadService2.this;
        }

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            super.linkToDeath(recipient, flags);
        }
    }
}
