/*
 * Builds a GET URL for each analytics event and stores it in a string set in the default shared
 * preferences instead of sending it right away. sendQueuedUrls later starts a background AsyncTask
 * that sends a snapshot of the stored URLs. On the main thread, the task then removes only the
 * URLs whose response contained "OK". Because the queue is a set, identical URLs are stored once
 * and their order is not kept. The task reference is static, so a new send starts only when the
 * previous task is absent or finished.
 */
package com.dorvavo.magclonerreader.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MagClonerServerData {

    private static final String TAG = "MagClonerServerData";

    /**
     * Default base URL. If the system property "magcloner.server" is set, it is used instead, with
     * "/request.aspx?" appended.
     */
    private static final String SERVER_URL = "http://stats.example/request.aspx?";

    private static final String ANALYTICS_URLS_KEY = "analytics_urls";

    /**
     * Used only for the online check before a send starts.
     */
    private final DeviceInfo deviceInfo;

    // Static: each DI component holds its own instance, and all of them share one queue.
    private static SendAnalyticsTask sendTask;


    // CONSTRUCTORS
    public MagClonerServerData(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    // PUBLIC
    public void logEvent(final Context context, final EventType eventType, final int titleId, final int issueId,
                         final int pageNumber, final long readtime, final int linkId, final String userid,
                         final String timestamp, final String orientation, final int storeId,
                         final String platform, boolean isCustomIssue, String fullOsName, int osVersion, String appVersion,
                         int pushNotificationPlatformId) {
        // Passes a null epubPercent, which appears in the URL as epubpercent=null.
        logEvent(context, eventType, titleId, issueId, pageNumber, readtime, linkId, userid,
                timestamp,  orientation, storeId, platform, isCustomIssue,  fullOsName,  osVersion,
                appVersion, pushNotificationPlatformId, null);
    }

    public void logEvent(final Context context, final EventType eventType, final int titleId, final int issueId,
                         final int pageNumber, final long readtime, final int linkId, final String userid,
                         final String timestamp, final String orientation, final int storeId,
                         final String platform, boolean isCustomIssue, String fullOsName, int osVersion, String appVersion,
                         int pushNotificationPlatformId, @Nullable Integer epubPercent) {

        try{
            // Only the device value is URL-encoded; the other values are joined in as they are.
            // For example, appopened for title 12 begins
            // "Title=appopened&titleid=12&issueid=0&PageNumber=0".
            String url = (System.getProperty("magcloner.server") != null ? System.getProperty("magcloner.server") + "/request.aspx?" : SERVER_URL)
                    + "Title=" + eventType.toString()
                    + "&titleid=" + titleId
                    + "&issueid=" + issueId
                    + "&PageNumber=" + pageNumber
                    + "&ReadTime=" + readtime
                    + "&LinkID=" + linkId
                    + "&UserGuid=" + userid
                    + "&date=" + timestamp
                    + "&orientation=" + orientation
                    + "&storeid=" + storeId
                    + "&custom=" + (isCustomIssue ? "1" : "0")
                    + "&device=" + Uri.encode(fullOsName)
                    + "&osversion=" + osVersion
                    + "&appversion=" + appVersion
                    + "&platform=" + platform
                    + "&pushnotificationplatformid=" + pushNotificationPlatformId
                    + "&epubpercent=" + String.valueOf(epubPercent);

            Logger.logDebug(TAG, url);

            // Only stores the URL; nothing reaches the network until sendQueuedUrls runs.
            queueUrl(context, url);

        }catch(Exception exc){
            // Any failure while building or storing the URL is printed, and the event is dropped.
            exc.printStackTrace();
        }
    }

    public void logEvent(final Context context, final EventType eventType, final int titleId, final int issueId,
                         final int pageNumber, final long readtime, final int linkId, final String userid,
                         final String timestamp, final String orientation, final int storeId,
                         final String platform, boolean isCustomIssue, String fullOsName, int osVersion, String appVersion) {
        // Fills the push-notification platform id with 0 for events that have none.
        logEvent(context, eventType, titleId, issueId, pageNumber, readtime, linkId, userid,
                timestamp,  orientation, storeId, platform, isCustomIssue,  fullOsName,  osVersion,
                appVersion, 0);
    }

    // SHARED
    synchronized private void queueUrl(Context context, String url){
        persistUrl(context, url);
    }


// PERSISTANCE


    synchronized private ArrayList<String> getQueuedUrls(final Context context){
        // All instances read and write the same default preferences, so they share one queue.
        final SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns a new list that is empty when nothing is stored; it is never null.
        Set<String> set = prefs.getStringSet(ANALYTICS_URLS_KEY, null);
        ArrayList<String> urls = new ArrayList<>();
        if(set != null){
            for(String str : set){
                urls.add(str);
            }
        }
        return urls;
    }

    synchronized private void persistUrl( Context context, String url) {
        final SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Copies the stored set because SharedPreferences does not allow changes to the instance
        // getStringSet returns. Two events with identical URLs, for example the same event at the
        // same timestamp, collapse into one entry.
        HashSet<String> newValues = new HashSet(prefs.getStringSet(ANALYTICS_URLS_KEY, new HashSet()));
        if(!newValues.contains(url))
            newValues.add(url);
        Set<String> set = new HashSet(newValues);
        editor.putStringSet(ANALYTICS_URLS_KEY, set);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    synchronized private void removeUrl( Context context, String url) {
        final SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Removing a URL that is not stored leaves the set unchanged but still writes it back.
        HashSet<String> newValues = new HashSet(prefs.getStringSet(ANALYTICS_URLS_KEY, new HashSet()));
        if(newValues.contains(url))
            newValues.remove(url);
        Set<String> set = new HashSet(newValues);
        editor.putStringSet(ANALYTICS_URLS_KEY, set);
        editor.apply();
    }

    /**
     * Each URL is removed with its own read, modify and apply cycle.
     */
    synchronized private void removeUrls( Context context, ArrayList<String> urls) {
        for(String url : urls){
            removeUrl(context, url);
        }
    }


    // SEND STORED DATA

    private class SendAnalyticsTask extends AsyncTask<Void, Void, Void> {

        public SendAnalyticsTask(Context context) {
            this.context = context;
            // The pending list is a snapshot taken on the calling thread, so events queued after
            // this point wait for the next send.
            this.pendingUrls = getQueuedUrls(this.context);
        }

        private ArrayList<String> pendingUrls;
        private ArrayList<String> sentUrls;

        @Override
        protected Void doInBackground(Void... params) {

            // Sends on the executor thread, keeping network I/O off the main thread.
            return sendAll();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after sendAll; URLs that failed stay queued for the next
            // attempt.
            onPostSend(result);
        }

        protected Void sendAll(Void... params) {
            try{
                // If an exception stops the loop, the URLs already sent are still removed in
                // onPostSend.
                sentUrls = new ArrayList<>();
                for(String url : pendingUrls){
                    if(sendUrl(url)){
                        sentUrls.add(url);
                    }
                }
            }catch(Exception exc){
                exc.printStackTrace();
            }
            return null;
        }

        protected void onPostSend(Void result) {
            super.onPostExecute(result);
            removeUrls(context, sentUrls);
        }

        private boolean sendUrl(String url){
            Logger.logVerbose("Analytics", url);

            // Execute task
            Response response = null;
            boolean success = false;
            try {
                // Each URL gets its own client and a blocking GET request, since no body is set.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .header("content-type", "application/json; charset=utf8")
                        .build();
                response = client.newCall(request).execute();

                // Get the Response
                InputStream is;
                is = response.body().byteStream();
                BufferedReader objBufferedReader = new BufferedReader(new InputStreamReader(is), 8192);
                StringBuilder strBuilder = new StringBuilder();
                String line;
                while ((line = objBufferedReader.readLine()) != null) {
                    strBuilder.append(line + "\n");
                }
                Logger.logVerbose(TAG, strBuilder.toString());
                // Success means the body contains "OK" anywhere, whatever the HTTP status. For
                // example, "OK\n" counts as sent, while an error page without "OK" leaves the URL
                // queued.
                success = strBuilder.toString().contains("OK");
                is.close();
            } catch(Exception exc){
                exc.printStackTrace();
            } finally {
                // Closes the response body even when reading it failed.
                if(response != null) response.body().close();
            }
            return success;
        }

        private Context context;

    }

    public void sendQueuedUrls(Context context){
        // Sends only when something is queued and the device is online.
        // A new send starts only once the previous one has finished.
        if((sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED)
                && getQueuedUrls(context) != null && getQueuedUrls(context).size() != 0 && deviceInfo.isOnline()) {
            // Stored in the static field, so a send started by any instance blocks new sends from
            // all instances until it finishes.
            sendTask = new SendAnalyticsTask(context);
            sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }



    // ENUMS
    public enum EventType{
        /**
         * Constant names are sent verbatim as the Title parameter, so renaming one changes the
         * value the server receives.
         */
        appopened,
        issueopened,
        issuedownload,
        issuereadtime,
        pagereadtime,
        bannerclicked,
        subscriptionbannerclicked,
        bannerdisplayed,
        subscriptionshown,
        hyperlinkclicked,
        videoviewed,
        audioplayed,
        readpressed,
        closedpage,
        crosspromoclicked,
        galleryexpanded,
        galleryscrolled,
        homepagepreview,
        homepagecontents,
        pushnotificationclicked,
        epubarticletap,
        epubarticlereadtime,
        WelcomeSlide1,
        WelcomeSlide2,
        WelcomeSlide3,
        WelcomeSlide4,
        WelcomeLogin,
        WelcomeSubscriptionPressed,
        WelcomeIssuePressed,
        WelcomeSubscriptionComplete,
        WelcomeIssueComplete,
        WelcomeSkipPressed
    }

}
