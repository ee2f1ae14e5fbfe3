/*
 * Checks that IapPriceStore keeps prices saved under a String id apart from prices saved under an
 * int id, even when both are 12. Each save writes a display price, a micros amount and a locale.
 * Each of these is read back by its own getter using the same kind of key. An id that was never
 * saved gives null for its display price.
 */
package com.dorvavo.magclonerbase.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IapPriceStoreTest {

    @Test
    public void issueAndSubscriptionPricesAreStoredApartAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        IapPriceStore.savePrice(context, "12", "$0.99", 990000L, "en_US");
        // The int 12 must not overwrite the string "12" saved just before; the reads below would
        // show any shared key through mismatched values.
        IapPriceStore.savePrice(context, 12, "$9.99", 9990000L, "en_GB");

        assertEquals("$0.99", IapPriceStore.getHumanPrice(context, "12"));
        assertEquals(990000L, IapPriceStore.getPriceMicros(context, "12"));
        assertEquals("en_US", IapPriceStore.getCurrencyLocale(context, "12"));
        assertEquals("$9.99", IapPriceStore.getHumanPrice(context, 12));
        assertEquals(9990000L, IapPriceStore.getPriceMicros(context, 12));
        assertEquals("en_GB", IapPriceStore.getCurrencyLocale(context, 12));
        assertNull(IapPriceStore.getHumanPrice(context, "13"));
    }
}
