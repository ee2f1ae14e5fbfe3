/*
 * Sends app events through GoogleAnalyticsHelper using one application-wide instance that
 * getInstance creates on first use. Each track method builds a category, an action and a label,
 * plus a millisecond value for timings, and sends them with the stored application context. Screen
 * names can be extended with a magazine name. Purchase methods use a readable label when they have
 * one (the issue name, or the subscription's in-app purchase string) and otherwise fall back to
 * the SKU of the Play purchase or the Amazon receipt.
 */
package com.dorvavo.magclonerbase.analytics;

import android.content.Context;

import com.amazon.device.iap.model.Receipt;
import com.dorvavo.magclonerbase.billingutils.Purchase;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;

/**
 * App-wide analytics: screens, request timings, logins and purchases, handed on to
 * GoogleAnalyticsHelper (which sends nothing unless the user allows analytics).
 */
public class Analytics {

    /**
     * Shared by trackTiming, trackDuration and trackTitleDuration; whole-load durations are told
     * apart by the "Duration - " prefix on their action.
     */
    private static final String CATEGORY_TIMING = "Timing";
    private static final String CATEGORY_ACCOUNT = "Account";
    private static final String CATEGORY_PURCHASE = "Purchase";

    /**
     * Set once by the synchronized getInstance; every later call returns the same object, whatever
     * context it passes.
     */
    private static Analytics instance;
    private final Context context;

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the instance never holds on to the Activity that
            // first asked for it.
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    private Analytics(Context context) {
        this.context = context;
    }

    public void trackScreen(String screenName) {
        GoogleAnalyticsHelper.sendScreenView(context, screenName, true);
    }

    public void trackScreen(String screenName, Magazine magazine) {
        // A null magazine sends the screen name unchanged; otherwise screen "Store" with magazine
        // name "M" is sent as "Store - M".
        trackScreen(magazine == null ? screenName : screenName + " - " + magazine.getName());
    }

    public void trackMagazineScreen(String screenName, Magazine magazine) {
        trackScreen(screenName, magazine);
    }

    /** Time a server request took, in milliseconds. */
    public void trackTiming(long millis, String request) {
        // The request name is used as both action and label, so each request is grouped on its
        // own.
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_TIMING, request, request, millis);
    }

    public void trackTiming(long millis, String request, String label) {
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_TIMING, request, label, millis);
    }

    /** Time a whole load took, in milliseconds. */
    public void trackDuration(long millis, String name) {
        // Example: name "Library" and 1200 ms give action "Duration - Library", label "Library"
        // and value 1200.
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_TIMING, "Duration - " + name, name, millis);
    }

    public void trackTitleDuration(long millis, String name, String title) {
        // Uses the same action as trackDuration but labels it with the title, so one kind of load
        // can be broken down per title.
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_TIMING, "Duration - " + name, title, millis);
    }

    public void trackLogin() {
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_ACCOUNT, "Login");
    }

    public void trackRegistration() {
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_ACCOUNT, "Registration");
    }

    public void trackIssuePurchase(Issue issue, Purchase purchase) {
        // The SKU is read only when issue is null, so purchase must then be non-null.
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_PURCHASE, "Issue",
                issue != null ? issue.getName() : purchase.getSku());
    }

    public void trackSubscriptionPurchase(SubsInfoAppData subscription, Purchase purchase, Context context) {
        // The context parameter shadows the field, so this event goes through whichever context
        // the caller passes.
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_PURCHASE, "Subscription", purchase.getSku());
    }

    public void trackCreditPurchase(SubsInfoAppData subscription, Purchase purchase) {
        // The subscription's in-app purchase string is preferred; the SKU is used only when no
        // subscription is given.
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_PURCHASE, "Credit Subscription",
                subscription != null ? subscription.getInAppPurchaseString() : purchase.getSku());
    }

    public void trackIssueReceipt(Issue issue, Receipt receipt) {
        // Amazon receipt counterpart of trackIssuePurchase, with the same issue-name-else-SKU
        // label.
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_PURCHASE, "Issue",
                issue != null ? issue.getName() : receipt.getSku());
    }

    public void trackSubscriptionReceipt(Receipt receipt) {
        GoogleAnalyticsHelper.sendEvent(context, CATEGORY_PURCHASE, "Subscription", receipt.getSku());
    }
}
