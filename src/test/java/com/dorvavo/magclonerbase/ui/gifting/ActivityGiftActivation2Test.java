/*
 * Walks the gift-code screen opened from the branded home's drawer: signing an anonymous device
 * in, activating a code, and what happens on reuse, on an unknown code and on a code that grants a
 * custom build. The public static helpers openGiftScreen, signIn and activate are the steps, in
 * that order for a first use, and each settles pending work before returning. The home shows a
 * grant only after it receives the gift screen's result code, so both tests pass that code back by
 * hand. freshServer restarts the StubServer after each test.
 */
package com.dorvavo.magclonerbase.ui.gifting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.reader.custombuild.PopupCustomDownloading;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityGiftActivation2Test {

    @Test
    public void aGiftCodeGrantsItsIssueOnceAndAnUsedOrUnknownCodeIsRefused() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        Button latest = (Button) home.findViewById(R.id.home_latest_issue_button_buy);
        // Before any code is used, the latest issue's button must not read Download, so the later
        // change to Download proves the grant.
        assertFalse(latest.getText().toString(), "Download".equals(latest.getText().toString()));

        // The drawer's voucher button opens the gift screen, which asks an anonymous device to sign in first
        Intent intent = openGiftScreen(home);
        ActivityGiftActivation2 gift = signIn(intent);
        // After the account steps, the screen shows its code-entry step.
        assertTrue(EntryHost.texts(gift).toString(), EntryHost.texts(gift).contains("Step 3: enter your gift code"));

        activate(gift, "IM-GIFT-SPRING");
        assertEquals("Your gift code has been activated. The issues are now in your library.", dialogMessage());
        // The result code is already set while the success dialog shows, but the screen finishes
        // only after that dialog's positive button is pressed.
        assertEquals(3003, shadowOf(gift).getResultCode());
        assertFalse(gift.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EntryHost.settle();
        assertTrue(gift.isFinishing());
        // Handing the same result code to the home makes it reload, after which the latest issue's
        // button reads Download.
        shadowOf(home).receiveResult(intent, 3003, null);
        EntryHost.settle();
        assertEquals("Download", latest.getText().toString());

        // Signed in now, the screen opens on the code; the same code again, or an unknown one, is refused
        gift = Robolectric.buildActivity(ActivityGiftActivation2.class, openGiftScreen(home)).setup().get();
        assertTrue(EntryHost.texts(gift).toString(), EntryHost.texts(gift).contains("Enter your gift code"));
        activate(gift, "IM-GIFT-SPRING");
        assertEquals("This gift code has already been used", dialogMessage());
        activate(gift, "IM-NO-SUCH-CODE");
        assertEquals("This gift code is not valid", dialogMessage());
        // Refused codes leave the screen open for another try.
        assertFalse(gift.isFinishing());
    }

    /** The custom build's gift code owns it: tapped, the custom build is offered and its download opens. */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-mdpi")
    public void theCustomBuildIsOwnedThroughItsGiftCodeAndOpens() throws Exception {
        // A tablet with a large heap: one that can show custom builds
        ShadowSystemProperties.override("dalvik.vm.heapsize", "512m");
        // The heap-size override is set before the home starts, so the home already sees it when
        // the specials grid is built.
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        Intent intent = openGiftScreen(home);
        activate(signIn(intent), "IM-GIFT-STUDIO");
        assertEquals("Your gift code has been activated. The issues are now in your library.", dialogMessage());
        shadowOf(home).receiveResult(intent, 3003, null);
        EntryHost.settle();

        GridView specials = (GridView) home.findViewById(R.id.homepage_gridview_specials);
        int position = 0;
        // Scans the specials grid until the named issue; if the name is missing, the scan runs
        // past the adapter's end and fails there.
        while (!"Studio Build".equals(((Issue) specials.getAdapter().getItem(position)).getName()))
            position++;
        specials.performItemClick(specials.getAdapter().getView(position, null, specials), position, position);
        EntryHost.settle();
        // The format choice, the custom build first
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        EntryHost.settle();
        // Picking the custom build starts the custom download popup rather than the reader.
        assertEquals(PopupCustomDownloading.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** This device is signed in and the code used now: later tests get the server's data afresh. */
    @After
    public void freshServer() throws Exception {
        // StubServer is restarted on the port after the last colon of the address startServer
        // returns.
        String server = EntryHost.startServer();
        StubServer.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
    }

    /** The drawer's gift code entry: the intent it starts the gift screen with. */
    public static Intent openGiftScreen(ActivityBrandedHome home) throws InterruptedException {
        // Settling after the click lets the home start the gift screen for a result, and that
        // screen is then checked to be ActivityGiftActivation2.
        home.findViewById(R.id.drawer_button_voucher).performClick();
        EntryHost.settle();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ActivityGiftActivation2.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The gift screen's account steps, signed in as the server's reader. */
    public static ActivityGiftActivation2 signIn(Intent intent) throws InterruptedException {
        // Email and then password, each followed by the next-step button and a settle, in the
        // order of the screen's account steps; the credentials are those of the reader the
        // StubServer knows.
        ActivityGiftActivation2 gift = Robolectric.buildActivity(ActivityGiftActivation2.class, intent).setup().get();
        ((EditText) gift.findViewById(R.id.gift_auto_complete_email)).setText("reader@example.com");
        gift.findViewById(R.id.gift_button_nextstep).performClick();
        EntryHost.settle();
        ((EditText) gift.findViewById(R.id.gift_edittext_password1)).setText("magazine1");
        gift.findViewById(R.id.gift_button_nextstep).performClick();
        EntryHost.settle();
        return gift;
    }

    /**
     * Enters the code and presses activate; the outcome appears in an alert dialog that
     * dialogMessage reads.
     */
    public static void activate(ActivityGiftActivation2 gift, String code) throws InterruptedException {
        ((EditText) gift.findViewById(R.id.gift_edittext_code)).setText(code);
        gift.findViewById(R.id.gift_button_activate).performClick();
        EntryHost.settle();
    }

    /**
     * Text of the latest AlertDialog's message; this throws if the dialog has no message.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
