package com.dorvavo.magclonerbase.billingutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores details of available products and purchases.
 */

public class Inventory {
    /**
     * Both maps are keyed by product ID, so adding a second entry with the same ID replaces the
     * first.
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() { }

    /** Returns the listing details for an in-app product. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /** Returns the purchase details for a given product, or null if there is no purchase */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /** Returns whether or not there exists a purchase of the given product */
    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasSkuDetails(String sku) { return skuDetailsMap.containsKey(sku); }

    /**
     * Erase a purchase (locally) from the inventory, given its product ID. This just
     * modifies the Inventory object locally and has no effect on the server!
     * @param sku The product ID of the purchase to remove from the local inventory.
     */
    public void erasePurchase(String sku) {
        // An ID not in the map is ignored.
        if (purchaseMap.containsKey(sku)) purchaseMap.remove(sku);
    }

    /** Returns a list of all owned product IDs */
    List<String> getOwnedSkus() {
        // Returns a new list on each call, so callers may change it without touching the
        // inventory; the order follows the HashMap and is unspecified.
        return new ArrayList<>(purchaseMap.keySet());
    }

    /** Returns a list of all purchased product IDs of a given product type
     * @param itemType product type */
    public List<String> getSkusOfType(String itemType) {
        List<String> l = new ArrayList<>();
        // Only purchases whose item type equals the argument are listed; the result is a fresh
        // list, empty when none match.
        for (Purchase p : purchaseMap.values())
            if (p.getItemType().equals(itemType)) l.add(p.getSku());
        return l;
    }

    /** Returns a list of all purchase details for every owned product */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
