/*
 * Drives the in-app billing helper and the purchase restore against services answered through
 * Robolectric's bind shadow. Each test binds a service, starts setup and idles the main looper
 * until setup reports. Purchase, inventory and restore callbacks write into shared one-slot
 * arrays, which the test then checks or polls. The cases are a service that refuses to sell and
 * owns nothing, a restore that finishes with nothing found, and a buy intent whose returned
 * purchase is parsed but reported with a failure code.
 */
package com.dorvavo.magclonerbase.billingutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;
import com.dorvavo.magclonerbase.purchasing.GooglePurchaseRestorer;
import com.dorvavo.magclonerbase.purchasing.GooglePurchasing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the restore leaves the billing singleton set up, to no other test.
@Config(application = Application.class, instrumentedPackages = "com.android.vending.billing")
public class BillingHelperTest {

    /**
     * One-slot arrays let the anonymous listeners hand results to the test. setUp and the refusal
     * case null results[0], so a later check or awaitResult sees only the next answer.
     */
    private final BillingResult[] results = new BillingResult[1];
    private final Object[] received = new Object[1];

    /** Answers the bind to the store's billing service with the given service. */
    private static void bindStore(IBinder service) {
        // The action and package have to match the intent the helper binds with; only then does
        // the shadow return this service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), service);
    }

    /**
     * Binds the given service, starts setup and idles the main looper so the connection and the
     * setup callback run. Setup must succeed before any flow, and results[0] is then cleared for
     * the next operation.
     */
    private BillingHelper setUp(IBinder service) {
        Application app = RuntimeEnvironment.getApplication();
        bindStore(service);
        // The app's key resource is empty; the signature check runs with it as the app does.
        BillingHelper helper = new BillingHelper(app, "");
        helper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                results[0] = result;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results[0].isSuccess());
        results[0] = null;
        return helper;
    }

    private BillingHelper.PurchaseFinishedListener purchaseListener() {
        return new BillingHelper.PurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                results[0] = result;
                received[0] = purchase;
            }
        };
    }

    /**
     * Polls at most 200 times, 10 ms apart (about two seconds), idling the main looper each round
     * so a result posted there gets delivered. It fails if nothing arrived.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 200 && results[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(results[0]);
    }

    @Test
    public void theStandInServiceSellsNothingAndOwnsNothing() throws Exception {
        BillingHelper helper = setUp(new UnpaidBillingService().onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The refusal arrives before this call returns, so the assertions need no waiting; the
        // message pairs response 3 with its text, and no purchase object is passed.
        helper.launchPurchaseFlow(activity, "com.triactivemedia.tier3", 2001, purchaseListener(), "42");
        assertEquals(3, results[0].getResponse());
        assertEquals("Unable to buy item (response: 3:Billing Unavailable)", results[0].getMessage());
        assertNull(received[0]);
        // A refused flow leaves the helper free for the next operation.
        results[0] = null;
        List<String> skus = new ArrayList<>();
        skus.add("com.triactivemedia.tier3");
        // Even though the sku is requested, the query reports success with an inventory holding no
        // purchases and no details for that sku.
        helper.queryInventoryAsync(true, skus, null, new BillingHelper.InventoryListener() {
            @Override
            public void onQueryFinished(BillingResult result, Inventory inventory) {
                results[0] = result;
                received[0] = inventory;
            }
        });
        awaitResult();
        assertTrue(results[0].isSuccess());
        Inventory inventory = (Inventory) received[0];
        assertTrue(inventory.getAllPurchases().isEmpty());
        assertNull(inventory.getSkuDetails("com.triactivemedia.tier3"));
    }

    @Test
    public void restoringFromTheUnpaidStoreFindsNothingAndFinishes() throws Exception {
        // Only the bind is answered here; GooglePurchasing.getInstance does its own setup against
        // it, and the SetupListener fires once the looper has idled.
        bindStore(new UnpaidBillingService().onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // done[0] marks that setup finished, and done[1] that the restore finished.
        final boolean[] done = new boolean[2];
        GooglePurchasing billing = GooglePurchasing.getInstance(activity, null, activity, null, null,
                new GooglePurchasing.SetupListener() {
                    @Override
                    public void onSetupComplete() {
                        done[0] = true;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);

        billing.restorePurchases(new GooglePurchaseRestorer.RestoreCallback() {
            @Override
            public void onRestoreFinished() {
                done[1] = true;
            }
        });
        // Uses the same bounded poll as awaitResult, but waits on the restore flag instead of a
        // result.
        for (int i = 0; i < 200 && !done[1]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[1]);
        // The billing session stays set up for the purchases that follow.
        assertTrue(billing.isSetupDone());
    }

    @Test
    public void aReturnedPurchaseIsReadButItsSignatureDoesNotPassWithoutAKey() throws Exception {
        // A store that hands out a buy intent, set up here in the test only.
        final Application app = RuntimeEnvironment.getApplication();
        // An inline service: billing is supported, the queries return empty bundles, and
        // getBuyIntent answers code 0 with a PendingIntent. That is enough for the helper to start
        // the flow and wait for an activity result.
        BillingHelper helper = setUp(new IInAppBillingService.Stub() {
            public int isBillingSupported(int v, String p, String t) { return 0; }
            public Bundle getSkuDetails(int v, String p, String t, Bundle s) { return new Bundle(); }
            public Bundle getPurchases(int v, String p, String t, String c) { return new Bundle(); }
            public int consumePurchase(int v, String p, String token) { return 0; }
            public Bundle getBuyIntent(int v, String p, String sku, String type, String payload) {
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return b;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.launchSubscriptionFlow(activity, "com.example.sub12", 2002, purchaseListener(), "7");
        // No result yet: the subscription flow stays pending until handleActivityResult delivers
        // one for request code 2002.
        assertNull(results[0]);

        // A result carrying another request code is not claimed, and the pending flow stays open,
        // as the next call shows.
        assertEquals(false, helper.handleActivityResult(2001, Activity.RESULT_OK, new Intent()));
        // The extras mimic the store's reply: a zero response, the purchase JSON and a signature
        // string.
        Intent data = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.1\",\"productId\":\"com.example.sub12\","
                        + "\"developerPayload\":\"7\",\"purchaseToken\":\"tok\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2ln");
        assertTrue(helper.handleActivityResult(2002, Activity.RESULT_OK, data));

        // The listener gets -1003 rather than success, yet the purchase is still passed on with
        // every field taken from the JSON. Its item type is subs because the flow was launched as
        // a subscription.
        assertEquals(-1003, results[0].getResponse());
        Purchase purchase = (Purchase) received[0];
        assertEquals("subs", purchase.getItemType());
        assertEquals("GPA.1", purchase.getOrderId());
        assertEquals("com.example.sub12", purchase.getSku());
        assertEquals("7", purchase.getDeveloperPayload());
        assertEquals("tok", purchase.getToken());
        assertEquals("c2ln", purchase.getSignature());

        // The flow is over: the same result again is not the helper's.
        assertEquals(false, helper.handleActivityResult(2002, Activity.RESULT_CANCELED, null));
    }
}
