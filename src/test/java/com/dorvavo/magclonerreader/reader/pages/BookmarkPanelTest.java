/*
 * Carries one bookmark from the page reader to the branded home and back. The issue list is read
 * straight from the server replacement and the reader opens at item 3 of its first issue, where
 * the bookmarks menu's add button records a bookmark. The home, started after the reader finishes,
 * must list that bookmark in its bookmarks section with the same page, and tapping it must start
 * the reader with 3 in its "page" extra. The bookmark therefore has to outlast the reader that
 * made it. Each settle lets the main thread and the server's requests finish before anything is
 * checked.
 */
package com.dorvavo.magclonerreader.reader.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer.Section2;
import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.start.EntryHost;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookmarkPanelTest {

    @Test
    public void aBookmarkAddedInTheReaderIsListedAndOpensItsPage() throws Exception {
        String server = EntryHost.startServer();
        GetIssues issues;
        // The test reads the issues itself rather than through the app, so that the reader is
        // handed an Issue exactly as the server lists it; startServer also points the app at this
        // server.
        try (InputStreamReader in = new InputStreamReader(new URL(server + "/getissues/getissues?titleguid=interior-motives").openStream())) {
            issues = new Gson().fromJson(in, GetIssues.class);
        }
        Issue issue = issues.getIssuesArray(null).get(0);
        // The 3 passed to createIntent is the reader's opening page, and the bookmark's page
        // checked below must be the same 3.
        ReadMagazine reader = Robolectric.buildActivity(ReadMagazine.class,
                ReadMagazine.createIntent(RuntimeEnvironment.getApplication(), issue, 3)).setup().get();
        EntryHost.settle();

        // The add button sits in the bookmarks panel, so the menu item is clicked first to bring
        // the panel up.
        shadowOf(reader).clickMenuItem(R.id.menu_bookmarks);
        reader.findViewById(R.id.bookmarksAddButton).performClick();
        EntryHost.settle();
        ListView panel = (ListView) reader.findViewById(R.id.bookmarksList);
        // Exactly one entry, since the panel starts empty against a fresh server and the one add
        // records the current page.
        assertEquals(1, panel.getAdapter().getCount());
        assertEquals(3, ((Bookmark) panel.getAdapter().getItem(0)).page);
        reader.finish();

        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        home.onItemAction(Section2.BOOKMARKS);
        EntryHost.settle();
        Fragment bookmarks = home.getSupportFragmentManager().findFragmentByTag("BOOKMARKS");
        GridView grid = (GridView) bookmarks.getView().findViewById(R.id.bookmarkGrid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(3, ((Bookmark) grid.getAdapter().getItem(0)).page);

        // A tap on the bookmark opens the reader at its page
        shadowOf(grid).performItemClick(0);
        EntryHost.settle();
        // The reader is not started here: its intent is taken from the home's shadow and checked
        // for class and page, where -1 would mean the extra is missing.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadMagazine.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("page", -1));
    }
}
