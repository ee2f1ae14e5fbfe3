/*
 * Connects the branded home screen to Google Play billing through a GooglePurchasing instance that
 * setupSpecials obtains again on every resume or on demand. Price queries are sent only once
 * billing setup is done, and onSetupComplete sends them if none went out earlier. Subscription
 * prices are first filled from IapPriceStore so the options can show at once. The inventory
 * callbacks then overwrite the models and the cache, rebuild the lists and report to the base
 * class through showFreeTrialText and loadPrintSubs. Each purchase first asks the server through
 * subscriptionRepository and shows a toast if that check fails. The pricesRequested flag survives
 * state saves.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.billingutils.Inventory;
import com.dorvavo.magclonerbase.billingutils.SkuDetails;
import com.dorvavo.magclonerbase.purchasing.GooglePurchaseRestorer;
import com.dorvavo.magclonerbase.purchasing.GooglePurchasing;
import com.dorvavo.magclonerbase.purchasing.IapPriceStore;
import com.dorvavo.magclonerbase.push.google.GcmPushRegistrar;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;

public class GoogleHomeFragment extends BrandedHomeBaseFragment implements GooglePurchasing.SetupListener, GooglePurchasing.InventoryListener {
    private static final String TAG7 = "GoogleHome";
    /**
     * Bundle key under which pricesRequested is saved and restored.
     */
    private static final String KEY_REQUESTED_PRICES = "requestedprices";

    private GooglePurchasing billing;
    /**
     * Records that a live price query was sent, so onSetupComplete does not repeat it; saved across
     * state restores.
     */
    private boolean pricesRequested;

    @Override
    protected void updateIssuePrices() {
        super.updateIssuePrices();

        if (!userState.skipIssuePrices()) {
            Logger.logVerbose(TAG7, "Starting get issue prices");

            if (billing == null) {
                setupSpecials();
            }

            // Before billing setup completes nothing is requested and pricesRequested stays false,
            // so onSetupComplete can retry later.
            if (billing.isSetupDone()) {
                billing.requestProductDataForIssues(issues);
                pricesRequested = true;
            }
        }
    }

    @Override
    protected void updateSubscriptionPrices() {
        // Cached values are applied before any billing call. An exception while applying them is
        // only printed, so the live request below still runs.
        if (subscriptions != null) {
            try {
                for (SubsInfoAppData subsObject : subscriptions.getSubsInfoAppData()) {
                    subsObject.setHumanPrice(IapPriceStore.getHumanPrice(context, subsObject.getSubscriptionId()));
                    subsObject.setPriceMicros(IapPriceStore.getPriceMicros(context, subsObject.getSubscriptionId()));
                    subsObject.setCurrencyLocale(IapPriceStore.getCurrencyLocale(context, subsObject.getSubscriptionId()));
                }
                showSubscriptionOptions();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (billing == null) {
                setupSpecials();
            }

            // As with issues, nothing is sent before setup completes, which leaves onSetupComplete
            // to retry.
            if (billing.isSetupDone()) {
                billing.requestSubscriptionProductData(subscriptions.getSubsInfoAppData());
                pricesRequested = true;
            }
        }
    }

    private void setupSpecials() {
        // Fetched again on every call; this fragment is passed as each of the listener arguments.
        billing = GooglePurchasing.getInstance(context, null, getActivity(), this, this, this);
    }

    @Override
    public void purchaseSubscription(final SubsInfoAppData sub) {
        // The purchase starts only after a successful server check. A failed check or a network
        // error only shows the retry toast.
        subscriptionRepository.checkServer(
                new Response.Listener<BaseJsonResponse>() {
                    @Override
                    public void onResponse(BaseJsonResponse resultObject) {
                        if (resultObject.success) {
                            if (billing == null) {
                                setupSpecials();
                            }

                            // Auto-renewing subscriptions go through the billing flow; others go
                            // to onSubscriptionPurchased with the magazine and skip the store
                            // purchase screen.
                            if (sub.isAutorenewable()) {
                                billing.purchaseSubscription(sub);
                            } else {
                                billing.onSubscriptionPurchased(sub, magazine);
                            }
                        } else {
                            enableSpecialsDrag();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        enableSpecialsDrag();
                    }
                }
        );
    }

    @Override
    public void onUserChanged() {
        if (!appSettings.isOnline()) {
            DialogUtils.showToastLimit(context);
        } else {
            if (billing == null) {
                setupSpecials();
            }

            billing.restorePurchases(
                    new GooglePurchaseRestorer.RestoreCallback() {
                        @Override
                        public void onRestoreFinished() {
                            // Reloads the home layout after the restore so ownership changes are
                            // shown.
                            loadHomeLayout(true, true);
                        }
                    }
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupSpecials();
    }

    @Override
    public void purchaseIssue(final Issue issue) {
        subscriptionRepository.checkServer(
                new Response.Listener<BaseJsonResponse>() {
                    @Override
                    public void onResponse(BaseJsonResponse resultObject) {
                        if (resultObject.success) {
                            if (billing == null) {
                                setupSpecials();
                            }
                            billing.purchaseIssue(context, issue, issue.getAndroidInAppPurchaseString());
                        } else {
                            enableSpecialsDrag();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        enableSpecialsDrag();
                    }
                }
        );
    }

    @Override
    public void onPurchaseFailed() {
        // A failed purchase runs a restore, which refreshes ownership from the store.
        onUserChanged();
    }

    private void enableSpecialsDrag() {
        Toast.makeText(context, "Problem starting purchase, please try again", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInventoryReceived(Inventory inventory) {
        try {
            Logger.logVerbose(TAG7, "Recieved IAP inventory");
            // This early return also skips showFreeTrialText, so the tour gate stays closed for
            // this call. A caught IllegalStateException, by contrast, still reaches
            // showFreeTrialText.
            if (inventory == null || issues == null) {
                return;
            }
            Logger.logVerbose(TAG7, "Looping through IAPs and issues");
            for (Issue issue : issues) {
                SkuDetails skuDetails = inventory.getSkuDetails(issue.getAndroidInAppPurchaseString());
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    issue.setHumanPrice(price);
                    issue.setPriceMicros(skuDetails.getPriceMicros());
                    issue.setCurrencyLocale(skuDetails.getCurrencyLocale());
                    // Cached under the purchase string used for lookup, with price, micros and
                    // currency locale.
                    IapPriceStore.savePrice(context, issue.getAndroidInAppPurchaseString(), skuDetails.getPrice(), skuDetails.getPriceMicros(), skuDetails.getCurrencyLocale());
                }
            }
            updateLatestIssue();
            setupIssueLists();
            showSubscriptionOptions();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        showFreeTrialText();
    }

    @Override
    public void onSubscriptionInventoryReceived(Inventory inventory) {
        Logger.logVerbose(TAG7, "Received Subscription inventory");

        // A null inventory still reaches loadPrintSubs, so subscription prices count as handled
        // even when none arrived.
        if (inventory != null) {
            try {
                for (SubsInfoAppData subsObject : subscriptions.getSubsInfoAppData()) {
                    SkuDetails skuDetails = inventory.getSkuDetails(subsObject.getInAppPurchaseString());
                    if (skuDetails != null) {
                        subsObject.setHumanPrice(skuDetails.getPrice());
                        subsObject.setPriceMicros(skuDetails.getPriceMicros());
                        subsObject.setCurrencyLocale(skuDetails.getCurrencyLocale());
                        // The SKU is looked up by the purchase string but cached under the
                        // subscription id, which is the key updateSubscriptionPrices reads back.
                        IapPriceStore.savePrice(context, subsObject.getSubscriptionId(), skuDetails.getPrice(), skuDetails.getPriceMicros(), skuDetails.getCurrencyLocale());
                    }
                }
                showSubscriptionOptions();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        loadPrintSubs();
    }

    @Override
    protected void onIssueDataLoaded() {
    }

    @Override
    protected void updateTopPadding() {
    }

    @Override
    protected void computeScrollDelta() {
        // Called by the base class only on a fresh creation.
        GcmPushRegistrar gcmSetup = new GcmPushRegistrar(getActivity());
        gcmSetup.register();
    }

    @Override
    protected void onIssueConfirmed(Issue issue) {
        if (billing == null) {
            setupSpecials();
        }

        billing.claimIssue(issue);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GoogleHomeFragment", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        try {
            if (billing == null) {
                setupSpecials();
            }

            // The billing helper handles the result first. Results it does not claim, or any
            // exception on the way, go to the base class, which handles the welcome tour results.
            if (!billing.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("billing", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSetupComplete() {
        // Skips the retry when a query already went out, including one recorded before a state
        // restore.
        if (!pricesRequested) {
            if (issues != null) {
                updateIssuePrices();
            }

            if (subscriptions != null) {
                updateSubscriptionPrices();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_REQUESTED_PRICES, pricesRequested);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // The flag is read before delegating, so it is already set when the superclass restore
        // runs.
        pricesRequested = savedInstanceState.getBoolean(KEY_REQUESTED_PRICES);
        super.restoreState(savedInstanceState);
    }
}
