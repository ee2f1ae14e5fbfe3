/*
 * Fetches Google Play prices and restores Google purchases for the store screen, using the handler
 * returned by GooglePurchasing.getInstance as the inherited purchaseHandler. Inventory arrives
 * through the InventoryListener methods. Issue inventory sets each issue's display price, micros
 * and currency locale, saves them to IapPriceStore and redraws the whole screen. Subscription
 * inventory does the same for subscription entries and redraws only the subscription options.
 * Activity results are first offered to the billing helper, and a failed purchase or a user change
 * triggers a restore followed by a server reload of the home layout.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.content.Intent;
import android.util.Log;

import com.dorvavo.magclonerbase.billingutils.Inventory;
import com.dorvavo.magclonerbase.billingutils.SkuDetails;
import com.dorvavo.magclonerbase.purchasing.BasePurchaseHandler;
import com.dorvavo.magclonerbase.purchasing.GooglePurchaseRestorer;
import com.dorvavo.magclonerbase.purchasing.GooglePurchasing;
import com.dorvavo.magclonerbase.purchasing.IapPriceStore;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;

public class GoogleStoreFragment extends HomeStoreFragment implements GooglePurchasing.InventoryListener {

    private static final String TAG = "FragmentPmStoreTitleGoogle";

    @Override
    protected BasePurchaseHandler createPurchaseHandler() {
        // Passes the fragment as both listener arguments along with its current activity; callers
        // in the base class and in this class store the result in purchaseHandler.
        return GooglePurchasing.getInstance(context, null, getActivity(), this, this, null);
    }

    /**
     * Casts the inherited purchaseHandler to GooglePurchasing; the callers in this class set
     * purchaseHandler before calling it.
     */
    private GooglePurchasing getGooglePurchasing() {
        if(purchaseHandler == null) {
            createPurchaseHandler();
        }
        return (GooglePurchasing) purchaseHandler;
    }

    @Override
    public void onPurchaseFailed() {
        // A failed purchase takes the same path as a user change: a restore when online, then a
        // home layout reload.
        onUserChanged();
    }

    @Override
    public void onInventoryReceived(Inventory inventory) {
        Logger.logVerbose(TAG, "Recieved IAP inventory");
        // Issues whose purchase string has no SKU details keep their previous price; the screen is
        // redrawn once after the loop, and not at all if the inventory or the issue list is null.
        if (inventory != null && issues != null) {
            Logger.logVerbose(TAG, "Looping through IAPs and issues");
            for (Issue issue : issues) {
                SkuDetails skuDetails = inventory.getSkuDetails(issue.getAndroidInAppPurchaseString());
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    issue.setHumanPrice(price);
                    issue.setPriceMicros(skuDetails.getPriceMicros());
                    issue.setCurrencyLocale(skuDetails.getCurrencyLocale());
                    IapPriceStore.savePrice(context,
                                                   issue.getAndroidInAppPurchaseString(),
                                                   skuDetails.getPrice(), skuDetails.getPriceMicros(),
                                               skuDetails.getCurrencyLocale());
                }
            }
            refreshContent();
        }
    }

    @Override
    public void onSubscriptionInventoryReceived(Inventory inventory) {
        Logger.logVerbose(TAG, "Received Subscription inventory");
        if (inventory != null) {
            try {
                // A null subscriptions object or list throws inside the try, and that exception is
                // caught and printed, so no options are redrawn.
                for (SubsInfoAppData subsObject : subscriptions.getSubsInfoAppData()) {
                    SkuDetails skuDetails = inventory.getSkuDetails(subsObject.getInAppPurchaseString());
                    if (skuDetails != null) {
                        subsObject.setHumanPrice(skuDetails.getPrice());
                        subsObject.setPriceMicros(skuDetails.getPriceMicros());
                        subsObject.setCurrencyLocale(skuDetails.getCurrencyLocale());
                        // Cached under the subscription id rather than the purchase string used
                        // for the lookup, because HomeStoreFragment.updateSubscriptionPrices reads
                        // the human price and currency locale back by subscription id.
                        IapPriceStore.savePrice(context,
                                                       subsObject.getSubscriptionId(),
                                                       skuDetails.getPrice(),
                                                       skuDetails.getPriceMicros(),
                                                       skuDetails.getCurrencyLocale());
                    }
                }
                showSubscriptionOptions();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d("GoogleHomeFragment", "onActivityResult(" + requestCode + "," + responseCode + ","
                + intent);
        // The billing helper gets the result first; results it does not claim, and any exception
        // raised while handling, fall through to the base implementation.
        try {
            if(purchaseHandler == null) {
                purchaseHandler = createPurchaseHandler();
            }
            if (!getGooglePurchasing().billingHelper.handleActivityResult(requestCode, responseCode,
                                                            intent)) {
                super.onActivityResult(requestCode, responseCode, intent);
            } else {
                Log.d("billing", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            super.onActivityResult(requestCode, responseCode, intent);
        }
    }

    @Override
    public void onUserChanged() {
        if (!appSettings.isOnline()) {
            DialogUtils.showToastLimit(context);
            return;
        }
        if(purchaseHandler == null) {
            purchaseHandler = createPurchaseHandler();
        }
        // The home layout is reloaded from the server, with errors shown, only after the restore
        // reports that it has finished.
        getGooglePurchasing().restorePurchases(new GooglePurchaseRestorer.RestoreCallback() {
            @Override
            public void onRestoreFinished() {
                loadHomeLayout(true, true);
            }
        });
    }
}
