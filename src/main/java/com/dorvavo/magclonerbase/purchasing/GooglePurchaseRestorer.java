/*
 * restore starts an inventory query through the shared GooglePurchasing and shows a restoring
 * toast. When the query returns, each owned purchase is handed to processPurchase. If the query
 * finds no purchases, finishRestore runs at once with a completion toast and the optional
 * callback. A failed query dismisses the progress dialog and shows the download error instead.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.widget.Toast;

import com.dorvavo.magclonerbase.billingutils.BillingHelper;
import com.dorvavo.magclonerbase.billingutils.BillingResult;
import com.dorvavo.magclonerbase.billingutils.Inventory;
import com.dorvavo.magclonerbase.billingutils.Purchase;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;
import com.ultimamedia.interiormotives.R;

import java.util.List;

/**
 * Restores all Google purchases from inventory through the shared GooglePurchasing, whose helper
 * stays set up for the purchases that follow.
 */
public class GooglePurchaseRestorer {

  private static final String TAG = "GooglePurchasingRestore";

  /**
   * Set from the inventory size; within this class it only drives the empty check and the log
   * message.
   */
  private int purchaseCount;
  private Context context;
  private RestoreCallback callback;
  private GooglePurchasing googlePurchasing;

  public GooglePurchaseRestorer(Context _context, GooglePurchasing _googlePurchasing,
      RestoreCallback _callback) {
    context = _context;
    googlePurchasing = _googlePurchasing;
    callback = _callback;
  }

  public void restore() {
    // The result arrives in inventoryListener; the toast is shown once this call returns.
    googlePurchasing.queryInventory(inventoryListener);

    Logger.logVerbose(TAG, "Getting purchases for restore");
    Toast.makeText(context, R.string.toast_restoring_purchases, Toast.LENGTH_LONG).show();
  }

  private BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
    @Override public void onQueryFinished(BillingResult result, Inventory inventory) {
      if (result.isFailure()) {
        DialogUtils.dismissProgress();
        DialogUtils.showDownloadError(context);
      } else {
        List<Purchase> purchases = inventory.getAllPurchases();
        purchaseCount = purchases.size();

        if (purchaseCount == 0) {
          Logger.logVerbose(TAG, "No purchases to restore");
          finishRestore();
        } else {
          Logger.logVerbose(TAG, "Restoring " + purchaseCount + " purchases");
          for (Purchase purchase : purchases) {
            // Purchases are passed to GooglePurchasing.processPurchase one by one in inventory
            // order.
            googlePurchasing.processPurchase(purchase);
          }
        }
      }
    }
  };

  private void finishRestore() {
    Logger.logVerbose(TAG, "Restore all purchases complete");
    Toast.makeText(context, R.string.toast_restore_complete, Toast.LENGTH_SHORT).show();
    // The callback is optional; without one, only the completion toast appears.
    if (callback != null) {
      callback.onRestoreFinished();
    }
  }

  /**
   * Implemented by callers that want to know when finishRestore has run.
   */
  public interface RestoreCallback {

    void onRestoreFinished();
  }
}
