/*
 * Drives purchases from the branded home's latest-issue buttons and issue grid, and checks the
 * results on the StubServer and in the dialogs shown. Paid sales end with the store's refusal,
 * whose exact text is held in REFUSAL. A free issue and a gift-code credit are claimed through the
 * server instead. buyFromGrid finds an issue in the grid by id, opens its details popup, presses
 * Buy and feeds the popup's result back to the home. freshServer resets the server around every
 * test.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue;
import com.dorvavo.magclonerbase.ui.popups.PopupSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import stubserver.StubServer;

/**
 * Buying from the branded home against the unpaid billing stand-in and the server replacement:
 * the store refuses every sale, so nothing becomes owned; a free issue is claimed from the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoogleHomeFragmentPurchaseTest {

    /**
     * The exact message both the buy path and the subscribe path must end on.
     */
    private static final String REFUSAL = "Something went wrong. Details:\nUnable to buy item (response: 3:Billing Unavailable)";

    @Test
    public void buyAndSubscribeEndWithTheStoresRefusalAndNothingIsOwned() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        ShadowActivity host = shadowOf(home);

        // BUY on the latest issue offers the subscriptions first; the reader buys the single issue
        home.findViewById(R.id.home_latest_issue_button_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        EntryHost.settle();
        assertEquals(REFUSAL, shownMessage());
        // Dismissed so the subscribe step starts with no dialog left open.
        ShadowDialog.getLatestDialog().dismiss();

        // SUBSCRIBE opens the offers; the reader picks the 6-issue credit subscription
        home.findViewById(R.id.home_latest_issue_button_subscribe).performClick();
        // Peeking leaves the request on the queue; the offers popup is built from its intent, and
        // its result is handed back to the home by hand.
        ShadowActivity.IntentForResult offers = host.peekNextStartedActivityForResult();
        PopupSubscriptions popup = Robolectric.buildActivity(PopupSubscriptions.class, offers.intent).setup().get();
        ((ViewGroup) popup.findViewById(R.id.popup_subscriptions_linearlayout_subs)).getChildAt(1)
                .findViewById(R.id.popup_subscriptions_sub_button).performClick();
        // The home starts the chosen subscription's purchase only once it receives the popup's
        // result code and intent.
        host.receiveResult(offers.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        EntryHost.settle();
        assertEquals(REFUSAL, shownMessage());

        assertFalse(EntryHost.ownedOnServer(home, 5001));
    }

    @Test
    public void aFreeIssueIsClaimedThroughItsDownloadButton() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        // The free issue must start unowned, so that the claim below is what makes it owned.
        assertFalse(EntryHost.ownedOnServer(home, 5002));

        buyFromGrid(home, 5002);
        assertTrue(EntryHost.ownedOnServer(home, 5002));
        // the claimed issue opens in the reader
        assertEquals(ReadMagazine.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** With Spring 2026 owned, the credits of the six-issue gift code claim a back issue. */
    @Test
    public void aGiftCodesCreditClaimsAnIssue() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        EntryHost.useGiftCode(home, "IM-GIFT-SPRING");
        EntryHost.useGiftCode(home, "IM-GIFT-SIXISSUES");
        // Refreshing from the menu reloads ownership and credits, so the grid and the details
        // popup reflect what the two codes granted.
        shadowOf(home).clickMenuItem(R.id.menu_refresh);
        EntryHost.settle();

        buyFromGrid(home, 5005);
        // With a credit available, Buy asks whether to spend it instead of going to the store, and
        // the positive button accepts.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Use a subscription issue?", String.valueOf(shadowOf(offer).getTitle()));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EntryHost.settle();
        assertTrue(EntryHost.ownedOnServer(home, 5005));
    }

    /** Taps the issue in the home's grid and Buy on its details. */
    private static void buyFromGrid(ActivityBrandedHome home, int issueId) throws InterruptedException {
        ShadowActivity host = shadowOf(home);
        GridView grid = (GridView) home.findViewById(R.id.homepage_gridView);
        // Stays -1 if no issue has the id, and the click below then fails; if the id repeats, the
        // last position wins.
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((Issue) grid.getAdapter().getItem(i)).getId() == issueId)
                position = i;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowActivity.IntentForResult details = host.getNextStartedActivityForResult();
        PopupIssue popup = Robolectric.buildActivity(PopupIssue.class, details.intent).setup().get();
        popup.findViewById(R.id.popup_issue_button_buy_issue).performClick();
        // The home acts on the buy only once it receives the popup's result, and settling lets the
        // server call finish.
        host.receiveResult(details.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        EntryHost.settle();
    }

    /** The device's server account starts from the server's data and leaves none of its changes. */
    @Before
    @After
    public void freshServer() throws Exception {
        StubServer.start(new URL(EntryHost.startServer()).getPort());
    }

    /**
     * Reads the latest AlertDialog's message as text, giving "null" when it has none.
     */
    private static String shownMessage() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }
}
