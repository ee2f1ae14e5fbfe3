package com.dorvavo.start;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorvavo.magclonerbase.pm.readonly.ActivityReadOnlyHome;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The start of each entry activity, through the application the manifest names, against the
 * server replacement: what its home screen shows comes from the server's data. Run one alone to
 * start that entry: it prints the texts on screen and writes target/start/<entry>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EntryStartTest {

    @Test
    public void brandedHome() throws Exception {
        List<String> texts = EntryHost.show(EntryHost.start(ActivityBrandedHome.class));
        // The app's own title: its latest issue and a special, from the server's data
        assertTrue(texts.toString(), texts.contains("Spring 2026"));
        assertTrue(texts.toString(), texts.contains("Concept Special 2025"));
    }

    @Test
    public void pmHome() throws Exception {
        List<String> texts = EntryHost.show(EntryHost.start(ActivityPmHome.class));
        // The store's home rows hold titles of several publishers from the server's data
        assertTrue(texts.toString(), texts.contains("Featured issues"));
        assertTrue(texts.toString(), texts.contains("Coachbuilt Classics"));
    }

    @Test
    public void readOnlyHome() throws Exception {
        ActivityReadOnlyHome home = EntryHost.start(ActivityReadOnlyHome.class);
        assertTrue(EntryHost.texts(home).contains("Sign in to read your magazines"));

        // The reader signs in with the account the server holds; the library then lists the
        // titles that account owns there
        ((EditText) home.findViewById(R.id.readOnlyLoginEmail)).setText("reader@example.com");
        ((EditText) home.findViewById(R.id.readOnlyLoginPassword)).setText("magazine1");
        home.findViewById(R.id.readOnlyLoginButton).performClick();
        EntryHost.settle();
        List<String> texts = EntryHost.show(home);
        assertTrue(texts.toString(), texts.contains("Coachbuilt Classics"));
    }
}
