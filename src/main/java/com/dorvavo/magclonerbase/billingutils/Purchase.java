/*
 * Holds one purchase parsed from the billing service's JSON, keeping the original JSON and
 * signature unchanged for verification and logging. BillingHelper builds it after a purchase flow
 * or an inventory page and reads the item type and token when consuming.
 */
package com.dorvavo.magclonerbase.billingutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the signed JSON, its signature, and the item
 * type ("inapp" or "subs") it was bought as.
 */
public class Purchase {
    String itemType;
    String orderId;
    String sku;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        // Malformed JSON throws JSONException; a missing key becomes an empty string through
        // optString.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // The token is read from "token" and otherwise from "purchaseToken"; with both absent it
        // is empty, which makes consume report -1007.
        token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getItemType() { return itemType; }
    public String getOrderId() { return orderId; }
    public String getSku() { return sku; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getToken() { return token; }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + itemType + "):" + originalJson; }
}
