package com.dorvavo.magclonerbase.purchasing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer.Section2;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Restoring purchases from the branded home's drawer leaves the shared billing set up: the next
 * Buy still reaches the store, which (the unpaid stand-in) refuses it with the app's message. A
 * sandbox of its own, so the billing singleton stays with this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.dorvavo.magclonerbase.purchasing")
public class GooglePurchaseRestorerTest {

    @Test
    public void buyAfterARestoreStillReachesTheStore() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        home.onItemAction(Section2.RESTORE);
        EntryHost.settle();
        // the first choice: Google Play purchases
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        EntryHost.settle();
        assertEquals("Purchases restored", ShadowToast.getTextOfLatestToast());

        // BUY on the latest issue, then the single issue rather than a subscription
        home.findViewById(R.id.home_latest_issue_button_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        EntryHost.settle();
        assertEquals("Something went wrong. Details:\nUnable to buy item (response: 3:Billing Unavailable)",
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
    }
}
