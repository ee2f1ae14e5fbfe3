/*
 * Declares the callbacks through which Amazon store results reach the app: product data, issue and
 * subscription receipts the server accepted, restore completion, and failure or already-owned
 * outcomes of a purchase attempt.
 */
package com.dorvavo.magclonerbase.purchasing;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.Receipt;
import com.dorvavo.magclonerreader.datamodel.Issue;

/**
 * Results forwarded by PurchaseClickObserver. onPurchasesRestored(false) means the restore had no
 * receipts.
 */
public interface AmazonPurchaseListener {

    public void onProductData(ProductDataResponse productDataResponse);

    public void onSubscriptionReceipt(Receipt receipt);

    public void onIssueReceipt(Receipt receipt, Issue issue);

    public void onPurchasesRestored(boolean success);

    public void onPurchaseFailed();

    public void onAlreadyPurchased();
}
