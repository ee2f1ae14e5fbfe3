/*
 * Turns app actions into analytics events by calling MagClonerServerData.logEvent with a fixed set
 * of context values. Those values are the store id, platform, user guid, device model, SDK version
 * and app version, all captured at construction, plus a fresh timestamp and an orientation code
 * for each call. Most methods differ only in the event type and in which of issue id, page number,
 * read time and link id they fill; the rest are zero. Methods that only build a page name pass it
 * to trackPage, which has an empty body, so they send nothing to the server. endSession starts
 * sending the events that logEvent queued.
 */
package com.dorvavo.magclonerreader.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.Time;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.util.AppInfo;

public class AnalyticsReporter {

    // CONSTANTS
    private static final String TAG = "MagClonerTracker";

    // REFERENCES
    private String platform;

    // VERSIONS
    private String deviceModel;
    /**
     * Build.VERSION.SDK_INT, sent as the osversion parameter.
     */
    private int sdkVersion;
    /**
     * Sent as the appversion parameter of every event; it is kept here as a literal rather than
     * read from BuildConfig.
     */
    private String appVersion = "4.18.0";

    // VARIABLES
    private MagClonerServerData serverData;


    // USER-SPECIFIC DATA
    private String userGuid;
    /**
     * Read once from AppInfo; every event from this instance carries the same store id and
     * platform.
     */
    private int storeId;
    // CONSTRUCTORS
    public AnalyticsReporter(MagClonerServerData magClonerServerData, AppInfo appInfo,
                             AccountData accountData) {
        this.storeId = appInfo.getStoreId();
        this.platform = appInfo.getPlatformName();
        // The guid is read only once here, so after a later login the caller must call
        // setUserGuid, or events keep the old guid (or null).
        if(accountData.getUserDetails() != null)
            this.userGuid = accountData.getUserDetails().getUserGuid();
        // Passed in the fullOsName argument, which becomes the URL-encoded "device" parameter.
        this.deviceModel = android.os.Build.MODEL;
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.serverData = magClonerServerData;
    }

    public void setUserGuid(String userGuid){
        this.userGuid = userGuid;
    }

    public void trackAppOpened(Context context, int titleId, Configuration config){

        // GA tracking
        trackPage("home");

        // The five numbers after the event type are positional: titleId, issueId, pageNumber,
        // readTime, linkId. The app-opened event therefore sends issueid=0, PageNumber=0,
        // ReadTime=0 and LinkID=0, and swapping two of them would mislabel the data without any
        // error.
        this.serverData.logEvent(context, MagClonerServerData.EventType.appopened, titleId, 0, 0, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, false, this.deviceModel, this.sdkVersion, this.appVersion);
    }

    /**
     * The issue string is used only in the page name, for example "read_" + "42" gives "read_42";
     * the server receives the numeric issueId.
     */
    public void trackIssueOpened(Context context, String issue, final int titleId, Configuration config, int issueId, boolean isCustomIssue){
        trackPage("read_" + issue);

        this.serverData.logEvent(context, MagClonerServerData.EventType.issueopened, titleId, issueId, 0, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);

    }

    public void trackIssueDownload(Context context, final int titleId, Configuration config, int issueId, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.issuedownload, titleId, issueId, 0, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }

    /**
     * readTime goes into the ReadTime slot, and the page number stays 0 because this event covers
     * the whole issue.
     */
    public void trackIssueReadTime(Context context, final int titleId, Configuration config, int issueId, long readTime, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.issuereadtime, titleId, issueId, 0, readTime, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }

    /**
     * Fills both PageNumber and ReadTime, so one event is sent for each page read.
     */
    public void trackPageReadTime(Context context, final int titleId, Configuration config, int issueId, int pageNumber, long readTime, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.pagereadtime, titleId, issueId, pageNumber, readTime, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }

    /**
     * Reuses the "home" page name for the subscription screen event.
     */
    public void trackSubscriptionShown(Context context, final int titleId, Configuration config){

        trackPage("home");

        this.serverData.logEvent(context, MagClonerServerData.EventType.subscriptionshown, titleId, 0, 0, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, false, this.deviceModel, this.sdkVersion, this.appVersion);

    }
    /**
     * linkId goes into the LinkID slot. The video, audio and gallery events below use the same
     * layout and differ only in event type.
     */
    public void trackHyperlinkClicked(Context context, final int titleId, Configuration config, int issueId, int linkId, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.hyperlinkclicked, titleId, issueId, 0, 0, linkId, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }
    public void trackVideoViewed(Context context, final int titleId, Configuration config, int issueId, int linkId, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.videoviewed, titleId, issueId, 0, 0, linkId, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }

    public void trackAudioPlayed(Context context, final int titleId, Configuration config, int issueId, int linkId, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.audioplayed, titleId, issueId, 0, 0, linkId, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }
    public void trackReadPressed(Context context, final int titleId, Configuration config, int issueId, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.readpressed, titleId, issueId, 0, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }
    /**
     * Sends the page number with ReadTime 0.
     */
    public void trackClosedPage(Context context, final int titleId, Configuration config, int issueId, int pageNumber, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.closedpage, titleId, issueId, pageNumber, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }

    public void trackGalleryExpanded(Context context, final int titleId, Configuration config, int issueId, int linkId, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.galleryexpanded, titleId, issueId, 0, 0, linkId, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }
    public void trackGalleryScrolled(Context context, final int titleId, Configuration config, int issueId, int linkId, boolean isCustomIssue){
        this.serverData.logEvent(context, MagClonerServerData.EventType.galleryscrolled, titleId, issueId, 0, 0, linkId, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, isCustomIssue, this.deviceModel, this.sdkVersion, this.appVersion);
    }

    public void trackHomepagePreview(Context context, String issue, final int titleId, Configuration config, int issueId){
        trackPage("preview_" + issue);

        this.serverData.logEvent(context, MagClonerServerData.EventType.homepagepreview, titleId, issueId, 0, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, false, this.deviceModel, this.sdkVersion, this.appVersion);
    }

    /**
     * Sends no server event; of its arguments, only promoIssue reaches trackPage.
     */
    public void trackCrossPromoClicked(Context context, String promoIssue, String magGuid, Configuration config, int linkId){
        trackPage("cross_promo_" + promoIssue);
    }
    public void trackPushNotificationClicked(Context context, final int titleId, Configuration config, int pushNotificationId) {
        // Uses the 17-argument overload so pushNotificationId is sent as
        // pushnotificationplatformid instead of the default 0.
        this.serverData.logEvent(context, MagClonerServerData.EventType.pushnotificationclicked, titleId, 0, 0, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, false, this.deviceModel, this.sdkVersion, this.appVersion, pushNotificationId);
    }
    //epubarticletap
    public void trackEpubArticleTap(Context context, final int titleId, final int issueId, int pageNumber, Configuration config) {
        this.serverData.logEvent(context, MagClonerServerData.EventType.epubarticletap, titleId, issueId, pageNumber, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, false, this.deviceModel, this.sdkVersion, this.appVersion);
    }
    public void trackEpubArticleReadTime(Context context, final int titleId, final int issueId, int pageNumber, Configuration config, long readTime, Integer percentage) {
        // Uses the 18-argument overload with a push id of 0. The percentage may be null, in which
        // case String.valueOf puts the text "null" in the epubpercent parameter.
        this.serverData.logEvent(context, MagClonerServerData.EventType.epubarticlereadtime, titleId, issueId, pageNumber, readTime, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, false, this.deviceModel, this.sdkVersion, this.appVersion, 0, percentage);
    }
    public void trackEvent(Context context, MagClonerServerData.EventType eventType, final int titleId, Configuration config){
        // Sends the event with page number 0.
        trackEvent(context, eventType, titleId, config, 0);
    }

    public void trackEvent(Context context, MagClonerServerData.EventType eventType, final int titleId, Configuration config, int pageNumber){
        // Generic path for event types with no dedicated method, such as the Welcome* constants,
        // with the issue id fixed at 0.
        this.serverData.logEvent(context, eventType, titleId, 0, pageNumber, 0, 0, this.userGuid, getTimestamp(), orientationCode(config),
                this.storeId, this.platform, false, this.deviceModel, this.sdkVersion, this.appVersion);
    }

    // GA TRACK PAGE (SHARED)

    public void reset(){
    }
    /**
     * Empty body, so every method that only calls this sends nothing.
     */
    private void trackPage(String page){
    }


    // USER TRACKING
    private String getTimestamp(){
        // android.text.format.Time in the device's default zone; format3339(false) gives the date
        // with the time and zone offset, not the date alone.
        Time time = new Time();
        time.setToNow();
        return time.format3339(false);
    }

    private String orientationCode(Configuration config){
        // Landscape maps to "L" and portrait to "P"; any other value, such as undefined, is sent
        // as the literal text "null".
        return (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? "L" :
                (config.orientation == Configuration.ORIENTATION_PORTRAIT ? "P" :
                        "null"
                ));
    }



    // ERROR LOGGING
    private void trackError(String error){
        // Error page names nest under "error/", for example trackJsonNull("7") gives
        // "error/json_null/7".
        trackPage("error/" + error);
    }

    public void trackJsonNull(String id){
        trackError("json_null/" + id);
    }

    public void trackDownloadFail(String id){
        trackError("download_fail/" + id);
    }

    public void trackServerFalse(String id){
        trackError("server_false/" + id);
    }

    public void trackJsonParse(String id){
        trackError("json_parse/" + id);
    }

    public void trackJsonObjectParse(String id){
        trackError("json_object_parse/" + id);
    }

    // SUBSCRIPTION
    public void trackSubscribeStart(String id) {
        trackPage("subscribe_start_" + id);
    }

    public void trackSubscribeFailed() {
        trackPage("subscribe_failed");
    }

    public void trackSubscribeCancelled() {
        trackPage("subscribe_cancelled");
    }

    public void trackSubscribeSuccess(String id) {
        trackPage("subscribe_success_" + id);
    }

    public void trackPurchaseStart(String id) {
        trackPage("purchase_start_" + id);
    }

    public void trackRegisterSuccess() { trackPage("register_success"); }

    public void trackRegisterFail() { trackPage("register_fail");}

    public void trackRegisterCancel() { trackPage("register_cancel"); }

    public void trackShared(String id) { trackPage("shared_" + id); }

    public void trackPurchaseCancelled(String id) {
        trackPage("purchase_cancelled_" + id);
    }

    public void trackPurchaseFailed(String id) {
        trackPage("purchase_failed_" + id);
    }

    public void trackView(String id) { trackPage("view_" + id); }

    public void trackRestorePurchases() { trackPage("restore_purchases"); }

    // Sends the analytics URLs queued on the device
    /**
     * Sends the events queued while an issue was open.
     */
    public void endSession(Context context){
        // enableExceptionReporting does not install any exception handler here; it only asks
        // serverData to send the queued URLs.
        enableExceptionReporting(context);
    }

    public void enableExceptionReporting(Context context){
        try{
            // Any exception from starting the send is printed and swallowed, so ending a session
            // never throws.
            this.serverData.sendQueuedUrls(context);
        }catch(Exception exc){
            exc.printStackTrace();
        }
    }

}
