/*
 * Robolectric tests of the login and registration popup, and of the read-only home's inline
 * sign-in form. The branded-home tests fire the home's login action and take the intent it starts
 * for a result. They build the popup from that intent and type into its fields. They press next
 * and then check what AccountData stores and how the home redraws. freshServer runs before and
 * after every test so that sign-ins and registrations never carry over between tests.
 * signInAsReader is public and static so that other tests can sign in through a popup started with
 * their own intent.
 */
package com.dorvavo.magclonerbase.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.readonly.ActivityReadOnlyHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer.Section2;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.UserDetails;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A fixed 360x640dp xhdpi screen makes every run lay the home and popup out the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PopupLoginTest {

    /**
     * Set by openPopup; tests read AccountData and the visible texts through it.
     */
    private ActivityBrandedHome home;
    /**
     * Kept so a test can hand the popup's result back to the home with receiveResult.
     */
    private ShadowActivity.IntentForResult started;

    /** The branded home's login opens the popup, as its drawer and menu do. */
    private PopupLoginRegister2 openPopup() throws Exception {
        // A fresh home of the branded type for each call; openPopup overwrites the previous one.
        home = EntryHost.start(ActivityBrandedHome.class);
        home.onItemAction(Section2.LOGIN);
        // Robolectric only records the started activity, so the popup has to be built from the
        // intent the home asked to start.
        started = shadowOf(home).getNextStartedActivityForResult();
        PopupLoginRegister2 popup = Robolectric.buildActivity(PopupLoginRegister2.class, started.intent).setup().get();
        // Lets the popup's start-up work finish before any field is typed into.
        EntryHost.settle();
        return popup;
    }

    /** The popup started with this intent, the server's reader signed in through it. */
    public static PopupLoginRegister2 signInAsReader(Intent intent) throws InterruptedException {
        // The same build as openPopup, but for an intent the caller supplies, so a caller that
        // started the popup some other way can still sign in.
        PopupLoginRegister2 popup = Robolectric.buildActivity(PopupLoginRegister2.class, intent).setup().get();
        EntryHost.settle();
        type(popup, R.id.login_auto_complete_email, "reader@example.com");
        type(popup, R.id.login_edittext_password1, "magazine1");
        next(popup);
        return popup;
    }

    private static void type(PopupLoginRegister2 popup, int field, String text) {
        ((EditText) popup.findViewById(field)).setText(text);
    }

    /**
     * Clicks the popup's next-step button, which may send a request to the stub server.
     */
    private static void next(PopupLoginRegister2 popup) throws InterruptedException {
        popup.findViewById(R.id.login_button_nextstep).performClick();
        // Settling after the click makes sure the request and its callbacks have finished before
        // the caller asserts anything.
        EntryHost.settle();
    }

    @Test
    public void theServersUserSignsInAndIsStoredWhileAWrongPasswordIsRefused() throws Exception {
        PopupLoginRegister2 popup = openPopup();
        assertTrue(EntryHost.texts(home).contains("Subscribe"));
        // The anonymous device user's GUID, captured before any login so the test can check that a
        // refused login leaves it untouched.
        String deviceGuid = AccountData.getUserDetails(home).getUserGuid();

        type(popup, R.id.login_auto_complete_email, "reader@example.com");
        type(popup, R.id.login_edittext_password1, "magazine2");
        next(popup);
        // A wrong password shows the generic login error in a dialog, and the popup stays open for
        // another try.
        assertEquals(home.getString(R.string.error_login_generic),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(popup.isFinishing());
        UserDetails user = AccountData.getUserDetails(home);
        assertTrue(user.isAnonymous());
        assertEquals(deviceGuid, user.getUserGuid());

        type(popup, R.id.login_edittext_password1, "magazine1");
        next(popup);
        // The correct password makes the popup set result code 3008, the code the home is later
        // handed.
        assertEquals(3008, shadowOf(popup).getResultCode());
        user = AccountData.getUserDetails(home);
        assertEquals("reader@example.com", user.getUsername());
        // The stored GUID is now the server account's, no longer the device GUID captured earlier.
        assertEquals("0a1b2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d", user.getUserGuid());

        // The home reloads for the signed-in subscriber
        shadowOf(home).receiveResult(started.intent, 3008, null);
        // Settling lets the home finish reloading before its texts are read; the texts are also
        // the failure message.
        EntryHost.settle();
        assertFalse(EntryHost.texts(home).toString(), EntryHost.texts(home).contains("Subscribe"));
    }

    @Test
    public void aNewEmailRegistersOnceBothPasswordsMatch() throws Exception {
        PopupLoginRegister2 popup = openPopup();
        // Choosing the new-account option turns the popup into registration: the first next
        // submits only the email, and the second step asks for the password twice.
        popup.findViewById(R.id.login_radio_new).performClick();
        EntryHost.settle();
        type(popup, R.id.login_auto_complete_email, "new.reader@example.com");
        next(popup);

        type(popup, R.id.login_edittext_password1, "secret1");
        type(popup, R.id.login_edittext_password2, "secret2");
        next(popup);
        // Mismatched passwords are refused with a toast, and the account stays anonymous.
        assertEquals(home.getString(R.string.gift_error_passwords_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountData.getUserDetails(home).isAnonymous());

        type(popup, R.id.login_edittext_password2, "secret1");
        next(popup);
        assertEquals(3008, shadowOf(popup).getResultCode());
        assertEquals("new.reader@example.com", AccountData.getUserDetails(home).getUsername());
    }

    @Test
    public void aPasswordOfWordsAndAnAmpersandSignsInOnTheReadOnlyHome() throws Exception {
        // The read-only home has its own email and password fields and button, so no popup is
        // involved here.
        ActivityReadOnlyHome home = EntryHost.start(ActivityReadOnlyHome.class);
        // The account was registered through the app's own registration request
        MagazineApi.getInstance(home).registerUser("", "", "new.reader@example.com", "night & day", false, false, null, null);
        // Lets the registration request finish on the stub server before the form signs in with
        // the same password.
        EntryHost.settle();

        ((EditText) home.findViewById(R.id.readOnlyLoginEmail)).setText("new.reader@example.com");
        ((EditText) home.findViewById(R.id.readOnlyLoginPassword)).setText("night & day");
        home.findViewById(R.id.readOnlyLoginButton).performClick();
        EntryHost.settle();
        assertEquals("new.reader@example.com", AccountData.getUserDetails(home).getUsername());
        // After sign-in the read-only home no longer shows its sign-in prompt.
        assertFalse(EntryHost.texts(home).toString(), EntryHost.texts(home).contains("Sign in to read your magazines"));
    }

    /** Signing in changes this device's account on the server: each test starts on its data afresh. */
    @Before
    @After
    public void freshServer() throws Exception {
        // startServer returns the server's address as a string; it runs in @Before and @After
        // alike.
        String server = EntryHost.startServer();
        // The port is the text after the last ':'; an address ending in ":8080", for example,
        // restarts the stub server on 8080.
        StubServer.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
    }
}
