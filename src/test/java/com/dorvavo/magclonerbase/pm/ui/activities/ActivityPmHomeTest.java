/*
 * Runs the store home activity through EntryHost at a fixed phone screen size and checks what it
 * shows. Two tests first answer the first activity the home starts with an account name, so the
 * login can finish, then check the feed, the drawer sections and the search. The third opens the
 * on-device section without answering anything. The content helper settles pending work before
 * reading the fragment in the content frame, so each check sees the finished transaction.
 */
package com.dorvavo.magclonerbase.pm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.ui.fragments.BookmarksFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.LibraryFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.MyPocketmagsFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmOnDeviceFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PocketmagsHomeFragment;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer.Section2;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityPmHomeTest {

    @Test
    public void afterLoginTheStoreFeedShowsAndEachDrawerSectionReplacesTheContent() throws Exception {
        // The first started activity is treated as the account picker, and its result carries only
        // the chosen account name under AccountManager's key.
        ActivityPmHome home = EntryHost.start(ActivityPmHome.class);
        // The login asks for the Google account, as the system picker would answer.
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@mail.example"));
        EntryHost.settle();
        assertTrue(content(home) instanceof PocketmagsHomeFragment);
        assertTrue(EntryHost.texts(home).toString(), EntryHost.texts(home).contains("Featured issues"));

        // Each drawer section swaps the fragment in the content frame, and choosing HOME again
        // brings back the home fragment.
        home.onItemAction(Section2.MY_POCKETMAGS);
        assertTrue(content(home) instanceof MyPocketmagsFragment);
        home.onItemAction(Section2.BOOKMARKS);
        assertTrue(content(home) instanceof BookmarksFragment);
        home.onItemAction(Section2.LIBRARY);
        assertTrue(content(home) instanceof LibraryFragment);
        home.onItemAction(Section2.HOME);
        assertTrue(content(home) instanceof PocketmagsHomeFragment);
    }

    @Test
    public void aQueryTypedInTheStoreSearchListsTheMatchingTitles() throws Exception {
        ActivityPmHome home = EntryHost.start(ActivityPmHome.class);
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@mail.example"));
        EntryHost.settle();

        // Clicking the menu item opens the toolbar search; its text field is found by the support
        // design library's id, not by one of the app's.
        home.findViewById(R.id.menu_search).performClick();
        TextView query = (TextView) home.findViewById(android.support.design.R.id.search_src_text);
        query.setText("coachbuilt");
        // Firing the search action submits the query as the keyboard would, after which the
        // results grid holds only the one matching title.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GridView grid = (GridView) content(home).getView().findViewById(R.id.pm_titles_list_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Coachbuilt Classics", ((Magazine) grid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void theOnDeviceSectionListsTheIssuesOfAllTitlesWithoutASingleOne() throws Exception {
        ActivityPmHome home = EntryHost.start(ActivityPmHome.class);
        // No account result is given here, so the on-device section is opened before any login and
        // shows its empty message.
        home.onItemAction(Section2.ON_DEVICE);
        assertTrue(content(home) instanceof PmOnDeviceFragment);
        assertTrue(EntryHost.texts(home).toString(), EntryHost.texts(home).contains("You have no downloaded issues."));
    }

    /**
     * Settles first because fragment transactions and loads run after the call that asks for them.
     */
    private static Fragment content(ActivityPmHome home) throws InterruptedException {
        EntryHost.settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
