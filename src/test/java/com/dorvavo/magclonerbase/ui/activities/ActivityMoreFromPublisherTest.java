/*
 * Checks the branded home's path to the publisher's other titles: the drawer button, the list
 * screen, and the store intent its one item starts. openThePublishersTitle is public and static so
 * other tests can walk the same path and then check the store link their own edition builds. This
 * test expects a market link that names the title's package in its id parameter.
 */
package com.dorvavo.magclonerbase.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityMoreFromPublisherTest {

    /** The drawer's "More from this publisher" lists the publisher's other title; a tap opens its store page. */
    @Test
    public void aTitleOfThePublisherOpensItsStorePage() throws Exception {
        Intent store = openThePublishersTitle(EntryHost.start(ActivityBrandedHome.class));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertEquals("com.example.coachbuilt", store.getData().getQueryParameter("id"));
    }

    /** The drawer's "More from this publisher" and a tap on its one title: the store link it starts. */
    public static Intent openThePublishersTitle(ActivityBrandedHome home) throws InterruptedException {
        home.findViewById(R.id.drawer_button_morefrompub).performClick();
        // The intent the home started is used to build and set up the list activity directly,
        // because Robolectric records started activities without running them.
        ActivityMoreFromPublisher more = Robolectric.buildActivity(ActivityMoreFromPublisher.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        EntryHost.settle();

        GridView grid = (GridView) more.findViewById(R.id.moreFromPubGridView);
        // Exactly one title must be listed; the click then uses a freshly built row view at
        // position 0 with id 0.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(EntryHost.texts(more).toString(), EntryHost.texts(more).contains("Coachbuilt Classics"));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Returns the next intent the list screen started, which is the store link the caller
        // checks.
        return shadowOf(more).getNextStartedActivity();
    }
}
