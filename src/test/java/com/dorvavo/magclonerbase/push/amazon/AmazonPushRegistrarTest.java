/*
 * Checks that the Amazon edition's home gets an ADM registration id both into the app's
 * preferences and onto the StubServer. The test searches every service started so far for the
 * start aimed at the app's message handler. It runs that handler with the same intent. It then
 * compares the id ADM reports with the stored one and looks for it among the signed-in user's push
 * tokens on the server.
 */
package com.dorvavo.magclonerbase.push.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.device.messaging.ADM;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.start.EntryHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Amazon Device Messaging in the Amazon edition (built with -Pamazon).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AmazonPushRegistrarTest {

    @Test
    public void theRegistrationIdReachesTheServer() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);

        // The home registered with ADM; as the system would, the handler the app's receiver
        // started for the REGISTRATION broadcast is run
        Intent registration = null;
        // Starts with no component are skipped, and if several match, the last one is used.
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
            if (started.getComponent() != null && started.getComponent().getClassName().equals(AmazonPushRegistrar.MessageHandler.class.getName()))
                registration = started;
        assertNotNull("no ADM registration was handed to the app", registration);
        // Creating the service and starting it with that intent replays what the system would
        // deliver; settling lets the upload to the server finish.
        Robolectric.buildService(AmazonPushRegistrar.MessageHandler.class, registration).create().startCommand(0, 1);
        EntryHost.settle();

        String registrationId = new ADM(home).getRegistrationId();
        assertEquals(registrationId, AppPrefs.getRegistrationId(home));
        String user = AccountData.getUserDetails(home).getUserGuid();
        // The server holds the token behind the app's title key and a colon, and the user's token
        // list doubles as the failure message.
        assertTrue(StubServer.pushTokens(user).toString(), StubServer.pushTokens(user).contains("interior-motives:" + registrationId));
    }
}
