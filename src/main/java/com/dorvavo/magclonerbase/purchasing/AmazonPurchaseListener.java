package com.dorvavo.magclonerbase.purchasing;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.Receipt;
import com.dorvavo.magclonerreader.datamodel.Issue;

/**
 * Results forwarded by PurchaseClickObserver. onRestoreResult(false) means the restore had no
 * receipts.
 */
public interface AmazonPurchaseListener {

    public void onProductData(ProductDataResponse productDataResponse);

    public void onReceipt(Receipt receipt);

    public void onIssueReceipt(Receipt receipt, Issue issue);

    public void onRestoreResult(boolean success);

    public void onPurchaseError();

    public void onAlreadyPurchased();
}
