/*
 * Drives the phone home activity through a sign-in and onto the account section, then checks what
 * it shows against the StubServer's data. The test opens the login popup, completes it as the
 * reader and hands its result code back to the home. It then opens the section the way a drawer
 * item would and waits out the cards' staggered arrival. Only then does it read the subscriptions
 * grid, the points text and the points popup. freshServer runs both before and after the test, so
 * each run starts from the server's initial data and leaves it behind.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.login.LoginPrompt;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.ui.popups.PopupPmPoints;
import com.dorvavo.magclonerbase.ui.login.PopupLoginRegister2;
import com.dorvavo.magclonerbase.ui.login.PopupLoginTest;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer.Section2;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.StubServer;

/** The signed-in reader's account page shows their subscription and points as the server holds them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyPocketmagsFragmentTest {

    @Test
    public void theReadersSubscriptionAndPointsShow() throws Exception {
        ActivityPmHome home = EntryHost.start(ActivityPmHome.class);
        // Takes the activity the home starts on launch off the queue, so later reads of the
        // started activities see only what this test's actions start.
        shadowOf(home).getNextStartedActivity();
        LoginPrompt.openLoginPopup(home);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        PopupLoginRegister2 popup = PopupLoginTest.signInAsReader(started.intent);
        // The home acts on the sign-in only once it receives the popup's own result code, given
        // here with no data; settling lets the work that follows finish.
        shadowOf(home).receiveResult(started.intent, shadowOf(popup).getResultCode(), null);
        EntryHost.settle();

        // Opens the account section through the same entry point a drawer tap uses.
        home.onItemAction(Section2.MY_POCKETMAGS);
        EntryHost.settle();
        // the cards come in 750 ms apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the title the reader subscribes to is a subscription; the titles of owned issues are not
        GridView subscriptions = (GridView) home.findViewById(R.id.pm_subscriptions_grid);
        assertEquals(1, subscriptions.getAdapter().getCount());
        // The name is read from the adapter's item rather than from a drawn card.
        assertEquals("Interior Motives", ((Magazine) subscriptions.getAdapter().getItem(0)).getName());
        View points = home.findViewById(R.id.pm_points_value);
        // The points are looked for among all texts on screen, and that list doubles as the
        // failure message; the points view itself is kept only to reach its parent row.
        assertTrue(EntryHost.texts(home).toString(), EntryHost.texts(home).contains("60"));

        ((View) points.getParent()).performClick();
        // The parent row's click starts the points popup, and EntryHost.start builds it from that
        // started intent so its own balance view can be read.
        PopupPmPoints popupPoints = EntryHost.start(PopupPmPoints.class, shadowOf(home).getNextStartedActivity());
        assertEquals("60", ((TextView) popupPoints.findViewById(R.id.pm_points_balance)).getText().toString());
    }

    /** Signing in changes this device's account on the server: each test starts on its data afresh. */
    @Before
    @After
    public void freshServer() throws Exception {
        // startServer returns an address string, and StubServer is restarted on the port after its
        // last colon, which resets the data this test changes.
        String server = EntryHost.startServer();
        StubServer.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
    }
}
