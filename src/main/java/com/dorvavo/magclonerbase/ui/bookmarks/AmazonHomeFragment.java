/*
 * Connects the branded home screen to Amazon in-app purchasing through an AmazonPurchaseHandler
 * that setupSpecials creates on demand and again on every resume. Price requests for issues and
 * for the first subscription go to that handler. The answers arrive in onProductData, which drops
 * paid issues whose SKUs Amazon reports unavailable, copies prices onto matching issues, caches
 * them and then reports issue prices to the base class. Purchases, claims and restores go through
 * the same handler, and a finished restore reloads the home layout. The base class hooks
 * updateTopPadding and computeScrollDelta are used here for a one-time automatic restore and for
 * Amazon push registration.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import android.widget.Toast;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.dorvavo.magclonerbase.purchasing.AmazonPurchaseHandler;
import com.dorvavo.magclonerbase.purchasing.AmazonPurchaseListener;
import com.dorvavo.magclonerbase.purchasing.IapPriceStore;
import com.dorvavo.magclonerbase.purchasing.PurchaseClickObserver;
import com.dorvavo.magclonerbase.push.amazon.AmazonPushRegistrar;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.popups.PopupAmazonMigration;
import com.dorvavo.magclonerreader.config.FeatureFlags;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonHomeFragment extends BrandedHomeBaseFragment implements AmazonPurchaseListener {
    private static final String TAG6 = "AmazonHome";

    /**
     * Null until setupSpecials runs; each method that uses it creates it first if it is missing.
     */
    private AmazonPurchaseHandler iapHelper;
    /**
     * Set only when updateTopPadding starts the automatic restore, so the extra alert in
     * onPurchasesRestored appears only for that first restore.
     */
    private boolean welcomeShown;

    @Override
    protected void updateIssuePrices() {
        super.updateIssuePrices();

        if (!userState.skipIssuePrices()) {
            Logger.logVerbose(TAG6, "Starting get issue prices");

            if (iapHelper == null) {
                setupSpecials();
            }
            // The request is asynchronous; prices come back later through onProductData.
            iapHelper.requestProductDataForIssues(issues);
        }
    }

    @Override
    protected void updateSubscriptionPrices() {
        // Only the first subscription's SKU is requested, and nothing is requested before the
        // handler exists. loadPrintSubs still runs on every call, so the base class counts
        // subscription prices as handled even when no request went out.
        if (iapHelper != null && subscriptions != null && subscriptions.getSubsInfoAppData() != null && subscriptions.getSubsInfoAppData().size() > 0) {
            Set<String> skus = new HashSet<String>();
            skus.add(iapHelper.getInAppSku(subscriptions.getSubsInfoAppData().get(0)));
            iapHelper.requestProductData(skus);
        }
        loadPrintSubs();
    }

    private void setupSpecials() {
        // The callback receives the Amazon user id and passes it to the activity's login manager
        // to set up the account, falling back to getActivity when context is not yet set.
        iapHelper = new AmazonPurchaseHandler(context, null, this, this, new PurchaseClickObserver.AmazonUserIdCallback() {
            @Override
            public void onUserId(String userId) {
                if (context == null) {
                    context = getActivity();
                }
                if (context == null || userId == null) {
                    getActivity().finish();
                }

                ActivityBrandedHome activity = (ActivityBrandedHome) getActivity();

                if (activity != null) {
                    activity.getLoginManager().initAccount(context, userId);
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void purchaseSubscription(SubsInfoAppData sub) {
        if (!appSettings.isOnline()) {
            DialogUtils.showToastLimit(context);
        } else {
            if (iapHelper == null) {
                setupSpecials();
            }
            iapHelper.purchaseSubscription(sub);
        }
    }

    @Override
    public void onProductData(ProductDataResponse productDataResponse) {
        // When offline the response is ignored entirely, and showFreeTrialText is not called.
        if (appSettings.isOnline()) {
            // check for missing SKUs first
            if (issues != null) {
                boolean hasIssues = false;

                // hasIssues becomes true if any issue has a pricing tier above zero. If every tier
                // is zero, the response is dropped and issue prices are never reported to the base
                // class.
                for (Issue is : issues) {
                    if (is.getPricingTier() > 0) {
                        hasIssues = true;
                    }
                }

                if (hasIssues) {
                    Set<String> missingItems = productDataResponse.getUnavailableSkus();

                    if (missingItems.size() > 0) {
                        subscriptionRepository.reportMissingInAppPurchases(
                                "Missing IAPs - " + getString(R.string.app_name),
                                "Amazon: " + AppInfo.getAppId(context) + "\n\n" + missingItems.toString()
                        );

                        // Matches are collected first and removed after the loops, because
                        // removing from issues while iterating over it would throw
                        // ConcurrentModificationException. Free or owned issues stay listed even
                        // when their SKU is missing.
                        ArrayList<Issue> issuesToRemove = new ArrayList<>();

                        for (String missingSku : missingItems) {
                            for (Issue issue : issues) {
                                if (issue.getAmazonSku() != null && issue.getAmazonSku().equals(missingSku) && !issue.isFree() && !issue.isOwned()) {
                                    issuesToRemove.add(issue);
                                }
                            }
                        }

                        issues.removeAll(issuesToRemove);
                    }

                    Map<String, Product> items = productDataResponse.getProductData();

                    // Only ENTITLED products are applied, each to the first issue with an equal
                    // Amazon SKU. The price is cached under the Android purchase string with 0
                    // micros and an empty locale. An exception on one product is swallowed so the
                    // rest are still processed.
                    for (String key : items.keySet()) {
                        try {
                            Product product = items.get(key);

                            if (product != null) {
                                // Get the type of product.

                                if (product.getProductType() == ProductType.ENTITLED) {
                                    for (Issue issue : issues) {
                                        if (issue.getAmazonSku() != null && issue.getAmazonSku().equals(product.getSku())) {
                                            issue.setHumanPrice(product.getPrice());
                                            IapPriceStore.savePrice(context, issue.getAndroidInAppPurchaseString(), product.getPrice(), 0, "");
                                            break;
                                        }
                                    }
                                } else if (product.getProductType() == ProductType.SUBSCRIPTION) {
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    // The lists are rebuilt with the new prices, then showFreeTrialText marks
                    // issue prices ready for the welcome tour gate.
                    updateLatestIssue();
                    setupIssueLists();

                    showFreeTrialText();
                }
            }
        }
    }

    @Override
    public void onSubscriptionReceipt(Receipt reciept) {

    }

    @Override
    public void onIssueReceipt(Receipt receipt, Issue issue) {

    }

    @Override
    public void onPurchaseFailed() {

    }

    @Override
    public void onAlreadyPurchased() {

    }

    @Override
    public void onPurchasesRestored(boolean didRestore) {
        DialogUtils.dismissProgress();

        Toast.makeText(context, "Purchases restored. Refreshing data.", Toast.LENGTH_LONG).show();
        // Reloads the layout so the restored ownership is shown.
        loadHomeLayout(true, true);

        if (didRestore && welcomeShown) {
            DialogUtils.showLocalizedAlert(context);
        }
    }

    @Override
    public void onUserChanged() {
        if (!appSettings.isOnline()) {
            DialogUtils.showToastLimit(context);
        } else {
            if (iapHelper == null) {
                setupSpecials();
            }
            // The restore reports back through onPurchasesRestored.
            iapHelper.restorePurchases();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the handler is replaced even when one already exists.
        setupSpecials();
    }

    @Override
    public void purchaseIssue(Issue issue) {
        if (iapHelper == null) {
            setupSpecials();
        }

        iapHelper.purchaseIssue(context, issue, issue.getAmazonSku());
    }

    @Override
    protected void onIssueConfirmed(Issue issue) {
        if (iapHelper == null) {
            setupSpecials();
        }

        iapHelper.claimIssue(issue);
    }

    /**
     * Called by the base class only on a fresh creation. The hasRestored flag is stored before
     * onUserChanged checks the connection, so an offline first launch still counts as restored and
     * the automatic restore is not tried again.
     */
    @Override
    protected void updateTopPadding() {
        if (userState.shouldAutoRestore() && !AppPrefs.hasRestored(context)) {
            AppPrefs.setHasRestored(context, true);
            onUserChanged();
            welcomeShown = true;
        }
    }

    @Override
    protected void openSubscriptions() {
        if (!appSettings.isOnline()) {
            DialogUtils.showToastLimit(context);
        } else {
            if (iapHelper == null) {
                setupSpecials();
            }
            iapHelper.purchaseSubscription(subscriptions.getSubsInfoAppData().get(0));
        }
    }

    @Override
    protected void computeScrollDelta() {
        // Called by the base class only on a fresh creation, so push registration runs once per
        // new fragment.
        AmazonPushRegistrar push = new AmazonPushRegistrar(context);
        push.register();
    }

    @Override
    protected void onIssueDataLoaded() {
    }

    @Override
    protected void onIssuesLoaded() {
        super.onIssuesLoaded();

        // The feature flag forces the popup each time. Otherwise it appears once, when the layout
        // marks an Amazon newsstand migration, and the done flag stops it from showing again.
        if (FeatureFlags.alwaysShowAmazonMigration() || (!AppPrefs.isAmazonMigrationDone(context) && getHomeLayout() != null && getHomeLayout().isAmazonNewsstandMigration())) {
            PopupAmazonMigration.show(context);
            AppPrefs.markAmazonMigrationDone(context);
        }
    }
}
