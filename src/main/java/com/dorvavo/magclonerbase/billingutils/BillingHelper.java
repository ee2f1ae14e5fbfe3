/*
 * Wraps the Play in-app billing service. startSetup binds it and records whether subscriptions are
 * supported, and launch flows, inventory queries and consumption may run only after that. A
 * purchase started by launchPurchaseFlow or launchSubscriptionFlow completes only when the host
 * activity passes its result to handleActivityResult, which matches the stored request code,
 * parses and verifies the purchase and calls the stored listener. Inventory and consume work run
 * on a new thread and post their results through a main-looper handler. asyncOperation, set by
 * flagStartAsync and cleared by flagEndAsync, blocks a second operation while one runs; dispose
 * unbinds and stops later callbacks.
 */
package com.dorvavo.magclonerbase.billingutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.dorvavo.magclonerreader.util.Logger;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play billing service (API 3): setup, purchase and subscription flows finished
 * through the activity result, inventory and SKU detail queries, and consumption. Only one async
 * operation runs at a time; results come back on the main thread. Every purchase must carry a
 * signature that verifies against the app's public key.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";
    private static final int API_VERSION = 3;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String BILLING_PACKAGE = "com.android.vending";
    /**
     * Largest ITEM_ID_LIST sent in one getSkuDetails call; 45 SKUs go out as batches of 20, 20 and
     * 5.
     */
    private static final int SKU_BATCH = 20;

    private final Context context;
    private final String signatureBase64;
    /**
     * Worker threads post their listener calls through this, so listeners always run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * True only after the in-app support check succeeds; checkSetupDone also requires a non-null
     * service.
     */
    private boolean setupDone;
    /**
     * Once set, a late service connection is ignored and background results are no longer
     * delivered.
     */
    private boolean disposed;
    private boolean subscriptionsSupported;
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * Name of the running async operation, or null when idle; read and written only in the
     * synchronized flag methods.
     */
    private String asyncOperation;

    /**
     * These three describe the single purchase flow waiting for its activity result; a null
     * purchaseListener means none is pending.
     */
    private int requestCode;
    private String purchasingItemType;
    private PurchaseFinishedListener purchaseListener;

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface InventoryListener {
        void onQueryFinished(BillingResult result, Inventory inventory);
    }

    /**
     * results holds one entry per purchase, in the same order as purchases.
     */
    public interface ConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results);
    }

    /** Thrown when an async operation is asked for while another one is running. */
    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    public BillingHelper(Context context, String base64PublicKey) {
        // The application context is kept because the service binding outlives any one activity.
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Binds the billing service and checks that in-app billing (and, separately, subscriptions)
     * is supported. The listener hears the outcome once.
     */
    public void startSetup(final SetupFinishedListener listener) {
        // Setup may run only once per instance; a second call throws, even if the first one
        // failed.
        if (setupDone) {
            throw new IllegalStateException("BillingHelper is already set up.");
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is dropped and the listener never hears
                // from it.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
                    return;
                }
                String packageName = context.getPackageName();
                try {
                    int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != 0) {
                        listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // A failed subscription check does not fail setup; it only leaves
                    // subscriptionsSupported false.
                    subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == 0;
                    setupDone = true;
                    listener.onSetupFinished(new BillingResult(0, "Setup successful."));
                } catch (RemoteException e) {
                    // -1001 is the helper's remote-exception code (see getResponseDesc).
                    listener.onSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, checkSetupDone throws for every operation until the service
                // connects again.
                service = null;
            }
        };
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(BILLING_PACKAGE);
        boolean bound = false;
        try {
            // bindService may throw SecurityException; that is treated the same as a bind that
            // returns false.
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            log("Billing service not bindable: " + e.getMessage());
        }
        // When binding fails, the listener hears code 3 synchronously, before startSetup returns.
        if (!bound) {
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        setupDone = false;
        if (serviceConnection != null) {
            // serviceConnection is null when binding failed, so unbinding is attempted only for a
            // real binding.
            context.unbindService(serviceConnection);
        }
        disposed = true;
        service = null;
        serviceConnection = null;
        // With no listener left, handleActivityResult returns false for any later result.
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) throws AsyncInProgressException {
        launchFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionFlow(Activity activity, String sku, int requestCode,
                                       PurchaseFinishedListener listener, String extraData) throws AsyncInProgressException {
        launchFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchFlow(Activity activity, String sku, String itemType, int requestCode,
                            PurchaseFinishedListener listener, String extraData) throws AsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        // Unsupported subscriptions are reported as -1009 without taking the async slot.
        if (itemType.equals(ITEM_TYPE_SUBS) && !subscriptionsSupported) {
            listener.onPurchaseFinished(new BillingResult(-1009, "Subscriptions are not available."), null);
            return;
        }
        // Throws AsyncInProgressException when another operation is running; in that case the
        // listener is not called.
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != 0) {
                // The slot is freed before the listener runs, so the listener can start another
                // operation.
                flagEndAsync();
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the intent starts, so handleActivityResult can match the result and
            // knows the item type.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            this.purchasingItemType = itemType;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            flagEndAsync();
            listener.onPurchaseFinished(new BillingResult(-1004, "Failed to send intent."), null);
        }
    }

    /**
     * Finishes a purchase flow started with the same request code. Returns false when the result
     * belongs to someone else.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is not ours when the request code differs or no flow is pending, for example
        // after dispose or on a second delivery.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared first, so each purchase flow reports exactly once.
        purchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(-1002, "Null data in IAB result"), null);
            return true;
        }
        // Missing extras give -1002, while extras without RESPONSE_CODE count as 0 (OK).
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            if (purchaseData == null || dataSignature == null) {
                listener.onPurchaseFinished(new BillingResult(-1008, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // The JSON is parsed before the signature check, so a verification failure can
                // name the SKU.
                purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(-1002, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                // A failed check still hands the parsed purchase to the listener, but with code
                // -1003.
                listener.onPurchaseFinished(new BillingResult(-1003, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onPurchaseFinished(new BillingResult(0, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(-1006, "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(InventoryListener listener) throws AsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Reads the owned purchases and, when querySkuDetails is set, the listing details of the
     * given in-app and subscription SKUs, off the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final InventoryListener listener)
            throws AsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the first failure.
                BillingResult result = new BillingResult(0, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    // Order: in-app purchases, in-app details, then subscription purchases and
                    // details if supported; each step runs only while r is 0, so the first nonzero
                    // code ends the chain.
                    int r = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (r == 0 && querySkuDetails) {
                        r = querySkuDetails(ITEM_TYPE_INAPP, inventory, moreItemSkus);
                    }
                    if (r == 0 && subscriptionsSupported) {
                        r = queryPurchases(inventory, ITEM_TYPE_SUBS);
                        if (r == 0 && querySkuDetails) {
                            r = querySkuDetails(ITEM_TYPE_SUBS, inventory, moreSubsSkus);
                        }
                    }
                    if (r != 0) {
                        result = new BillingResult(r, "Error refreshing inventory.");
                    }
                } catch (RemoteException e) {
                    result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
                }
                // The slot is freed on the worker thread before the result is posted.
                flagEndAsync();
                final BillingResult finalResult = result;
                // The listener receives an inventory only on success and null otherwise.
                final Inventory finalInventory = result.isSuccess() ? inventory : null;
                // dispose and a null listener are checked here; a dispose after the post still
                // lets the callback run.
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryFinished(finalResult, finalInventory);
                        }
                    });
                }
            }
        }).start();
    }

    public void consumeAsync(final List<Purchase> purchases, final ConsumeMultiFinishedListener listener)
            throws AsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BillingResult> results = new ArrayList<>();
                // A null list yields empty results, and the listener still gets called with null
                // purchases.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Each purchase is consumed in turn; failures become results, so one bad
                        // item does not stop the rest.
                        results.add(consume(purchase));
                    }
                }
                flagEndAsync();
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeMultiFinished(purchases, results);
                        }
                    });
                }
            }
        }).start();
    }

    private BillingResult consume(Purchase purchase) {
        // Only in-app items can be consumed; subscriptions get -1010.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            return new BillingResult(-1010, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        }
        // An empty token returns -1007 without calling the service.
        if (TextUtils.isEmpty(purchase.getToken())) {
            return new BillingResult(-1007, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
            if (response == 0) {
                return new BillingResult(0, "Successful consume of sku " + purchase.getSku());
            }
            return new BillingResult(response, "Error consuming sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new BillingResult(-1001, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        // null asks for the first page; each page supplies the token for the next.
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != 0) {
                return response;
            }
            ArrayList<String> dataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Missing lists make the whole query fail with -1002.
            if (dataList == null || signatureList == null) {
                return -1002;
            }
            for (int i = 0; i < dataList.size(); i++) {
                String purchaseData = dataList.get(i);
                // Each data string is paired with the signature at the same index.
                String signature = signatureList.get(i);
                // Purchases that fail verification are left out of the inventory, noted only in
                // debug logging, and the query still returns 0.
                if (verifyPurchase(signatureBase64, purchaseData, signature)) {
                    inventory.addPurchase(new Purchase(itemType, purchaseData, signature));
                } else {
                    log("Purchase signature verification failed, not adding item");
                }
            }
            // The loop ends when the service returns no continuation token or an empty one.
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return 0;
    }

    private int querySkuDetails(String itemType, Inventory inventory, List<String> moreSkus)
            throws RemoteException, JSONException {
        // The SKUs of owned purchases of this type come first, then the requested extras, with
        // nulls and duplicates skipped.
        ArrayList<String> skus = new ArrayList<>(inventory.getSkusOfType(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (sku != null && !skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // The service answers at most SKU_BATCH products per call.
        for (int start = 0; start < skus.size(); start += SKU_BATCH) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<>(skus.subList(start, Math.min(start + SKU_BATCH, skus.size()))));
            Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
            // A reply without DETAILS_LIST returns its service code, or -1002 if that code says
            // OK; details from earlier batches stay in the inventory.
            if (!details.containsKey("DETAILS_LIST")) {
                int response = getResponseCode(details);
                return response != 0 ? response : -1002;
            }
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                inventory.addSkuDetails(new SkuDetails(itemType, json));
            }
        }
        return 0;
    }

    /**
     * Checks the purchase data against its signature with the app's public key. Without a key,
     * signed data or a signature, nothing verifies.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // With an empty key, empty data or an empty signature, nothing verifies.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is a Base64 X.509-encoded RSA public key; the signature is SHA1withRSA over
            // the data's UTF-8 bytes.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private static int getResponseCode(Bundle bundle) {
        // A null bundle is a bad response (-1002); a missing code means OK; an Integer or a Long
        // is accepted and any other type gives -1002.
        if (bundle == null) {
            return -1002;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        return -1002;
    }

    /** Describes a billing response code (service codes 0..8, helper codes -1000 and below). */
    public static String getResponseDesc(int code) {
        // Each entry's index equals its code, so codes 0 to 8 index this array directly.
        String[] serviceMessages = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMessages = ("-1000:Error/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= -1000) {
            // Example: -1003 gives index 3, "-1003:Purchase signature verification failed"; -1011
            // gives index 11, past the 11 entries, so the unknown-helper text is returned.
            int index = -1000 - code;
            if (index < helperMessages.length) {
                return helperMessages[index];
            }
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= serviceMessages.length) {
            return code + ":Unknown";
        }
        return serviceMessages[code];
    }

    private void checkSetupDone(String operation) {
        // service is also checked because a disconnect sets it to null while setupDone stays true.
        if (!setupDone || service == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized because worker threads end operations while the main thread starts them.
     */
    private synchronized void flagStartAsync(String operation) throws AsyncInProgressException {
        if (asyncOperation != null) {
            throw new AsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    private void log(String message) {
        if (debugLogging) {
            Logger.logDebug(TAG, message);
        }
    }
}
