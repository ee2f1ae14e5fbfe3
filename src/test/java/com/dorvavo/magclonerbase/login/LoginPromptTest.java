/*
 * Starts the store home through EntryHost, taps the login prompt's action and signs in through the
 * popup that the tap starts. It then hands the popup's result back to the home and checks that the
 * home rebuilds for the signed-in reader.
 */
package com.dorvavo.magclonerbase.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.login.PopupLoginRegister2;
import com.dorvavo.magclonerbase.ui.login.PopupLoginTest;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The store home's banner asks an anonymous reader to log in; once they have, the home shows
 * their account. A sandbox of its own, so the changed account (the app's singletons, the server's
 * data) stays with this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.dorvavo.magclonerbase.api")
public class LoginPromptTest {

    @Test
    public void loggingInFromTheStoreHomesBannerReloadsTheHomeAsTheReader() throws Exception {
        ActivityPmHome home = EntryHost.start(ActivityPmHome.class);
        assertTrue(EntryHost.texts(home).contains(home.getString(R.string.pm_home_login_prompt)));

        home.findViewById(R.id.pm_home_prompt_action).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The tap may start other activities first; the loop skips them until the login popup's
        // intent turns up.
        while (!started.intent.getComponent().getClassName().equals(PopupLoginRegister2.class.getName()))
            started = shadowOf(home).getNextStartedActivityForResult();
        PopupLoginRegister2 popup = PopupLoginTest.signInAsReader(started.intent);
        // The popup finishes with 3008, and the home is given that same code so it reacts as it
        // would to the real popup.
        assertEquals(3008, shadowOf(popup).getResultCode());

        shadowOf(home).receiveResult(started.intent, 3008, null);
        // Settling lets the home's reload finish before its texts are read.
        EntryHost.settle();
        List<String> texts = EntryHost.texts(home);
        // The feed now has the reader's latest issues row and no longer the login prompt; the full
        // text list serves as the failure message.
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.pm_feature_my_latest_issues)));
        assertFalse(texts.toString(), texts.contains(home.getString(R.string.pm_home_login_prompt)));
    }
}
