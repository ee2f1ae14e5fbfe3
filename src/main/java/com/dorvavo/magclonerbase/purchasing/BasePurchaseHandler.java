/*
 * Base for store-specific purchase handlers. purchaseIssue settles free issues and missing SKUs
 * before a subclass takes over. The store-independent paths claim free issues and spend
 * subscription credits through the magazine server. Subclasses report store outcomes through
 * onPurchaseResult, onSubscriptionResult and onAutoSubComplete, which close the progress dialog,
 * show a success or error dialog, and signal the PurchaseCallbacks listener to reload library or
 * credits. The context, tracker and listener fields are not assigned in this class, so a subclass
 * fills them; context backs every dialog and server call, while a null tracker or listener only
 * skips those notifications.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

public abstract class BasePurchaseHandler {
    protected AnalyticsReporter tracker;
    protected Context context;
    protected SubsInfoAppData subsInfo;
    /**
     * Receives ownership and refresh signals; every use is null-checked, so leaving it unset only
     * suppresses them.
     */
    protected PurchaseCallbacks listener;

    /**
     * Returns true if handled
     */
    public boolean purchaseIssue(final Context context, final Issue issue, String sku){
        // The start event is recorded before the checks, so it is logged even when the issue turns
        // out free or has no SKU.
        if(tracker!=null) tracker.trackPurchaseStart(issue.getName());

        // Free issues never go to the store: purchaseFreeIssue claims them from the server, and
        // returning true tells the subclass to stop.
        if(issue.isFree()){
            //This is free, handle free
            purchaseFreeIssue(issue);
            return true;
        } else if(sku == null){
            //Don't continue processing, 'cancel' the loading dialog
            DialogUtils.dismissProgress();
            // A null SKU stops the flow after closing the caller's loading dialog; true still
            // marks the request as handled so the subclass does nothing more.
            return true;
        }
        //Continue processing in the subclass
        return false;
    }

    public abstract void restorePurchases();
    public abstract void onRefresh();


    public abstract void purchaseSubscription(SubsInfoAppData subsInfo);
    public abstract void onSubscriptionPurchased(SubsInfoAppData subsInfo, Magazine mag);
    public abstract void requestProductDataForIssues(ArrayList<Issue> issues);
    public abstract void requestSubscriptionProductData(ArrayList<SubsInfoAppData> subscriptions);
    /**
     * The default failure handling only closes the progress dialog; subclasses may override it to
     * add more.
     */
    public void onPurchaseFailed() { DialogUtils.dismissProgress(); }


    /**
     * Signals sent after server-confirmed changes: onIssueOwned carries the issue now owned, and
     * the two refresh calls ask the implementer to reload library and credits.
     */
    public interface PurchaseCallbacks {
        void onIssueOwned(Issue issue);
        void onLibraryRefresh();
        void onCreditsRefresh();
    }



    /*
    * No-Platform related issue purchasing methods
    * */

    public void purchaseFreeIssue(final Issue issue) {
        // The free check is repeated because the method is public; a null or paid issue makes the
        // call a silent no-op with no dialog shown.
        if(issue != null && issue.isFree()) {
            GoogleAnalyticsHelper.sendEvent(context, "InAppPurchasing", "Issue", "Issue - Free");
            // The success callback dismisses this dialog before branching on the result.
            DialogUtils.showLoading(context);
            MagazineApi volley = MagazineApi.getInstance(context);
            volley.purchaseFreeAppleIssue(issue.getId(), new Response.Listener<PurchaseIssueResponse>() {
                @Override
                public void onResponse(PurchaseIssueResponse response) {
                    DialogUtils.dismissProgress();
                    // A response that arrives but reports success false gets the same generic
                    // error as a network failure.
                    if (response != null && response.success) {
                        if(listener!=null) {
                            // onIssueOwned fires before onLibraryRefresh; no success dialog is
                            // shown on this free path.
                            listener.onIssueOwned(issue);
                            listener.onLibraryRefresh();
                        }
                    } else {
                        DialogUtils.showGenericError(context);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogUtils.showGenericError(context);
                }
            });
        }
    }


    public void claimIssue(final Issue issue){
        // The issue must be non-null, since its id is read before the request is sent.
        DialogUtils.showLoading(context);
        MagazineApi volley = MagazineApi.getInstance(context);
        volley.purchaseSubscriptionCredit(issue.getId(), new Response.Listener<PurchaseIssueResponse>() {
            @Override
            public void onResponse(PurchaseIssueResponse response) {
                DialogUtils.dismissProgress();
                if(response!=null && response.success){
                    // The dialog uses the issue returned by the server, not the argument, and
                    // wasFree is false, so the paid wording is shown.
                    showIssueSuccessDialog(context, response.getIssue(), false);
                    if(listener!=null){
                        // A successful claim refreshes both library and credits, whereas the free
                        // path refreshes only the library.
                        listener.onLibraryRefresh();
                        listener.onCreditsRefresh();
                    }
                } else {
                    DialogUtils.showGenericError(context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtils.showGenericError(context);
            }
        });
    }




    /*
     * Purchase Callback Handling
     * */

    /**
     * Issue purchase process complete
     */
    protected void onPurchaseResult(String sku, boolean success, boolean isFree, boolean wasCredit, boolean shouldNotify, Issue issue){
        // The progress dialog is closed first so it does not sit behind the success or error
        // dialog shown next.
        DialogUtils.dismissProgress();
        if(success){
            // shouldNotify false skips only the dialog; the refresh signals still go out. For
            // example, success=true, shouldNotify=false and wasCredit=true sends onCreditsRefresh,
            // then onLibraryRefresh.
            if(shouldNotify){
                showIssueSuccessDialog(context, issue, isFree);
            }
            if(wasCredit && listener!=null) listener.onCreditsRefresh();
            if(listener!=null) listener.onLibraryRefresh();
        } else {
            // A NullPointerException raised while showing the error is caught and printed instead
            // of propagating to the subclass.
            try {
                DialogUtils.showGenericError(context);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Subscription purchase process complete
     */
    protected  void onSubscriptionResult(boolean success, boolean shouldNotify) {
        DialogUtils.dismissProgress();
        // Only a result that is both notified and successful shows the subscription dialog; a
        // failure shows nothing here.
        if (shouldNotify){
            onSubPurchaseResult(context, success);
        }
        // Credits are refreshed on every outcome, success or failure, notified or not.
        if(listener!=null) listener.onCreditsRefresh();
    }

    /**
     * Subscription Auto renewal purchase process complete
     */
    protected void onAutoSubComplete(Context context, boolean shouldNotify) {
        // Uses the context parameter rather than the field for its dialog.
        Logger.logVerbose("PurchasingController", "PurchaseAutoSubComplete");
        DialogUtils.dismissProgress();

        // The refresh signals go out before the dialog, so they are sent even if showing it fails.
        if(listener!=null){
            listener.onLibraryRefresh();
            listener.onCreditsRefresh();
        }

        if (shouldNotify){
            // BadTokenException is raised when the context's window can no longer host a dialog,
            // for example after its activity has finished; it is caught and printed so this
            // callback does not crash.
            try{
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.store_autosub_purchase_success)
                        .setTitle(R.string.store_purchase_successful)
                        .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }catch (WindowManager.BadTokenException ex){
                ex.printStackTrace();
            }

        }
    }


    private void onSubPurchaseResult(Context context, boolean success) {
        // Dismisses progress again because it is private and may be reached from any caller; on
        // failure nothing is shown.
        DialogUtils.dismissProgress();

        if (success){
            showSubSuccessDialog(context);
        }
    }



    private void showSubSuccessDialog(Context context) {
        // This dialog is not wrapped in a try block, so a window error here propagates to the
        // caller of onSubscriptionResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.store_sub_purchase_success)
                .setTitle(R.string.store_purchase_successful)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showIssueSuccessDialog(final Context context, final Issue issue, boolean wasFree) {
        // Any exception while building or showing the dialog is printed and swallowed, so a
        // success path never throws from here.
        try {
            DialogUtils.dismissProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if(wasFree){
                builder.setMessage(R.string.store_purchase_success_free)
                        .setTitle(R.string.store_free_successful);
            } else {
                builder.setMessage(R.string.store_purchase_success)
                        .setTitle(R.string.store_purchase_successful);
            }
                builder.setNegativeButton(this.context.getString(R.string.store_button_continue_shopping), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(this.context.getString(R.string.store_button_goto_library),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Go to library hands the issue to onIssueOwned without
                                        // closing the dialog itself, while Continue shopping only
                                        // dismisses.
                                        if(listener!=null) listener.onIssueOwned(issue);
                                    }
                                });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
