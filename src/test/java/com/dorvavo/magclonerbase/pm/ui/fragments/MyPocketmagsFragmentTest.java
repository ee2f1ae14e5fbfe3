package com.dorvavo.magclonerbase.pm.ui.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorvavo.magclonerbase.login.LoginPrompt;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.login.PopupLoginRegister2;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer.Section2;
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

import java.util.List;

import stubserver.StubServer;

/** The signed-in reader's account page shows their subscription and points as the server holds them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyPocketmagsFragmentTest {

    @Test
    public void theReadersSubscriptionAndPointsShow() throws Exception {
        ActivityPmHome home = EntryHost.start(ActivityPmHome.class);
        shadowOf(home).getNextStartedActivity();
        LoginPrompt.openLoginPopup(home);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        PopupLoginRegister2 popup = Robolectric.buildActivity(PopupLoginRegister2.class, started.intent).setup().get();
        EntryHost.settle();
        ((EditText) popup.findViewById(R.id.login_auto_complete_email)).setText("reader@example.com");
        ((EditText) popup.findViewById(R.id.login_edittext_password1)).setText("magazine1");
        popup.findViewById(R.id.login_button_nextstep).performClick();
        EntryHost.settle();
        shadowOf(home).receiveResult(started.intent, shadowOf(popup).getResultCode(), null);
        EntryHost.settle();

        home.onItemAction(Section2.MY_POCKETMAGS);
        EntryHost.settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        List<String> texts = EntryHost.show(home);
        assertTrue(texts.toString(), texts.contains("Interior Motives"));
        assertTrue(texts.toString(), texts.contains("60"));

        android.widget.GridView subs = (android.widget.GridView) home.findViewById(R.id.pm_subscriptions_grid);
        ((android.view.View) home.findViewById(R.id.pm_points_value).getParent()).performClick();
        android.content.Intent popupIntent = shadowOf(home).getNextStartedActivity();
        System.out.println("POPUP " + popupIntent + " subs=" + subs.getAdapter().getCount());
        EntryHost.show(EntryHost.start(com.dorvavo.magclonerbase.pm.ui.popups.PopupPmPoints.class, popupIntent));
        home.onItemAction(Section2.LIBRARY);
        EntryHost.settle();
        EntryHost.show(home);
    }

    /** Signing in changes this device's account on the server: each test starts on its data afresh. */
    @Before
    @After
    public void freshServer() throws Exception {
        String server = EntryHost.startServer();
        StubServer.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
    }
}
