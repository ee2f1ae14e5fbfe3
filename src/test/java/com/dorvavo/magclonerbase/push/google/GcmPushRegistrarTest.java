/*
 * Checks that starting the branded home sends push settings to the StubServer for the device's
 * user. The server is started first, so the record count taken before the activity starts marks
 * where this start's records begin.
 */
package com.dorvavo.magclonerbase.push.google;

import static org.junit.Assert.assertTrue;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.start.EntryHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GcmPushRegistrarTest {

    /** The home's start registers with GCM and hands the token to the server, push on for the title. */
    @Test
    public void theHomesStartSendsThePushOptionsToTheServer() throws Exception {
        EntryHost.startServer();
        int before = StubServer.records().size();
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        // Only records added after that count are searched, so records from earlier tests or from
        // server setup cannot satisfy the check.
        List<String> sent = StubServer.records().subList(before, StubServer.records().size());
        assertTrue(sent.toString(), sent.contains("push on for interior-motives to " + AccountData.getUserDetails(home).getUserGuid()));
    }
}
