/*
 * Runs purchases through the Amazon In-App Purchasing service and implements
 * AmazonPurchaseListener to take the results. Before each purchase, the handler fetches the shared
 * PurchaseClickObserver, passing itself, and registers it with PurchasingService. The observer is
 * given the issue or subscription being bought before the request is fired. Receipts finish the
 * purchase through BasePurchaseHandler, and then analytics are recorded. Product data and restore
 * results are forwarded to the optional activity listener, and failures only log and dismiss the
 * progress dialog.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AmazonPurchaseHandler extends BasePurchaseHandler implements AmazonPurchaseListener {

  private static final String TAG = "AmazonPurchasing";

  /**
   * May be null: then product data is dropped and a finished restore shows a toast instead.
   */
  private AmazonPurchaseListener activityListener;
  private final PurchaseClickObserver.AmazonUserIdCallback registerListener;

  public AmazonPurchaseHandler(Context _context, AnalyticsReporter _tracker,
      PurchaseCallbacks onPurchaseComplete, AmazonPurchaseListener onAmazonPurchaseActivity,
      PurchaseClickObserver.AmazonUserIdCallback registerListener) {
    context = _context;
    tracker = _tracker;
    listener = onPurchaseComplete;
    activityListener = onAmazonPurchaseActivity;
    this.registerListener = registerListener;
    // Registering here makes the observer the PurchasingService listener before any request this
    // handler sends.
    PurchaseClickObserver observer =
        PurchaseClickObserver.getInstance(context, this, tracker, registerListener);
    PurchasingService.registerListener(context, observer);
  }

  public void requestProductData(Set<String> productSkus) {
    PurchasingService.getProductData(productSkus);
  }

  @Override
  public void requestProductDataForIssues(ArrayList<Issue> issues) {
    // Only issues with a usable Amazon SKU (not null, not empty, not the text "null") and a
    // pricing tier above zero are collected. i counts accepted issues, so skipped ones don't use
    // up the limit of 99. For example, 120 priced issues send only the first 99 SKUs. A repeated
    // SKU still raises i, though the set keeps it once.
    Set<String> skus = new HashSet<>();
    int i = 0;
    for (Issue issue : issues) {
      if (i >= 99) {
        break;
      }
      if ((issue.getAmazonSku() != null) && (!issue.getAmazonSku().equals(""))
          && (!issue.getAmazonSku().equals("null")) && issue.getPricingTier() > 0) {
        skus.add(issue.getAmazonSku());
        i++;
      }
    }
    // No request is sent when nothing qualified.
    if (skus.size() != 0) {
      PurchasingService.getProductData(skus);
    }
  }

  @Override
  public void restorePurchases() {
    // This loading dialog is dismissed in onPurchasesRestored.
    DialogUtils.showLoading(context);
    if (tracker != null) {
      tracker.trackRestorePurchases();
    }
    // Passing true asks the service for the full purchase history instead of only the changes
    // since the last request.
    PurchasingService.getPurchaseUpdates(true);
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public boolean purchaseIssue(Context context, Issue issue, String sku) {
    // If the base handler already deals with this issue, it returns true and no Amazon purchase
    // starts.
    if (super.purchaseIssue(context, issue, sku)) {
      return true;
    }

    try {
      DialogUtils.showLoading(context);
      // The observer gets this issue and is registered again before purchase is called, so the
      // issue is in place when the request goes out.
      PurchaseClickObserver observer =
          PurchaseClickObserver.getInstance(this.context, this, tracker, registerListener);
      observer.setIssue(issue);
      PurchasingService.registerListener(this.context, observer);
      PurchasingService.purchase(issue.getAmazonSku());
      Log.v("AmazonIAP", "Start issue purchase: " + issue.getAmazonSku());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  @Override
  public void onSubscriptionPurchased(SubsInfoAppData subsInfo, Magazine magazine) {

  }

  @Override
  public void purchaseSubscription(SubsInfoAppData subscription) {
    // A null subscription is ignored: no dialog and no request.
    if (subscription != null) {
      String inAppSku = getInAppSku(subscription);
      PurchaseClickObserver observer =
          PurchaseClickObserver.getInstance(context, this, tracker, registerListener);
      observer.setSubsInfo(subscription);
      PurchasingService.registerListener(context, observer);
      PurchasingService.purchase(inAppSku);
    }
  }

  public String getInAppSku(SubsInfoAppData infoAppData) {
    // Managed or flavor-coded builds use the raw purchase string; otherwise the package name is
    // prefixed, so package "com.app" with "monthly" gives "com.app.monthly".
    if (AppInfo.isManagedBuild(context) || AppInfo.checkFlavorCode(context)) {
      return infoAppData.getInAppPurchaseString();
    } else {
      return context.getPackageName() + "." + infoAppData.getInAppPurchaseString();
    }
  }

  @Override
  public void onProductData(ProductDataResponse productDataResponse) {
    if (activityListener != null) {
      activityListener.onProductData(productDataResponse);
    }
  }

  @Override
  public void onSubscriptionReceipt(Receipt receipt) {
    // Only a SUBSCRIPTION receipt completes the subscription; any other type goes through
    // onPurchaseFailed.
    if (receipt.getProductType() != ProductType.SUBSCRIPTION) {
      Log.e(TAG, "Error completing subscription purchase");
      onPurchaseFailed();
      return;
    }

    onAutoSubComplete(context, true);

    Analytics.getInstance(context).trackSubscriptionReceipt(receipt);
  }

  @Override
  public void onIssueReceipt(Receipt receipt, Issue issue) {
    // Issue receipts must be ENTITLED or CONSUMABLE; anything else is treated as a failed purchase
    // and is not tracked.
    if (receipt.getProductType() != ProductType.ENTITLED
        && receipt.getProductType() != ProductType.CONSUMABLE) {
      Log.e(TAG, "Error completing issue purchase");
      onPurchaseFailed();
      return;
    }

    onPurchaseResult(null, true, false, false, true, issue);

    Analytics.getInstance(context).trackIssueReceipt(issue, receipt);

    if (receipt.getProductType() == ProductType.CONSUMABLE) {
    }
  }

  @Override
  public void onPurchaseFailed() {
    Logger.logError(TAG, "Purchase unsuccessful");
    DialogUtils.dismissProgress();
  }

  @Override
  public void onAlreadyPurchased() {
    onPurchaseFailed();
  }

  @Override
  public void onPurchasesRestored(boolean success) {
    DialogUtils.dismissProgress();
    if (activityListener != null) {
      activityListener.onPurchasesRestored(success);
    } else {
      Toast.makeText(context, "Purchases restored.", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void requestSubscriptionProductData(ArrayList<SubsInfoAppData> subscriptions) {
    // These SKUs are the raw purchase strings with no package prefix and no size limit, unlike
    // getInAppSku and requestProductDataForIssues.
    Set<String> skus = new HashSet<>();
    for (SubsInfoAppData sub : subscriptions) {
      skus.add(sub.getInAppPurchaseString());
      Log.v(TAG, sub.toString());
    }

    PurchasingService.getProductData(skus);
  }

}
