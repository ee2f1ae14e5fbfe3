/*
 * Fetches Amazon Appstore prices for the store screen and runs its restore flow through Amazon
 * in-app purchasing. Price lookups use a separately held AmazonPurchaseHandler that is created on
 * first use, while restores use the inherited purchaseHandler built by createPurchaseHandler; both
 * handlers are given this fragment as their listener. Product data arriving in onProductData is
 * written onto the shared issues and subscriptions objects, and issue prices are also saved to
 * IapPriceStore, before refreshContent redraws the screen. A restore ends by reloading the home
 * layout from the server.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.widget.Toast;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.purchasing.AmazonPurchaseHandler;
import com.dorvavo.magclonerbase.purchasing.AmazonPurchaseListener;
import com.dorvavo.magclonerbase.purchasing.BasePurchaseHandler;
import com.dorvavo.magclonerbase.purchasing.IapPriceStore;
import com.dorvavo.magclonerbase.purchasing.PurchaseClickObserver;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonStoreFragment extends HomeStoreFragment implements AmazonPurchaseListener {
    private static final String TAG = "FragPmStoreTitleAmazon";
    /**
     * Used only for price requests and kept apart from the inherited purchaseHandler; it stays
     * null until updateIssuePrices or updateSubscriptionPrices first needs it.
     */
    private AmazonPurchaseHandler amazonPurchaseHandler;

    @Override
    protected BasePurchaseHandler createPurchaseHandler() {
        // Passes this fragment as both listener arguments, plus a callback that stores the Amazon
        // user id through the hosting ActivityPmHome's account manager and finishes the activity
        // if no context can be found or the id is null.
        return new AmazonPurchaseHandler(context, null, this, this, new PurchaseClickObserver.AmazonUserIdCallback() {
            @Override
            public void onUserId(String userId) {
                // The callback can run after the context field has been cleared, so it falls back
                // to the current activity.
                if (context == null) {
                    context = getActivity();
                }
                if (context == null || userId == null) {
                    getActivity().finish();
                }
                ActivityPmHome activity = (ActivityPmHome) getActivity();
                if (activity != null) {
                    activity.getAccountManager().saveAmazonId(context, userId);
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected void updateIssuePrices() {
        Logger.logVerbose("AmazonHome", "Starting get issue prices");
        if (amazonPurchaseHandler == null) {
            initAmazonPurchaseHandler();
        }
        // This replaces the base version entirely, so neither the base fetch nor its
        // skipIssuePrices check runs here; the answer is handled in onProductData.
        amazonPurchaseHandler.requestProductDataForIssues(issues);
    }

    @Override
    public void onProductData(ProductDataResponse response) {
        // Nothing is applied while offline, and a null issue list also skips subscription prices,
        // because both loops sit inside the issues check.
        if (appSettings.isOnline()) {
            // Issue prices are applied only when at least one issue has a pricing tier above zero;
            // for example, a list of three tier-0 issues leaves every issue's price untouched.
            int pricedIssuesCount = 0;
            if (issues != null) {
                for (Issue issue : issues) {
                    if (issue.getPricingTier() > 0) {
                        pricedIssuesCount++;
                    }
                }
                Map<String, Product> items = response.getProductData();
                if (pricedIssuesCount != 0) {
                    for (Issue issue : issues) {
                        // Free and already-owned issues keep their existing price label.
                        if (!issue.isFree() && !issue.isOwned()) {
                            Product item = items.get(issue.getAmazonSku());
                            if (item != null) {
                                // Only entitled and consumable products count as issue products,
                                // and the SKU is compared again against the returned product
                                // before the price is shown and cached with zero micros and an
                                // empty currency locale, since only the display price is taken
                                // from Amazon.
                                if ((item.getProductType() == ProductType.ENTITLED || item.getProductType() == ProductType.CONSUMABLE)) {
                                    // Store the Amazon price and show it on the issue
                                    if (issue.getAmazonSku() != null && issue.getAmazonSku().equals(item.getSku())) {
                                        issue.setHumanPrice(item.getPrice());
                                        IapPriceStore.savePrice(context, issue.getAmazonSku(),
                                                          item.getPrice(),
                                                          0L, "");
                                    }
                                }
                            }
                        }
                    }
                }

                // Subscription prices are matched by each entry's in-app purchase string and are
                // set only on the entry, not cached in IapPriceStore.
                if (subscriptions != null && subscriptions.getSubsInfoAppData() != null && subscriptions.getSubsInfoAppData().size() > 0) {
                    for (SubsInfoAppData sub : subscriptions.getSubsInfoAppData()) {
                        Product item = items.get(sub.getInAppPurchaseString());
                        if (item != null) {
                            sub.setHumanPrice(item.getPrice());
                        }
                    }
                }

                // Redraws the latest issue, the issue lists and the subscription options from the
                // updated prices.
                refreshContent();
            }
        }
    }

    @Override
    protected void updateSubscriptionPrices() {
        if (amazonPurchaseHandler == null) {
            initAmazonPurchaseHandler();
        }
        // Only the first subscription entry's SKU, as converted by getInAppSku, is requested; an
        // empty or missing list sends no request.
        if (amazonPurchaseHandler != null && subscriptions != null && subscriptions.getSubsInfoAppData() != null && subscriptions
                .getSubsInfoAppData().size() > 0) {
            Set<String> skus = new HashSet<>();
            skus.add(amazonPurchaseHandler.getInAppSku(subscriptions.getSubsInfoAppData().get(0)));
            amazonPurchaseHandler.requestProductData(skus);
        }
    }

    @Override
    public void onIssueReceipt(Receipt receipt, Issue issue) {
    }

    @Override
    public void onSubscriptionReceipt(Receipt reciept) {
    }

    @Override
    public void onPurchaseFailed() {
    }

    @Override
    public void onAlreadyPurchased() {
    }

    @Override
    public void onPurchasesRestored(boolean restored) {
        // The restored flag is not checked, so the dialog is dismissed, the toast is shown and the
        // home layout is reloaded from the server with errors shown, even when nothing was
        // restored.
        DialogUtils.dismissProgress();
        Toast.makeText(context, "Purchases restored. Refreshing data.", Toast.LENGTH_LONG)
             .show();
        loadHomeLayout(true, true);
    }

    @Override
    public void onUserChanged() {
        // While offline the user gets the limit toast and no restore starts.
        if (!appSettings.isOnline()) {
            DialogUtils.showToastLimit(context);
            return;
        }
        // The restore goes through the inherited purchaseHandler, not amazonPurchaseHandler.
        if (purchaseHandler == null) {
            purchaseHandler = createPurchaseHandler();
        }
        purchaseHandler.restorePurchases();
    }

    /**
     * Builds the price-lookup handler with the same user-id callback as createPurchaseHandler, so
     * either handler saves the Amazon id the same way.
     */
    private void initAmazonPurchaseHandler() {
        amazonPurchaseHandler = new AmazonPurchaseHandler(context, null, this, this,
                                                            new PurchaseClickObserver.AmazonUserIdCallback() {
            @Override
            public void onUserId(String userId) {
                if (context == null) {
                    context = getActivity();
                }
                if (context == null || userId == null) {
                    getActivity().finish();
                }
                ActivityPmHome activity = (ActivityPmHome) getActivity();
                if (activity != null) {
                    activity.getAccountManager().saveAmazonId(context, userId);
                } else {
                    getActivity().finish();
                }
            }
        });
    }
}
