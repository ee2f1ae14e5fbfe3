package com.dorvavo.magclonerbase.pm.readonly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The read-only library: the signed-in reader taps one of their titles and sees the issues of it
 * that they own on the server, and not the ones they don't, under the account they signed in with;
 * no screen asks for a Google account. A sandbox of its own, so the signed-in account stays with
 * this test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.dorvavo.magclonerreader.account")
public class LibraryIssuesFragmentTest {

    @Test
    public void tappedTitleListsTheReadersIssuesUnderTheirOwnAccount() throws Exception {
        ActivityReadOnlyHome home = startAskingForNoAccount(ActivityReadOnlyHome.class, null);
        ((EditText) home.findViewById(R.id.readOnlyLoginEmail)).setText("reader@example.com");
        ((EditText) home.findViewById(R.id.readOnlyLoginPassword)).setText("magazine1");
        home.findViewById(R.id.readOnlyLoginButton).performClick();
        EntryHost.settle();

        // The titles are listed and the loading view has gone
        GridView titles = (GridView) home.findViewById(R.id.libraryGridView);
        assertFalse(home.findViewById(R.id.empty).isShown());
        int position = -1;
        for (int i = 0; i < titles.getCount(); i++) {
            if ("Coachbuilt Classics".equals(((Magazine) titles.getItemAtPosition(i)).getName())) {
                position = i;
            }
        }
        View card = titles.getChildAt(position - titles.getFirstVisiblePosition());
        titles.performItemClick(card, position, titles.getItemIdAtPosition(position));

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PMLibraryIssues.class.getName(), opened.getComponent().getClassName());
        PMLibraryIssues issues = startAskingForNoAccount(PMLibraryIssues.class, opened);
        assertEquals("0a1b2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d", AccountData.getUserDetails(issues).getUserGuid());
        List<String> texts = EntryHost.show(issues);
        assertTrue(texts.toString(), texts.contains("Issue 11"));
        assertFalse(texts.toString(), texts.contains("Issue 12"));
        assertFalse(issues.findViewById(R.id.empty).isShown());
    }

    /** Starts the screen as the system would; it does not start the system's account chooser. */
    private static <T extends Activity> T startAskingForNoAccount(Class<T> screen, Intent intent) throws Exception {
        EntryHost.startServer();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        EntryHost.settle();
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
            assertFalse(started.toString(), started.toString().contains("ChooseTypeAndAccountActivity"));
        return activity;
    }
}
