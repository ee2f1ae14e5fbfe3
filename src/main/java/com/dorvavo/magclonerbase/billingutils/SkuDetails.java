/*
 * Holds one product's listing, parsed from a details JSON string; BillingHelper.querySkuDetails
 * adds one to the inventory for each entry in the service's DETAILS_LIST.
 */
package com.dorvavo.magclonerbase.billingutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listing details of one product, read from the JSON the billing service returns.
 */
public class SkuDetails {
    String itemType;
    String sku;
    String price;
    long priceMicros;
    String currencyLocale;
    String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        // Malformed JSON throws JSONException; a missing key becomes an empty string, or 0 for the
        // micro amount.
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        price = o.optString("price");
        // The price in millionths of the currency unit, so 1990000 means 1.99.
        priceMicros = o.optLong("price_amount_micros");
        // The currency code is stored in the currencyLocale field.
        currencyLocale = o.optString("price_currency_code");
    }

    public String getSku() { return sku; }
    public String getProductId() { return sku; }
    public String getPrice() { return price; }
    public long getPriceMicros() { return priceMicros; }
    public String getCurrencyLocale() { return currencyLocale; }

    @Override
    public String toString() { return "SkuDetails:" + json; }
}
