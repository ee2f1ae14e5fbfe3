/*
 * Loads Google Play prices into TextViews, one SKU at a time, through a process-wide singleton. A
 * price cached in IapPriceStore is shown at once. Otherwise the request joins a queue that is
 * drained in order: each query's callback caches the price, fills its view and starts the next
 * query. The loader registers itself with GooglePurchasing as its setup listener.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.widget.TextView;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.billingutils.BillingHelper;
import com.dorvavo.magclonerbase.billingutils.BillingResult;
import com.dorvavo.magclonerbase.billingutils.Inventory;
import com.dorvavo.magclonerbase.billingutils.SkuDetails;
import com.dorvavo.magclonerreader.util.Logger;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

public class GooglePriceLoader implements GooglePurchasing.SetupListener {

  /**
   * Created by the first getInstance call with that call's context; contexts passed later are
   * ignored.
   */
  private static GooglePriceLoader instance;
  private static final String TAG = "GooglePurchasingPricing";

  private Context context;
    private GooglePurchasing billingHelper;
  private boolean billingReady;

  private ArrayList<PriceItem> pendingRequests;

  public static GooglePriceLoader getInstance(Context context) {
    if (instance == null) {
      instance = new GooglePriceLoader(context);
    }
    return instance;
  }

  private GooglePriceLoader(Context context) {
    // The loader passes itself as the last argument and null for the rest, so it is told when
    // setup finishes.
    this.billingHelper = GooglePurchasing.getInstance(context, null, null, null, null, this);
      this.pendingRequests = new ArrayList<>();
      this.context = context;
      Logger.logVerbose(TAG, "Initialisation complete");
  }

  public void loadPrice(String inAppPurchase, TextView textView, String extraText) {
    if(inAppPurchase == null) {
      Logger.logWtf(TAG, "In app purchase string is null");
        return;
    }

    Logger.logVerbose(TAG, "Adding request for " + inAppPurchase);
      // A cached price short-circuits the query; for example, extraText "From " and a cached
      // "$2.99" show "From $2.99".
      String price = IapPriceStore.getString(context, inAppPurchase);
      if (price != null) {
          textView.setText(extraText + price);
          return;
      }

    // A SKU already waiting in the queue is dropped, so the TextView passed in this call is not
    // filled.
    for(PriceItem item : pendingRequests) {
      if(item.sku.equals(inAppPurchase)) {
        return;
      }
    }

    PriceItem item = new PriceItem(inAppPurchase, textView, extraText);
    // Processing starts only if the queue was empty before this item; otherwise the item waits for
    // the callback chain or onSetupComplete to reach it.
    if(pendingRequests.size() == 0) {
      pendingRequests.add(item);
      processNextRequest();
    } else {
      pendingRequests.add(item);
    }
  }

  /**
   * Until billing is ready, items wait in the queue; onSetupComplete restarts processing.
   */
  private void processNextRequest() {
      if (!billingReady) {
          return;
      }

      // The item leaves the queue before its query, so a failed query is not retried.
      final PriceItem item = pendingRequests.remove(0);
    Logger.logVerbose(TAG, "Starting async query for " + item.sku);
    billingHelper.querySkuDetails(item.sku, new BillingHelper.InventoryListener() {
      @Override public void onQueryFinished(BillingResult result, Inventory inv) {
        if (result.isSuccess()) {
          Logger.logVerbose(TAG, "Recieved inventory for " + item.sku);

          try {
              SkuDetails detail = inv.getSkuDetails(item.sku);
              if (detail != null && detail.getPrice() != null) {
                  IapPriceStore.saveString(context, detail.getSku(), detail.getPrice());
                  item.textView.setText(item.extraText + detail.getPrice());
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
        } else if (result.getResponse() == 4) {
            MagazineApi dataManager = MagazineApi.getInstance(context);
            dataManager.reportMissingInAppPurchases("Google Play Missing IAP - " + context.getString(R.string.app_name), item.sku);
        }
        // Each callback starts the next query, so queries run one after another.
        if (pendingRequests.size() > 0) {
          processNextRequest();
        }
      }
    });
  }

  @Override
  public void onSetupComplete() {
    Logger.logVerbose(TAG, "Billing setup complete");
    billingReady = true;
    // pendingRequests is assigned only after GooglePurchasing.getInstance receives this loader, so
    // it can still be null if setup completes during construction.
    if(pendingRequests != null && pendingRequests.size() > 0) {
      processNextRequest();
    }
  }

  /**
   * Holds a queued SKU together with the view and prefix text it should fill.
   */
  private class PriceItem {

    String sku;
    TextView textView;
    String extraText;

    public PriceItem(String sku, TextView textView, String extraText) {
      this.sku = sku;
      this.textView = textView;
      this.extraText = extraText;
    }
  }

  public interface PriceListener {
    void onPriceLoaded(PriceItem priceItem, SkuDetails skuDetails);
  }
}
