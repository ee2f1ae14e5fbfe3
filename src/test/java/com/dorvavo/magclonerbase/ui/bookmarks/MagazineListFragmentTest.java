/*
 * Checks the library's filter spinner on the branded home after two gift codes have made issues
 * owned. names turns any adapter's items into strings, using an issue's name and otherwise the
 * item's own text, so the spinner and the library grid can both be compared as lists. freshServer
 * runs only after the test, because the codes change the server's state.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import static org.junit.Assert.assertEquals;

import android.widget.Adapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MagazineListFragmentTest {

    /** The library's filter lists the owned issues' content sub-categories; one shows its issues alone. */
    @Test
    public void theLibraryFiltersByTheIssuesSubCategory() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        // The two codes own issues in different sub-categories, which is what puts the specials
        // and year entries into the filter.
        EntryHost.useGiftCode(home, "IM-GIFT-SPRING");
        EntryHost.useGiftCode(home, "IM-GIFT-SPECIAL");
        home.findViewById(R.id.drawer_button_library).performClick();
        EntryHost.settle();

        Spinner filter = (Spinner) home.findViewById(R.id.filter_spinner);
        assertEquals("[All issues, On this device, Specials, 2026, 2025]", names(filter.getAdapter()).toString());
        // Index 4 picks the fifth entry of the list just asserted, counting from zero, so any
        // change to the entries' order changes what is selected.
        filter.setSelection(4);
        EntryHost.settle();
        assertEquals("[Concept Special 2025]", names(((GridView) home.findViewById(R.id.libraryGridView)).getAdapter()).toString());
    }

    private static List<String> names(Adapter adapter) {
        // Each item becomes its issue name when it is an Issue and its String.valueOf text
        // otherwise, keeping the adapter's order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(adapter.getItem(i) instanceof Issue ? ((Issue) adapter.getItem(i)).getName() : String.valueOf(adapter.getItem(i)));
        return names;
    }

    /** Gift codes are used once: later tests get the server's data afresh. */
    @After
    public void freshServer() throws Exception {
        StubServer.start(new URL(EntryHost.startServer()).getPort());
    }
}
