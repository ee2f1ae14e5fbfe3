/*
 * Exercises the issue grid adapter's section index and its selection tint under Robolectric, using
 * the app's own application class. Issues are built with a sub-category order and name. The first
 * test checks that a new section starts wherever the name changes between neighbours, and that a
 * filtered list rebuilds the sections. The second checks that setSelected colours a card until
 * clearSelected or clearSelection turns it white again.
 */
package com.dorvavo.magclonerbase.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.dorvavo.magclonerbase.adapters.listeners.ItemClickListener;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class IssueAdapterTest {

    /**
     * Sku, id and name all come from the one number; for example, 3 gives sku3 and Issue 3. Order
     * and sub-category feed the section index.
     */
    private static Issue issue(int id, int order, String subCategory) {
        Issue issue = new Issue("sku" + id);
        issue.Id = id;
        issue.Name = "Issue " + id;
        issue.ContentSubCategoryOrder = order;
        issue.ContentSubCategoryName = subCategory;
        return issue;
    }

    @Test
    public void sectionsStartWhereTheSubCategoryChangesAndFollowTheFilter() {
        ArrayList<Issue> issues = new ArrayList<>();
        issues.add(issue(1, 1, "Monthly"));
        issues.add(issue(2, 1, "Monthly"));
        issues.add(issue(3, 2, "Specials"));
        issues.add(issue(4, 2, "Specials"));
        // Monthly returns after Specials, so sections are runs of equal names rather than distinct
        // names: five issues make three sections.
        issues.add(issue(5, 1, "Monthly"));
        IssueAdapter adapter = new IssueAdapter(RuntimeEnvironment.getApplication(), issues, (ItemClickListener) null, 0);

        assertArrayEquals(new Object[]{"Monthly", "Specials", "Monthly"}, adapter.getSections());
        // Section 1, the Specials run, starts at index 2. Position 3 lies inside it, and position
        // 4 falls in the second Monthly run.
        assertEquals(2, adapter.getPositionForSection(1));
        assertEquals(1, adapter.getSectionForPosition(3));
        assertEquals(2, adapter.getSectionForPosition(4));

        ArrayList<Issue> specials = new ArrayList<>(issues.subList(2, 4));
        // After filtering to the two Specials, count and sections follow the filtered list, so
        // position 1 now maps to section 0.
        adapter.setFilteredItems(specials);
        assertEquals(2, adapter.getCount());
        assertArrayEquals(new Object[]{"Specials"}, adapter.getSections());
        assertEquals(0, adapter.getSectionForPosition(1));
    }

    @Test
    public void selectedCellsAreTintedUntilTheSelectionIsCleared() {
        // The grid's context: a screen with the app's theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ArrayList<Issue> issues = new ArrayList<>();
        issues.add(issue(1, 1, "Monthly"));
        issues.add(issue(2, 1, "Monthly"));
        IssueAdapter adapter = new IssueAdapter(context, issues, (ItemClickListener) null, 0);
        // getView needs a parent to inflate against; each call passes a null convertView, so every
        // card is built afresh with the current selection.
        FrameLayout parent = new FrameLayout(context);

        adapter.setSelected(1, true);
        int selected = ((CardView) adapter.getView(1, null, parent)).getCardBackgroundColor().getDefaultColor();
        int other = ((CardView) adapter.getView(0, null, parent)).getCardBackgroundColor().getDefaultColor();
        assertNotEquals(Color.WHITE, selected);
        assertEquals(Color.WHITE, other);

        // clearSelected undoes one position, while clearSelection below drops every selection at
        // once.
        adapter.clearSelected(1);
        assertEquals(Color.WHITE, ((CardView) adapter.getView(1, null, parent)).getCardBackgroundColor().getDefaultColor());
        adapter.setSelected(0, true);
        adapter.clearSelection();
        assertEquals(Color.WHITE, ((CardView) adapter.getView(0, null, parent)).getCardBackgroundColor().getDefaultColor());
    }
}
