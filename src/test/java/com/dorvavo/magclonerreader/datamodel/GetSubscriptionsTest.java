/*
 * Checks GetSubscriptions.getBestSubscription after Gson parses a three-offer response. The test
 * gives each offer a price and compares the offers against one issue's price.
 */
package com.dorvavo.magclonerreader.datamodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetSubscriptionsTest {

    /**
     * Three offers: id 1 is auto-renewing for 1 month, id 2 covers 12 issues, and id 3 is
     * auto-renewing for 12 months; Frequency is 12.
     */
    private static final String SUBS_JSON = "{\"success\":true,\"value\":{\"Frequency\":12,\"ListSubsInfoAppData\":["
            + "{\"SubscriptionId\":1,\"IsAutorenewable\":true,\"NumberOfMonths\":1},"
            + "{\"SubscriptionId\":2,\"NumberOfIssues\":12},"
            + "{\"SubscriptionId\":3,\"IsAutorenewable\":true,\"NumberOfMonths\":12}]}}";

    @Test
    public void bestSubscriptionIsTheLargestSavingOnTheIssuePrice() {
        GetSubscriptions subs = new Gson().fromJson(SUBS_JSON, GetSubscriptions.class);
        Issue issue = new Issue("sku");
        issue.setPriceMicros(3990000L);
        // 2.99 a month, 24.00 for 12 issues (2.00 each), 29.99 a year (2.50 each)
        long[] prices = {2990000L, 24000000L, 29990000L};
        for (int i = 0; i < prices.length; i++) {
            // Prices go to the offers in list order, so index 0 is id 1, and so on.
            subs.getSubsInfoAppData().get(i).setPriceMicros(prices[i]);
        }
        // Against a 3.99 issue the per-issue savings are 1.00 for id 1, 1.99 for id 2 and 1.49 for
        // id 3; 1.99 is the largest, so id 2 wins.
        assertEquals(2, subs.value.getBestSubscription(issue).getSubscriptionId());

        // When no offer is cheaper than the single issue, the first offer stands.
        issue.setPriceMicros(1000000L);
        SubsInfoAppData best = subs.value.getBestSubscription(issue);
        // At 1.00 the per-issue prices (2.99, 2.00, 2.50) all exceed the issue price, and the
        // first offer is returned.
        assertEquals(1, best.getSubscriptionId());
    }
}
