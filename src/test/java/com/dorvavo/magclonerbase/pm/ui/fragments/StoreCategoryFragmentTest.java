/*
 * Checks the store's category navigation on the phone home: a category from the drawer, a
 * subcategory inside it, then one title's issue list. The test first answers the account picker
 * that the home starts on launch. It then locates views by their visible text through the
 * recursive find helper. It reaches the page currently shown through content, which settles
 * pending work before each lookup. Along the way the top-sellers child page is checked for its
 * item count and for its footer having gone.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreCategoryFragmentTest {

    @Test
    public void aTitleOpenedFromACategorysSubcategoryShowsItsIssues() throws Exception {
        ActivityPmHome home = EntryHost.start(ActivityPmHome.class);
        Intent picker = shadowOf(home).getNextStartedActivity();
        // Answering the picker with RESULT_OK and an account name lets the home carry on as if the
        // reader had chosen that account.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@mail.example"));
        EntryHost.settle();

        // The category is located by its exact label inside the drawer's category list; if no
        // label matches, find returns null and the click throws.
        find(home.findViewById(R.id.navigation_drawer_pm_categories_root), "Motoring").performClick();
        EntryHost.settle();
        assertTrue(content(home) instanceof StoreCategoryFragment);
        // The top sellers page holds the seven issues of the category's titles, each page asked for
        // once, and its loading footer is gone once the page after the last came back empty.
        for (Fragment page : content(home).getChildFragmentManager().getFragments())
            if (page instanceof TitleListFragment && page.getArguments().getInt(TitleListFragment.EXTRA_TYPE) == TitleListFragment.TYPE_TOP_SELLERS) {
                GridView top = (GridView) page.getView().findViewById(R.id.pm_titles_list_gridview);
                assertEquals(7, top.getAdapter().getCount());
                // The footer's absence is checked through the grid's padding: its top and bottom
                // padding must be equal.
                assertEquals(top.getPaddingTop(), top.getPaddingBottom());
            }
        find(content(home).getView(), "Car Design").performClick();
        EntryHost.settle();
        GridView grid = (GridView) content(home).getView().findViewById(R.id.pm_titles_list_gridview);
        Adapter titles = grid.getAdapter();
        // The wanted title's position is found by name and clicked with the adapter's own id; if
        // nothing matches, no click happens and the text checks below fail.
        for (int i = 0; i < titles.getCount(); i++)
            if (((Magazine) titles.getItem(i)).getName().equals("Coachbuilt Classics"))
                grid.performItemClick(grid, i, titles.getItemId(i));
        EntryHost.settle();
        // The chosen title's issue text must appear and the home title's latest issue name must
        // not, so the list shown belongs to the chosen title.
        assertTrue(EntryHost.texts(home).toString(), EntryHost.texts(home).contains("Issue 12"));
        assertTrue(EntryHost.texts(home).toString(), !EntryHost.texts(home).contains("Spring 2026"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly,
     * visiting children in order; it returns null when none matches, and the callers do not check
     * for that.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Settles pending work first, so the fragment read from the content frame is the one shown
     * after the last click, not one still being replaced.
     */
    private static Fragment content(ActivityPmHome home) throws InterruptedException {
        EntryHost.settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
