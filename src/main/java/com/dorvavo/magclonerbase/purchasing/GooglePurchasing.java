/*
 * Wraps a BillingHelper in one shared instance that starts Google Play purchase flows for single
 * issues, credit subscriptions and auto-renewing subscriptions, and then has the server verify
 * each finished purchase. Billing setup is asynchronous, so issue and price-tier queries made
 * before it finishes are stored in the pending fields and replayed by the setup callback. A
 * purchase is sorted three ways, the same way in verifyPurchase and onPurchaseComplete: a tier SKU
 * with a credit payload, a "subs" item, or otherwise a single issue. Verified non-restore
 * purchases reach onPurchaseComplete, which consumes tier items, notifies the base class and
 * records analytics.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.billingutils.BillingHelper;
import com.dorvavo.magclonerbase.billingutils.BillingResult;
import com.dorvavo.magclonerbase.billingutils.Inventory;
import com.dorvavo.magclonerbase.billingutils.Purchase;
import com.dorvavo.magclonerbase.billingutils.SkuDetails;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide purchase handler; context, tracker, listener and subsInfo are not declared here and
 * are inherited from BasePurchaseHandler.
 */
public class GooglePurchasing extends BasePurchaseHandler {


    private static final String TAG = "GooglePurchasing";
    /**
     * Payload markers for credit subscriptions: for titleGuid "abc" and subscription id 42,
     * onSubscriptionPurchased builds "credit_abctitlesubid=42", and verifyPurchase splits it back
     * at these two markers.
     */
    public static final String TITLE_SUB_ID_KEY = "titlesubid=";
    public static final String CREDIT_PREFIX = "credit_";

    /**
     * Built lazily by getInstance and returned to every later caller, so all screens share one
     * helper and one setup state.
     */
    private static GooglePurchasing instance;
    public BillingHelper billingHelper;

    private InventoryListener inventoryListener;
    private SetupListener setupListener;
    private Activity activity;
    /**
     * Last subscription passed to purchaseSubscription; onPurchaseComplete reads it for analytics,
     * so a "subs" purchase must be launched through purchaseSubscription before it completes.
     */
    private SubsInfoAppData autoSubBundle;
    private boolean setupDone = false;
    /**
     * Filled by addPendingPurchase and consumed all at once by consumePendingPurchases, which then
     * drops the list.
     */
    private List<Purchase> pendingPurchases;
    /**
     * Set when an issue query could not start (setup unfinished or helper busy); the setup
     * callback replays pendingIssueSkus if it is set.
     */
    private boolean pendingIssueQuery;
    private List<String> pendingIssueSkus;
    /**
     * Set by onRefresh before setup finishes, so the setup callback can rerun onRefresh.
     */
    private boolean pendingSubscriptionQuery;

    /**
     * onInventoryReceived gets issue and price-tier results (and a null at the start of
     * onRefresh), onSubscriptionInventoryReceived gets subscription results, and onPurchaseFailed
     * is called only for the already-owned response.
     */
    public interface InventoryListener {
        void onInventoryReceived(Inventory inventory);

        void onSubscriptionInventoryReceived(Inventory inventory);

        void onPurchaseFailed();
    }

    /**
     * Notified when billing setup finishes, and again on any later getInstance call made after
     * setup is done.
     */
    public interface SetupListener {
        void onSetupComplete();
    }

    /**
     * Private so getInstance is the only entry point; starts billing setup right away, so context
     * must be non-null here.
     */
    private GooglePurchasing(Context context, AnalyticsReporter tracker, Activity activity,
                             InventoryListener inventoryListener, PurchaseCallbacks purchaseCallbacks,
                             SetupListener setupListener) {
        this.context = context;
        this.tracker = tracker;
        this.activity = activity;
        this.inventoryListener = inventoryListener;
        this.listener = purchaseCallbacks;
        this.setupListener = setupListener;
        setUpBilling();
    }

    /**
     * The first call builds the instance; later calls overwrite only the non-null arguments, so a
     * caller may pass null to keep what an earlier caller supplied.
     */
    public static GooglePurchasing getInstance(Context context, AnalyticsReporter tracker, Activity activity,
                                               InventoryListener inventoryListener, PurchaseCallbacks purchaseCallbacks,
                                               SetupListener setupListener) {
        if (instance == null) {
            instance = new GooglePurchasing(context, tracker, activity, inventoryListener, purchaseCallbacks, setupListener);
        } else {
            if (context != null) {
                instance.context = context;
            }
            if (tracker != null) {
                instance.tracker = tracker;
            }
            if (activity != null) {
                instance.activity = activity;
            }
            if (inventoryListener != null) {
                instance.inventoryListener = inventoryListener;
            }
            if (purchaseCallbacks != null) {
                instance.listener = purchaseCallbacks;
            }
            if (setupListener != null) {
                instance.setupListener = setupListener;
            }
            // The setup callback fires only once per helper, so a listener registered after setup
            // would otherwise never hear of it.
            if (instance.setupDone && instance.setupListener != null) {
                instance.setupListener.onSetupComplete();
            }


            // A no-op while billingHelper exists; after dispose() has cleared it, this starts a
            // fresh setup.
            instance.setUpBilling();
        }
        return instance;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Guarded on a null billingHelper so repeated calls never start a second setup; the licence
     * key is read from a string resource.
     */
    public void setUpBilling() {
        if (billingHelper == null) {
            String base64EncodedPublicKey = context.getResources().getString(R.string.googlelicence);
            billingHelper = new BillingHelper(context, base64EncodedPublicKey);
            billingHelper.enableDebugLogging(false);
            // Marks setup done, then replays the deferred issue query and tier refresh before
            // telling the setup listener, so queries made early are not lost.
            billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    if (!result.isSuccess()) {
                        Log.d("billing", "Problem setting up In-app Billing: " + result);
                    }
                    Log.d("billing", "Hooray, IAB is fully set up!");
                    setupDone = true;
                    if (pendingIssueQuery) {
                        queryIssueDetails(pendingIssueSkus);
                    }
                    if (pendingSubscriptionQuery) {
                        onRefresh();
                    }
                    if (setupListener != null) {
                        setupListener.onSetupComplete();
                    }
                }
            });
        }
    }

    /**
     * Returns true when the base class handles the issue or a Play flow is attempted; a null SKU
     * is reported to the server and falls through to false, as does a missing billingHelper. The
     * flow uses request code 2001 and the issue id as developer payload, and is only launched once
     * setup is done.
     */
    @Override
    public boolean purchaseIssue(Context context, Issue issue, String purchaseString) {
        if (super.purchaseIssue(context, issue, purchaseString)) {
            return true;
        }

        if (billingHelper != null) {
            if (purchaseString == null) {
                MagazineApi.getInstance(this.context).reportMissingInAppPurchases(context.getString(R.string.app_name),
                        "Issue SKU == null\n\n" + issue.getId());
                Logger.logWtf(TAG, "issue purchase string is null");
            } else {
                try {
                    GoogleAnalyticsHelper.sendEvent(this.context, "InAppPurchasing", "Issue", "Issue - Paid - Start");
                    if (setupDone) {
                        billingHelper.launchPurchaseFlow(activity, purchaseString, 2001,
                                createPurchaseListener(true), String.valueOf(issue.getId()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.dismissProgress();
                    DialogUtils.showStorageError(GooglePurchasing.this.context);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void purchaseSubscription(SubsInfoAppData subsInfo) {
        this.autoSubBundle = subsInfo;
        Logger.logVerbose(TAG, "startAutoSubPurchase: " + subsInfo.getInAppPurchaseString());
        if (subsInfo.getInAppPurchaseString() == null) {
            Logger.logWtf(TAG, "Subscription purchase string is null");
            MagazineApi.getInstance(context).reportMissingInAppPurchases(
                    context.getString(R.string.app_name),
                    "Autosub SKU == null\n\n" + subsInfo.getSubscriptionId());
        } else {
            if (tracker != null) {
                tracker.trackSubscribeStart(subsInfo.getInAppPurchaseString());
            }
            try {
                GoogleAnalyticsHelper.sendEvent(context, "InAppPurchasing", "Subscription", "Subscription - " + autoSubBundle.getNumberOfMonths() + " Months - Start");
                if (setupDone) {
                    billingHelper.launchSubscriptionFlow(activity, subsInfo.getInAppPurchaseString(), 2002,
                            createPurchaseListener(true), String.valueOf(subsInfo.getSubscriptionId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtils.dismissProgress();
            }
        }
    }

    @Override
    public void onSubscriptionPurchased(SubsInfoAppData subsInfo, Magazine magazine) {
        this.subsInfo = subsInfo;
        if (subsInfo.getInAppPurchaseString() == null) {
            Logger.logWtf(TAG, "Subscription purchase string is null");
            MagazineApi.getInstance(context).reportMissingInAppPurchases(
                    context.getString(R.string.app_name),
                    "Credit sub SKU == null\n\n" + subsInfo.getSubscriptionId());
        } else {
            try {
                if (setupDone) {
                    GoogleAnalyticsHelper.sendEvent(context, "InAppPurchasing", "Subscription", "Subscription - " + subsInfo.getNumberOfIssues() + " Issues - Start");
                    // The payload carries the title GUID and subscription id so verifyPurchase can
                    // rebuild the server request from the purchase alone, e.g.
                    // "credit_abctitlesubid=42".
                    String devPayload = CREDIT_PREFIX + magazine.getTitleGuid() + TITLE_SUB_ID_KEY + subsInfo.getSubscriptionId();
                    billingHelper.launchPurchaseFlow(activity, subsInfo.getInAppPurchaseString(), 2003,
                            createPurchaseListener(true), devPayload);
                }
            } catch (Exception e) {
                DialogUtils.dismissProgress();
            }
            // Runs after the launch attempt whether it succeeded or threw, so the progress dialog
            // never stays up past this call.
            DialogUtils.dismissProgress();
        }
    }

    /**
     * Restoring is done by GooglePurchaseRestorer, which receives this handler to use its billing
     * helper and methods such as processPurchase.
     */
    public void restorePurchases(GooglePurchaseRestorer.RestoreCallback restoreCallback) {
        GooglePurchaseRestorer restore = new GooglePurchaseRestorer(context, this, restoreCallback);
        restore.restore();
    }

    /**
     * Before setup the call does nothing and the listener is never called; when the helper is busy
     * the listener instead gets a result with code 6 and a null inventory.
     */
    public void queryInventory(BillingHelper.InventoryListener listener) {
        try {
            if (setupDone) {
                billingHelper.queryInventoryAsync(listener);
            }
        } catch (IllegalStateException e) {
            listener.onQueryFinished(new BillingResult(6, "Another aysnc operation in progress"), null);
        } catch (BillingHelper.AsyncInProgressException e) {
            e.printStackTrace();
            listener.onQueryFinished(new BillingResult(6, "Another aysnc operation in progress"), null);
        }
    }

    /**
     * Verifies as a restore: on success only the progress dialog is hidden and no completion flow
     * or success screen runs.
     */
    public void processPurchase(Purchase purchase) {
        verifyPurchase(purchase, true, false);
    }

    public void addPendingPurchase(Purchase purchase) {
        if (pendingPurchases == null) {
            pendingPurchases = new ArrayList<>();
        }
        pendingPurchases.add(purchase);
    }

    /**
     * Passes the collected purchases to consumePurchases and then clears the list, so each batch
     * is consumed once.
     */
    public void consumePendingPurchases() {
        consumePurchases(pendingPurchases);
        pendingPurchases = null;
    }


    /**
     * Only in-app purchases whose SKU contains the tier prefix are consumed; every other purchase
     * stays owned.
     */
    public void consumePurchase(Purchase purchase) {
        Logger.logVerbose(TAG, "Starting consume of purchase:" + purchase.getSku());

        if (purchase.getItemType().equals("inapp")
                && purchase.getSku().contains("com.triactivemedia.")) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            consumePurchases(purchases);
        }
    }

    /**
     * Consumption is fire-and-forget: the completion callback only logs, and a busy or unready
     * helper is just logged.
     */
    public void consumePurchases(List<Purchase> purchases) {
        Logger.logVerbose(TAG, "Starting consume purchases");
        try {
            billingHelper.consumeAsync(purchases, new BillingHelper.ConsumeMultiFinishedListener() {
                @Override
                public void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results) {
                    Logger.logVerbose(TAG, "Consume purchases complete");
                }
            });
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (BillingHelper.AsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * The helper is disposed only if setup finished, and any error from dispose is ignored;
     * clearing both fields lets a later setUpBilling build a new helper.
     */
    public void dispose() {
        try {
            if (billingHelper != null && setupDone){
                billingHelper.dispose();
            }
        } catch (Exception ex){
        }
        billingHelper = null;
        setupDone = false;
    }

    @Override
    public void requestProductDataForIssues(ArrayList<Issue> issues) {
        Logger.logVerbose(TAG, "Creating list of issues to get IAP details for");
        List<String> purchaseStrings = new ArrayList<>();
        for (Issue issue : issues) {
            if (issue.getAndroidInAppPurchaseString() != null
                    && !issue.getAndroidInAppPurchaseString().equals("")
                    && !issue.getAndroidInAppPurchaseString().equals("null")) {
                purchaseStrings.add(issue.getAndroidInAppPurchaseString());
            }
        }
        queryIssueDetails(purchaseStrings);
    }

    /**
     * Defers the query when setup is unfinished or the helper is busy; only the latest SKU list is
     * kept, so an earlier deferred request is replaced.
     */
    private void queryIssueDetails(final List<String> skus) {
        if (!setupDone) {
            this.pendingIssueSkus = skus;
            pendingIssueQuery = true;
        } else {
            Logger.logVerbose(TAG, skus.toString());
            Logger.logVerbose(TAG, "Creating the listener for the issue IAP info");
            // Forwards the inventory without checking the result, so the listener must cope with a
            // failed query.
            BillingHelper.InventoryListener mQueryFinishedListener = new BillingHelper.InventoryListener() {
                @Override
                public void onQueryFinished(BillingResult result, Inventory inv) {
                    if (inventoryListener != null) {
                        Logger.logVerbose(TAG, "Received IAP info");
                        inventoryListener.onInventoryReceived(inv);
                    }
                }
            };
            if (setupDone) {
                Logger.logVerbose(TAG, "Starting async process to get IAP info");
                try {
                    billingHelper.queryInventoryAsync(true, skus, null, mQueryFinishedListener);
                    // Cleared only once the async query has actually started.
                    pendingIssueQuery = false;
                } catch (IllegalStateException e) {
                    pendingIssueQuery = true;
                    pendingIssueSkus = skus;
                } catch (BillingHelper.AsyncInProgressException e) {
                    e.printStackTrace();
                    pendingIssueQuery = true;
                    pendingIssueSkus = skus;
                }
            } else {
                pendingIssueQuery = true;
                pendingIssueSkus = skus;
            }
        }
    }


    @Override
    public void requestSubscriptionProductData(ArrayList<SubsInfoAppData> subscriptionsInfoAppDataArray) {
        if (subscriptionsInfoAppDataArray != null) {
            List<String> subSkus = new ArrayList<>();
            List<String> creditSubSkus = new ArrayList<>();
            for (SubsInfoAppData sub : subscriptionsInfoAppDataArray) {
                if (sub.isAutorenewable()) {
                    subSkus.add(sub.getInAppPurchaseString());
                } else {
                    creditSubSkus.add(sub.getInAppPurchaseString());
                }
            }

            BillingHelper.InventoryListener mQueryFinishedListener = new BillingHelper.InventoryListener() {
                @Override
                public void onQueryFinished(BillingResult result, Inventory inv) {
                    if (inventoryListener != null) {
                        inventoryListener.onSubscriptionInventoryReceived(inv);
                    }
                }
            };
            if (setupDone) {
                try {
                    billingHelper.queryInventoryAsync(true, creditSubSkus, subSkus, mQueryFinishedListener);
                } catch (BillingHelper.AsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void restorePurchases() {

    }

    @Override
    public void onRefresh() {
        if (inventoryListener != null) {
            inventoryListener.onInventoryReceived(null);
        }

        if (!setupDone) {
            pendingSubscriptionQuery = true;
        } else {
            // query price tiers 1 to 65 and store their prices
            List<String> skus = new ArrayList<>();
            for (int i = 1; i < 66; i++) {
                skus.add("com.triactivemedia.tier" + i);
            }
            BillingHelper.InventoryListener queryFinishedListener = new BillingHelper.InventoryListener() {
                @Override
                public void onQueryFinished(BillingResult result, Inventory inv) {
                    // A failed query saves no prices and does not call the listener.
                    if (result.isSuccess()) {
                        Logger.logVerbose(TAG, "Received IAP info");
                        for (String sku : skus) {
                            SkuDetails skuDetails = inv.getSkuDetails(sku);
                            if (skuDetails != null) {
                                IapPriceStore.saveString(context, skuDetails.getProductId(),
                                        skuDetails.getPrice());
                            }
                        }

                        if (inventoryListener != null) {
                            inventoryListener.onInventoryReceived(inv);
                        }
                    }
                }
            };

            try {
                billingHelper.queryInventoryAsync(true, skus, null, queryFinishedListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Single-SKU lookup for callers with their own listener; before setup or while the helper is
     * busy the listener is never called.
     */
    protected void querySkuDetails(String sku, BillingHelper.InventoryListener queryFinishedListener) {
        if (setupDone) {
            List<String> skus = new ArrayList<>();
            skus.add(sku);
            try {
                billingHelper.queryInventoryAsync(true, skus, null, queryFinishedListener);
            } catch (BillingHelper.AsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success goes to verifyPurchase as a non-restore. Failures branch on the response code as
     * their log lines say: already owned (7) alone calls onPurchaseFailed, user cancel (-1005) is
     * silent, and unavailable (4, 5) or any other code shows the message only when
     * showSuccessScreen is true.
     */
    private BillingHelper.PurchaseFinishedListener createPurchaseListener(final boolean showSuccessScreen) {
        return new BillingHelper.PurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                if (result.isSuccess()) {
                    Logger.logVerbose(TAG, "Purchase success");
                    verifyPurchase(purchase, false, showSuccessScreen);
                } else {
                    Logger.logVerbose(TAG, "Purchase failure");
                    DialogUtils.dismissProgress();
                    if (result.getResponse() == 7) {
                        Logger.logVerbose(TAG, "Item already owned");
                        if (inventoryListener != null) {
                            inventoryListener.onPurchaseFailed();
                        }
                    } else if (result.getResponse() == -1005) {
                        Logger.logVerbose(TAG, "User cancelled");
                    } else if (result.getResponse() == 4
                            || result.getResponse() == 5) {
                        Logger.logVerbose(TAG, "Item unavailable");

                        if (showSuccessScreen) {
                            DialogUtils.showMessageWithDetails(context, result.getMessage());
                        }
                    } else {
                        Logger.logVerbose(TAG, "Other error: " + result.getMessage());
                        if (showSuccessScreen) {
                            DialogUtils.showMessageWithDetails(context, result.getMessage());
                        }
                    }
                }
            }
        };
    }

    private void hideProgress() {
        DialogUtils.dismissProgress();
    }

    /**
     * Runs only after the server accepted the purchase. Credit purchases are consumed and reported
     * through onSubscriptionResult, "subs" through onAutoSubComplete, and anything else through
     * onPurchaseResult with tier SKUs consumed afterwards. An exception shows the generic error
     * and returns before any completion event is sent.
     */
    private void onPurchaseComplete(Purchase purchase, boolean showSuccessScreen, @Nullable Issue issue) {
        Logger.logVerbose(TAG, "purchaseComplete. Getting id");
        DialogUtils.showLoading(context);
        try {
            String sku = purchase.getSku();
            // The credit check must come first, since a credit purchase is also an in-app tier
            // item and would otherwise be handled as a single issue.
            if (sku.startsWith("com.triactivemedia.tier") && purchase.getDeveloperPayload().startsWith(CREDIT_PREFIX)) {
                Log.v(TAG, "Complete purchase of acme credit subscription");
                consumePurchase(purchase);
                onSubscriptionResult(true, showSuccessScreen);
                Analytics.getInstance(context).trackCreditPurchase(subsInfo, purchase);
            } else if (purchase.getItemType().equals("subs")) {
                Log.v(TAG, "Complete purchase of monthly sub");
                onAutoSubComplete(context, showSuccessScreen);
                Analytics.getInstance(context).trackSubscriptionPurchase(autoSubBundle, purchase, context);
            } else {
                Log.v(TAG, "Complete purchase of single issue");
                onPurchaseResult(purchase.getSku(), true, false, false, showSuccessScreen, issue);
                if (sku.startsWith("com.triactivemedia.tier")) {
                    consumePurchase(purchase);
                }

                Analytics.getInstance(context).trackIssuePurchase(issue, purchase);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showGenericError(context);
            DialogUtils.dismissProgress();
            return;
        }
        // Sends the completion event with the same three-way split; errors here are ignored so
        // analytics cannot undo a completed purchase.
        try {
            if (purchase.getSku().startsWith("com.triactivemedia.tier") && purchase.getDeveloperPayload().startsWith(CREDIT_PREFIX)) {
                GoogleAnalyticsHelper.sendEvent(context, "InAppPurchasing", "Subscription", "Subscription - " + subsInfo.getNumberOfIssues() + " Months - Complete");
            } else if (purchase.getItemType().equals("subs")) {
                GoogleAnalyticsHelper.sendEvent(context, "InAppPurchasing", "Subscription", "Subscription - " + (autoSubBundle.isAutorenewable() ? (autoSubBundle.getNumberOfMonths() + " Months") : (autoSubBundle.getNumberOfIssues() + " Issues")) + " - Complete");
            } else {
                GoogleAnalyticsHelper.sendEvent(context, "InAppPurchasing", "Issue", "Issue - Paid - Complete");
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows the loading dialog and sends the purchase to the server endpoint for its kind. On
     * acceptance a restore only hides progress, otherwise onPurchaseComplete runs; rejection or a
     * network error builds a -1003 result only for its message, shown when showSuccessScreen is
     * true.
     */
    private void verifyPurchase(final Purchase purchase, final boolean isRestore, final boolean showSuccessScreen) {
        DialogUtils.showLoading(context);
        MagazineApi serverVolley = MagazineApi.getInstance(context);
        Logger.logVerbose(TAG, "Developer payload: " + purchase.getDeveloperPayload());

        if (purchase.getSku().startsWith("com.triactivemedia.tier") && purchase.getDeveloperPayload().startsWith(CREDIT_PREFIX)) {
            Logger.logVerbose(TAG, "Starting credit subscription purchase");
            // payload format: credit_<titleGuid>titlesubid=<subscriptionId>
            String developerPayload = purchase.getDeveloperPayload();
            // For "credit_abctitlesubid=42", titleGuid runs from index 7 up to the "titlesubid="
            // marker ("abc"), and the id string is what follows it ("42"); a non-numeric tail
            // makes Integer.valueOf throw before any request is sent.
            String titleGuid = developerPayload.substring(CREDIT_PREFIX.length(), developerPayload.indexOf(TITLE_SUB_ID_KEY));
            String subscriptionIdString = developerPayload.substring(developerPayload.indexOf(TITLE_SUB_ID_KEY) + TITLE_SUB_ID_KEY.length());

            serverVolley.createCreditBaseSubscription(titleGuid, Integer.valueOf(subscriptionIdString), purchase.getOrderId(), purchase.getToken(),
                    new Response.Listener<BaseJsonResponse>() {
                        @Override
                        public void onResponse(BaseJsonResponse response) {
                            DialogUtils.dismissProgress();
                            if (response != null && response.success) {
                                Logger.logInfo("MagClonerPurchase", "Credit subscription purchase success");
                                if (isRestore) {
                                    hideProgress();
                                } else {
                                    onPurchaseComplete(purchase, showSuccessScreen, null);
                                }
                            } else {
                                Logger.logInfo("MagClonerPurchase", "Credit subscription purchase verification failed");
                                BillingResult result = new BillingResult(-1003, "Signature verification failed for sku " + purchase.getSku());
                                if (showSuccessScreen) {
                                    DialogUtils.showMessageWithDetails(context, result.getMessage());
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogUtils.dismissProgress();
                            Logger.logInfo("MagClonerPurchase", "Credit subscription purchase verification failed");

                            BillingResult result = new BillingResult(-1003, "Signature verification failed for sku " + purchase.getSku());
                            if (showSuccessScreen) {
                                DialogUtils.showMessageWithDetails(context, result.getMessage());
                            }
                        }
                    });
        } else if (purchase.getItemType().equals("subs")) {

            Logger.logVerbose("MagClonerPurchase", "Starting subscription verification");
            String packageName = context.getPackageName();

            Logger.logVerbose(TAG, "Starting auto sub purchase");
            // Auto-renewing subscriptions are checked from payload, signature, original JSON,
            // package name and SKU rather than from order id and token.
            serverVolley.createAutoRenewableSubscription(purchase.getDeveloperPayload(),
                    purchase.getSignature(), purchase.getOriginalJson(), packageName, purchase.getSku(),
                    new Response.Listener<BaseJsonResponse>() {
                        @Override
                        public void onResponse(BaseJsonResponse response) {
                            DialogUtils.dismissProgress();
                            if (response != null && response.success) {
                                Logger.logInfo("MagClonerPurchase", "Autosub purchase success");
                                if (isRestore) {
                                    hideProgress();
                                } else {
                                    onPurchaseComplete(purchase, showSuccessScreen, null);
                                }
                            } else {
                                Logger.logInfo("MagClonerPurchase", "Autosub purchase verification failed");

                                BillingResult result = new BillingResult(-1003, "Signature verification failed for sku " + purchase.getSku());
                                if (showSuccessScreen) {
                                    DialogUtils.showMessageWithDetails(context, result.getMessage());
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogUtils.dismissProgress();
                            Logger.logInfo("MagClonerPurchase", "Autosub purchase verification failed");

                            BillingResult result = new BillingResult(-1003, "Signature verification failed for sku " + purchase.getSku());
                            if (showSuccessScreen) {
                                DialogUtils.showMessageWithDetails(context, result.getMessage());
                            }
                        }
                    });
        } else {
            Logger.logVerbose(TAG, "Starting issue verification");

            // Single issues are checked by order id and token; the issue in the server response is
            // what onPurchaseComplete reports and tracks.
            serverVolley.purchaseIssue(purchase.getOrderId(), purchase.getToken(), new Response.Listener<PurchaseIssueResponse>() {
                @Override
                public void onResponse(PurchaseIssueResponse response) {
                    DialogUtils.dismissProgress();
                    if (response != null && response.success) {
                        Logger.logInfo("MagClonerPurchase", "Single issue purchase success");
                        if (isRestore) {
                            hideProgress();
                        } else {
                            onPurchaseComplete(purchase, showSuccessScreen, response.getIssue());
                        }
                    } else {
                        Logger.logInfo("MagClonerPurchase", "Single issue purchase verification failed");
                        BillingResult result = new BillingResult(-1003, "Signature verification failed for sku " + purchase.getSku());
                        if (showSuccessScreen) {
                            DialogUtils.showMessageWithDetails(context, result.getMessage());
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogUtils.dismissProgress();
                    Logger.logInfo("MagClonerPurchase", "Single issue purchase verification failed");
                    BillingResult result = new BillingResult(-1003, "Signature verification failed for sku " + purchase.getSku());
                    if (showSuccessScreen) {
                        DialogUtils.showMessageWithDetails(context, result.getMessage());
                    }
                }
            });
        }
    }

}
