package com.dorvavo.magclonerbase.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorvavo.magclonerreader.datamodel.Issue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFeedRulesTest {

    @Test
    public void homeRowsSortByTypeWhateverTheirArrivalAndRepeatsAreTheSameRow() {
        ArrayList<Issue> issues = new ArrayList<>();
        // Rows in the order the store home's requests might answer: promotion, category slot,
        // recommended, login prompt, my latest issues, featured magazine, rating prompt.
        ArrayList<HomeViewItem> rows = new ArrayList<>();
        rows.add(new HomeViewItem<>(issues, 11, "Promotion", 0));
        rows.add(new HomeViewItem<>(issues, 20, "Category", 0));
        rows.add(new HomeViewItem<>(issues, 5, "Recommended", 6));
        rows.add(new HomeViewItem(0, 5));
        rows.add(new HomeViewItem<>(issues, 3, "My latest issues", 7));
        rows.add(new HomeViewItem<>(new Issue("sku"), 10, "Featured magazine", 2));
        rows.add(new HomeViewItem(4, 8));

        Collections.sort(rows);

        ArrayList<Integer> types = new ArrayList<>();
        for (HomeViewItem row : rows) {
            types.add(row.getType());
        }
        assertEquals(Arrays.asList(0, 3, 4, 5, 10, 11, 20), types);
        assertEquals(1, rows.get(4).getItems().size());

        // A second answer for a section is the same row; the prompt card is not the recommended row.
        assertTrue(rows.contains(new HomeViewItem<>(new ArrayList<Issue>(), 5, "Again", 6)));
        assertFalse(new HomeViewItem(5, 5).equals(rows.get(3)));
    }

    @Test
    public void gridAsksForEachNextPageOnceThePreviousOneHasArrived() {
        final ArrayList<Integer> pages = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
            }
        };

        // Empty grid while page 0 loads.
        listener.onScroll(null, 0, 0, 0);
        // Page 0 (15 items) arrives and is scrolled to its end: page 1, asked once.
        listener.onScroll(null, 0, 10, 15);
        listener.onScroll(null, 5, 10, 15);
        assertEquals(Arrays.asList(1), pages);
        // Page 1 arrives: nothing until the end is near again, then page 2.
        listener.onScroll(null, 5, 10, 30);
        listener.onScroll(null, 20, 10, 30);
        assertEquals(Arrays.asList(1, 2), pages);
        // An empty page adds nothing, so paging stops.
        listener.onScroll(null, 20, 10, 30);
        assertEquals(Arrays.asList(1, 2), pages);

        // A reloaded list pages from the start again.
        listener.onScroll(null, 0, 0, 0);
        listener.onScroll(null, 5, 10, 15);
        assertEquals(Arrays.asList(1, 2, 1), pages);
    }
}
