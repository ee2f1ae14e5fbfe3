/*
 * Runs the Amazon edition's branded home against the UnpaidAppTester store client and the
 * StubServer, covering buying, subscribing, restoring and the links the edition builds. Store
 * traffic is observed through storeRequests, which turns each service start sent to the tester's
 * command broker into a request name followed by a sku. Ownership is checked on the server through
 * EntryHost.ownedOnServer. freshServer runs before and after every test.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.ActionMenuView;
import android.widget.ListView;

import com.amazon.sdktestclient.UnpaidAppTester;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityMoreFromPublisherTest;
import com.dorvavo.start.EntryHost;
import com.google.gson.Gson;
import com.ultimamedia.interiormotives.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The Amazon edition's home (built with -Pamazon) against the App Tester stand-in, an unpaid
 * store, and the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AmazonHomeFragmentTest {

    @Test
    public void buyAndSubscribeAreRefusedByTheStoreAndNothingIsOwned() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);

        // BUY on the latest issue offers the subscriptions first; the reader buys the single issue
        home.findViewById(R.id.home_latest_issue_button_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        EntryHost.settle();
        // The single issue is requested under its issue sku, and the request list doubles as the
        // failure message.
        assertTrue(storeRequests().toString(), storeRequests().contains("purchase im.issue.5001"));
        // A dialog still showing would mean the app never heard back from the store after the
        // refusal.
        assertFalse("still waiting for the store", ShadowDialog.getLatestDialog().isShowing());

        // SUBSCRIBE asks the store for the title's subscription
        home.findViewById(R.id.home_latest_issue_button_subscribe).performClick();
        EntryHost.settle();
        // Subscribing asks for a package-prefixed subscription sku, not the issue's sku.
        assertTrue(storeRequests().toString(), storeRequests().contains("purchase com.ultimamedia.interiormotives.im.sub.year"));
        assertFalse("still waiting for the store", ShadowDialog.getLatestDialog().isShowing());

        // Both refusals must leave issue 5001 unowned on the server and the Buy button still
        // shown.
        assertFalse(EntryHost.ownedOnServer(home, 5001));
        assertTrue(home.findViewById(R.id.home_latest_issue_button_buy).isShown());
    }

    @Test
    public void restoreFromTheDrawerFindsNothingToOwn() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        // Clearing earlier toasts and counting the requests made so far let the checks below see
        // only what the restore produces.
        ShadowToast.reset();
        int asked = storeRequests().size();

        home.findViewById(R.id.drawer_button_restore).performClick();
        EntryHost.settle();
        // The first choice restores the store's purchases
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking the first row of the dialog's list, built fresh from its adapter, picks the
        // store restore.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        EntryHost.settle();

        // Only requests made since the count above are inspected, so purchases made at start-up
        // cannot satisfy the check.
        List<String> restore = storeRequests().subList(asked, storeRequests().size());
        assertTrue(restore.toString(), restore.contains("purchaseUpdates"));
        // The toast confirms the restore finished even though nothing became owned.
        assertEquals("Purchases restored. Refreshing data.", ShadowToast.getTextOfLatestToast());
        assertFalse(EntryHost.ownedOnServer(home, 5001));
    }

    @Test
    public void moreFromThePublisherAndShareUseTheAmazonLinks() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);

        // Reuses the shared drawer path; in this edition the store intent must use the amzn scheme
        // and carry the title in its p parameter.
        Intent store = ActivityMoreFromPublisherTest.openThePublishersTitle(home);
        assertEquals("amzn", store.getData().getScheme());
        assertTrue(store.getDataString(), store.getData().getQueryParameter("p").endsWith("coachbuilt"));

        // The share action is fired by menu id on the first ActionMenuView found in the window,
        // and the chooser's wrapped intent carries the text checked below.
        EntryHost.find(home.getWindow().getDecorView(), ActionMenuView.class).getMenu().performIdentifierAction(R.id.menu_share_single, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(share.getCharSequenceExtra(Intent.EXTRA_TEXT)),
                share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Spring 2026 on Kindle."));
    }

    /** Each test is a new install, with a new store user and the server's data afresh. */
    @Before
    @After
    public void freshServer() throws Exception {
        // StubServer is restarted on the port of the address startServer returns, which brings
        // back its initial data.
        StubServer.start(new URL(EntryHost.startServer()).getPort());
    }

    /** What the app asked of the store, as "<request> <sku>". */
    private static List<String> storeRequests() {
        List<String> requests = new ArrayList<>();
        for (Intent request : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
            if (UnpaidAppTester.COMMAND_BROKER.equals(request.getComponent())) {
                String input = request.getStringExtra("purchaseInput");
                requests.add(request.getAction().replace("com.amazon.testclient.iap.", "")
                        + (input == null ? "" : " " + new Gson().fromJson(input, com.google.gson.JsonObject.class).get("sku").getAsString()));
            }
        return requests;
    }
}
