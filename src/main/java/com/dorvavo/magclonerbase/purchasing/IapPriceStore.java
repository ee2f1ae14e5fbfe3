/*
 * Caches store prices in the app's default SharedPreferences. Issue prices are keyed by SKU and
 * subscription prices by numeric subscription id, each under its own prefix, so the two kinds
 * never overwrite each other. Each save writes the readable price, the micros value and the
 * currency locale in one editor with apply(). Readers return null, or 0 for micros, when nothing
 * was saved. saveString and getString use the key exactly as given.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IapPriceStore {

    /**
     * Each prefix is joined to the SKU, e.g. SKU issue_12 gives keys issuehumanprice_issue_12,
     * issuepricemicros_issue_12 and issuecurrencylocale_issue_12.
     */
    private static final String issueHumanPriceKey = "issuehumanprice_";
    private static final String issuePriceMicrosKey = "issuepricemicros_";
    private static final String issueCurrencyLocaleKey = "issuecurrencylocale_";

    /**
     * Subscription prefixes differ from the issue ones, so id 12 maps to subhumanprice_12 and
     * cannot replace an issue entry for SKU "12".
     */
    private static final String subHumanPriceKey = "subhumanprice_";
    private static final String subPriceMicrosKey = "subpricemicros_";
    private static final String subCurrencyLocaleKey = "subcurrencylocale_";

    //ISSUE INFO

    /**
     * Store issue pricing information
     *
     * @param context Context
     * @param sku Issue SKU
     * @param humanPrice Human readable price, ie, $0.99
     * @param priceMicros Actual micro price
     * @param currencyLocale Currency locale
     */
    public static void savePrice(Context context, String sku, String humanPrice, long priceMicros, String currencyLocale) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(issueHumanPriceKey + sku, humanPrice);
        // priceMicros is stored as the given long, with no conversion or rounding.
        edit.putLong(issuePriceMicrosKey + sku, priceMicros);
        edit.putString(issueCurrencyLocaleKey + sku, currencyLocale);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get right after this save already sees the new values.
        edit.apply();
    }

    public static String getHumanPrice(Context context, String sku) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(issueHumanPriceKey + sku, null);
    }

    @SuppressWarnings("WeakerAccess")
    public static long getPriceMicros(Context context, String sku) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no price was saved, which reads the same as a saved price of 0 micros.
        return prefs.getLong(issuePriceMicrosKey + sku, 0);
    }

    public static String getCurrencyLocale(Context context, String sku) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no locale was saved for this SKU.
        return prefs.getString(issueCurrencyLocaleKey + sku, null);
    }

    public static void saveString(Context context, String sku, String price) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = prefs.edit();
        // Unlike savePrice, the key gets no prefix, so it shares one namespace with every other
        // key in the default preferences.
        edit.putString(sku, price);
        edit.apply();
    }

    public static String getString(Context context, String sku) {
        // Returns null when nothing was saved under exactly this key.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(sku, null);
    }

    //SUBSCRIPTION INFO

    /**
     * Store subscription pricing information
     *
     * @param context Context
     * @param subscriptionId Subscription ID
     * @param humanPrice Human readable price, ie, $0.99
     * @param priceMicros Actual micro price
     * @param currencyLocale Currency locale
     */
    public static void savePrice(Context context, int subscriptionId, String humanPrice, long priceMicros, String currencyLocale) {
        // Overloaded on an int id: a String SKU selects the issue version and an int selects this
        // one.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(subHumanPriceKey + subscriptionId, humanPrice);
        edit.putLong(subPriceMicrosKey + subscriptionId, priceMicros);
        edit.putString(subCurrencyLocaleKey + subscriptionId, currencyLocale);
        edit.apply();
    }

    public static String getHumanPrice(Context context, int subscriptionId) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(subHumanPriceKey + subscriptionId, null);
    }

    @SuppressWarnings("WeakerAccess")
    public static long getPriceMicros(Context context, int subscriptionId) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // As with issues, 0 means no price was saved for this subscription id.
        return prefs.getLong(subPriceMicrosKey + subscriptionId, 0);
    }

    public static String getCurrencyLocale(Context context, int subscriptionId) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(subCurrencyLocaleKey + subscriptionId, null);
    }
}
