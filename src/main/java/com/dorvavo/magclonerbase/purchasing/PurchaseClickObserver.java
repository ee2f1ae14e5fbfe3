/*
 * Receives Amazon in-app purchasing results and turns each receipt into a call to the magazine
 * server, then reports the outcome to the AmazonPurchaseListener. One shared instance exists, and
 * getInstance overwrites its context, callback, tracker and user-id listener on every call, so the
 * latest caller receives results. A purchase response fulfills one receipt and reports it. A
 * purchase-updates response fulfills every listed receipt in restore mode, counting finished
 * server calls and reporting completion when the count matches. Issue receipts are sent with the
 * issue set through setIssue, or one built from the receipt SKU.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;

import java.util.List;

public class PurchaseClickObserver implements PurchasingListener {

    /**
     * Shared by every getInstance caller and created on the first call.
     */
    private static PurchaseClickObserver instance;
    /**
     * receiptCount and fulfilledCount track one restore: handlePurchaseUpdates sets them, and each
     * finished server call, success or error, advances fulfilledCount.
     */
    private int receiptCount;
    private int fulfilledCount;
    private AmazonPurchaseListener callback;

    /**
     * Issue for the pending purchase; once built from a receipt SKU, it stays set until setIssue
     * replaces it.
     */
    private Issue issue;
    private SubsInfoAppData subsInfo;
    private AnalyticsReporter tracker;
    private static final String logTag = "Amazon-IAP";
    private Context context;
    private AmazonUserIdCallback listener;

    public static PurchaseClickObserver getInstance(Context context,
                                                    AmazonPurchaseListener callback,
                                                    AnalyticsReporter tracker,
                                                    AmazonUserIdCallback listener) {
        // The first call constructs the instance; later calls overwrite all four references on it,
        // null values included.
        if (instance == null) {
            instance = new PurchaseClickObserver(context, callback, tracker, listener);
        } else {
            instance.context = context;
            instance.callback = callback;
            instance.tracker = tracker;
            instance.listener = listener;
        }
        return instance;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public void setSubsInfo(SubsInfoAppData subsInfo) {
        this.subsInfo = subsInfo;
    }


    private PurchaseClickObserver(Context context,
                                  AmazonPurchaseListener callback,
                                  AnalyticsReporter tracker,
                                  AmazonUserIdCallback listener) {
        this.context = context;
        this.callback = callback;
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        Logger.logVerbose(logTag, "onUserDataResponse");
        Logger.logVerbose(logTag, userDataResponse.toString());

        // Only a successful response reaches the listener; FAILED and NOT_SUPPORTED are ignored,
        // so onUserId is not called for them.
        switch(userDataResponse.getRequestStatus()) {
            case SUCCESSFUL:
                if(listener!=null){
                    listener.onUserId(userDataResponse.getUserData().getUserId());
                }
                break;
            case FAILED:
                break;
            case NOT_SUPPORTED:
                break;
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        Logger.logVerbose(logTag, "onProductDataResponse");
        Logger.logVerbose(logTag, productDataResponse.toString());

        // The response is passed on whatever its status; the callback is used without a null check
        // here, so it must already be set.
        callback.onProductData(productDataResponse);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        Logger.logVerbose(logTag, "onPurchaseResponse");
        Logger.logVerbose(logTag, purchaseResponse.toString());
        // The loading dialog is shown for every status, before the switch runs.
        DialogUtils.showLoading(context);

        handlePurchaseResponse(purchaseResponse);
    }

    private void handlePurchaseResponse(PurchaseResponse purchaseResponse) {
        final Receipt receipt = purchaseResponse.getReceipt();
        switch(purchaseResponse.getRequestStatus()){
            case SUCCESSFUL:
                // With restoring false, the server result goes to the callback and, on issue
                // success, fulfillment is confirmed to Amazon.
                fulfillReceipt(receipt, false);
                break;
            case FAILED:
                Logger.logVerbose(logTag, "Failed purchase for request");
                // A failed response may carry no receipt, so analytics are recorded only when one
                // exists; the tracker is used without a null check on this path.
                if(receipt!=null){
                    switch(receipt.getProductType()){
                        case ENTITLED:
                            tracker.trackPurchaseFailed(receipt.getSku());
                            tracker.trackSubscribeFailed();
                            break;
                        case SUBSCRIPTION:
                            tracker.trackSubscribeFailed();
                            break;
                    }
                }
                if(callback!=null) callback.onPurchaseFailed();
                break;
            case INVALID_SKU:
                Logger.logVerbose(logTag, "Invalid Sku for request ");
                if(callback!=null) callback.onPurchaseFailed();
                break;
            case ALREADY_PURCHASED:
                // An item already owned is reported straight to the callback without contacting
                // the server.
                if(callback!=null) callback.onAlreadyPurchased();
                break;
            case NOT_SUPPORTED:
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        handlePurchaseUpdates(purchaseUpdatesResponse);
    }

    private void handlePurchaseUpdates(PurchaseUpdatesResponse response) {
        List<Receipt> receipts = response.getReceipts();

        // The counters are reset for each updates response; e.g. 3 receipts set receiptCount to 3,
        // and completion is reported when the third server call returns with any outcome.
        receiptCount = receipts.size();
        fulfilledCount = 0;
        Logger.logVerbose(logTag,"Receipts to fulfill: " + receiptCount);

        // With no receipts there are no server calls to wait for, so completion is reported at
        // once with false.
        if(receiptCount == 0){
            if(callback!=null) callback.onPurchasesRestored(false);
            DialogUtils.dismissProgress();
        } else {
            for(Receipt r: receipts){
                fulfillReceipt(r, true);
            }
        }
    }

    private void fulfillReceipt(final Receipt receipt, final boolean restoring) {

        final MagazineApi dataVolley = MagazineApi.getInstance(context);
        // ENTITLED and CONSUMABLE share the issue path and SUBSCRIPTION goes to subscription
        // creation; any other type makes no call.
        switch (receipt.getProductType()) {
            case ENTITLED: // Item Type = Issue
            case CONSUMABLE:
                // A missing issue is built from the receipt SKU and stored in the field, so later
                // receipts reuse it until setIssue changes it.
                if(issue == null){
                    issue = new Issue(receipt.getSku());
                }
                dataVolley.purchaseAmazonIssue(issue, receipt.getReceiptId(), false, new Response.Listener<PurchaseIssueResponse>() {
                    @Override
                    public void onResponse(PurchaseIssueResponse response) {
                        // During a restore the response content is ignored: success and failure
                        // both count as finished, and no per-receipt callback or fulfillment
                        // notice is sent.
                        if(restoring){
                            incrementFulfilledCount();
                            notifyIfAllFulfilled();
                            return;
                        }
                        if(response!=null && response.success){
                            if(callback!=null) callback.onIssueReceipt(receipt, response.getIssue());
                            // Amazon is told the receipt is fulfilled only after the server
                            // accepted it and the callback ran; a failed server call leaves it
                            // unfulfilled.
                            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                        } else {
                            if(callback!=null) callback.onPurchaseFailed();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(restoring){
                            incrementFulfilledCount();
                            notifyIfAllFulfilled();
                        } else {
                            if (callback != null) callback.onPurchaseFailed();
                        }
                    }
                });
                break;
            case SUBSCRIPTION: // Item type should always be Subscription
                // Subscription receipts are registered by SKU and receipt id; unlike issues, no
                // fulfillment notice is sent to Amazon afterwards.
                dataVolley.createAmazonSubscription(receipt.getSku(), receipt.getReceiptId(), new Response.Listener<BaseJsonResponse>() {
                    @Override
                    public void onResponse(BaseJsonResponse response) {
                        if(restoring){
                            incrementFulfilledCount();
                            notifyIfAllFulfilled();
                            return;
                        }

                        if(response!=null && response.success){
                            if(callback!=null) callback.onSubscriptionReceipt(receipt);
                        } else {
                            if(callback!=null) callback.onPurchaseFailed();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(restoring){
                            incrementFulfilledCount();
                            notifyIfAllFulfilled();
                        } else {
                            if (callback != null) callback.onPurchaseFailed();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Synchronized on the instance, like notifyIfAllFulfilled, so the increment and the check
     * share one lock; each server callback calls them in this order.
     */
    private synchronized void incrementFulfilledCount() {
        fulfilledCount++;
    }

    protected synchronized void notifyIfAllFulfilled() {
        // Equality rather than greater-or-equal, so completion fires on the call that brings the
        // count up to receiptCount; e.g. with 2 receipts the first callback sees 1 of 2 and waits,
        // and the second sees 2 and reports true.
        if (fulfilledCount == receiptCount) {
            if(callback!=null) callback.onPurchasesRestored(true);
            DialogUtils.dismissProgress();
        }
    }

    /**
     * Receives the Amazon user id after a successful user-data request.
     */
    public interface AmazonUserIdCallback{
        void onUserId(String userId);
    }
}
