package com.dorvavo.start;

import static org.junit.Assert.assertTrue;

import com.dorvavo.magclonerbase.pm.readonly.ActivityReadOnlyHome;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;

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
        List<String> texts = EntryHost.show(EntryHost.start(ActivityReadOnlyHome.class));
        assertTrue(texts.toString(), texts.size() > 0);
    }
}
