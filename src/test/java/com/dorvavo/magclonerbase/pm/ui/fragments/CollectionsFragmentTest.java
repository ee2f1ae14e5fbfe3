/*
 * Places the collections fragment in the store home's content frame and checks that its heading
 * shows. It then clicks the card named Coachbuilt Classics and checks that the content becomes
 * that title's store page, listing Issue 12 and not Spring 2026.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectionsFragmentTest {

    @Test
    public void theCollectionsTitlesShowAndATitleOpensItsStorePage() throws Exception {
        ActivityPmHome home = EntryHost.start(ActivityPmHome.class);
        // The started activity is taken off the queue and left unanswered, so no account result
        // reaches the home.
        shadowOf(home).getNextStartedActivity();
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, CollectionsFragment.loadAll(true)).commit();
        EntryHost.settle();
        // Fewer rows than the store home waits for: the login prompt and the collection's titles
        assertTrue(EntryHost.texts(home).toString(), EntryHost.texts(home).contains("Collections"));

        ViewGroup cards = (ViewGroup) home.findViewById(R.id.pm_issue_list_items);
        // Each card is checked by its primary text and only the matching one is clicked; if none
        // matched, nothing is clicked and the page checks below fail.
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView name = (TextView) cards.getChildAt(i).findViewById(R.id.card_textview_primary);
            if (name.getText().toString().equals("Coachbuilt Classics"))
                cards.getChildAt(i).performClick();
        }
        // Settling lets the click's fragment replacement and the page's load finish before the
        // content is read.
        EntryHost.settle();
        Fragment content = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(content instanceof HomeStoreFragment);
        assertTrue(EntryHost.texts(home).toString(), EntryHost.texts(home).contains("Issue 12"));
        assertTrue(EntryHost.texts(home).toString(), !EntryHost.texts(home).contains("Spring 2026"));
    }
}
