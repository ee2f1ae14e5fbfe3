/*
 * Builds one horizontal row of cards from the pm_issue_list_view layout, for issues, magazines or
 * recommended titles. The constructor injects the filter, inflates the layout and takes the
 * default card width. setListWidth can change that width later, but only cards added after the
 * call use it. Each set method clears the row, adds one CardView per item through addCard, and
 * rewires "See all" to the callback for that item kind. "See all" passes back the same list the
 * row shows.
 */
package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.pm.home.PmHomeCallbacks;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.views.cards.CardView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * A titled row of cards that scrolls sideways: issues, magazines or recommended titles. A tap on a
 * card and on "See all" go to the callbacks; type is handed back with the list, so the callbacks
 * know which row it came from.
 */
public class IssueListView extends LinearLayout {

    /**
     * Set in the constructor through the service component, before any setIssues call uses it.
     */
    @Inject
    IssueListFilter filter;

    /**
     * Receives every card tap and every "See all" tap from all three kinds of row.
     */
    protected final PmHomeCallbacks callbacks;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView moreButton;
    protected final LinearLayout itemsContainer;
    /**
     * Width in pixels given to each card as it is added; it starts at the card column width.
     */
    private int cardWidth;
    /**
     * Read when "See all" is tapped, not when issues are set, so a category set later still takes
     * effect; only the issue row looks at it.
     */
    private StoreCategory category;

    public IssueListView(Context context, PmHomeCallbacks callbacks) {
        super(context);
        ((BaseApplication) context.getApplicationContext()).getServiceComponent().injectFeaturedScrollingList(this);
        this.callbacks = callbacks;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pm_issue_list_view, this, true);
        titleView = (TextView) findViewById(R.id.pm_issue_list_title);
        subtitleView = (TextView) findViewById(R.id.pm_issue_list_subtitle);
        moreButton = (TextView) findViewById(R.id.pm_issue_list_more);
        itemsContainer = (LinearLayout) findViewById(R.id.pm_issue_list_items);
        cardWidth = getResources().getDimensionPixelSize(R.dimen.card_column_width);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Sizes the cards so that whole cards fill the given width; a width of 0 (not laid out yet)
     * keeps the card column width.
     */
    public void setListWidth(int width) {
        int columnWidth = getResources().getDimensionPixelSize(R.dimen.card_column_width);
        if (width > 0) {
            // Fits as many whole columns as the width holds, then splits the width evenly between
            // them. For example, 1000 px with 300 px columns gives 3 columns of 333 px. A width of
            // 200 px gives 0 columns, which is raised to 1, so one card is 200 px wide.
            cardWidth = width / Math.max(1, width / columnWidth);
        }
    }

    /**
     * With a category, "See all" opens the category instead of the list.
     */
    public void setCategory(StoreCategory category) {
        this.category = category;
    }

    /**
     * @param removeOwned      leaves out the issues the user owns
     * @param removeDuplicates keeps one issue per title
     */
    public void setIssues(final ArrayList<Issue> issues, boolean showMore, final int type,
                          boolean removeOwned, boolean removeDuplicates, boolean showRanking) {
        // The filter's results are not used, so both steps act only through changes to the passed
        // list, which is the same list later handed to "See all".
        if (removeOwned) {
            filter.removeOwned(issues);
        }
        if (removeDuplicates) {
            filter.removeDuplicateTitles(issues);
        }
        itemsContainer.removeAllViews();
        for (int i = 0; i < issues.size(); i++) {
            final Issue issue = issues.get(i);
            final CardView card = new CardView(getContext());
            // The position passed is i after filtering, so removed issues leave no gaps in the
            // numbering.
            card.bindIssue(issue, showRanking, i);
            // Each listener keeps its own issue and card, so a tap goes to the item shown on that
            // card along with its cover image view.
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.loadIssueCover(issue, (ImageView) card.findViewById(R.id.card_imageview_cover));
                }
            });
            addCard(card);
        }
        setupMoreButton(showMore, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category != null) {
                    callbacks.onCategoryLoaded(type, category);
                } else {
                    // Hands back the title as it reads at tap time, together with the filtered
                    // list.
                    callbacks.onIssuesLoaded(type, issues, titleView.getText().toString());
                }
            }
        });
    }

    public void setMagazines(final ArrayList<Magazine> magazines, boolean showMore, final int type) {
        itemsContainer.removeAllViews();
        for (int i = 0; i < magazines.size(); i++) {
            final Magazine magazine = magazines.get(i);
            final CardView card = new CardView(getContext());
            card.bindMagazine(magazine, false, i);
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.loadMagazineCover(magazine, (ImageView) card.findViewById(R.id.card_imageview_cover), false);
                }
            });
            addCard(card);
        }
        setupMoreButton(showMore, new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onMagazinesLoaded(type, magazines, titleView.getText().toString());
            }
        });
    }

    public void setRecommendedTitles(final ArrayList<RecommendedTitle> recommendedTitles, final int type) {
        itemsContainer.removeAllViews();
        for (final RecommendedTitle title : recommendedTitles) {
            final CardView card = new CardView(getContext());
            card.bindRecommendedTitle(title);
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.loadMagazineCover(title, (ImageView) card.findViewById(R.id.card_imageview_cover), false);
                }
            });
            addCard(card);
        }
        // The recommended row always shows "See all", whatever the size of the list.
        setupMoreButton(true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onRecommendedTitlesLoaded(type, recommendedTitles);
            }
        });
    }

    protected void addCard(View card) {
        // LatestIssuesView overrides this to wrap each card in a cell with a progress bar, and the
        // width set here then applies to that cell.
        itemsContainer.addView(card, new LayoutParams(cardWidth, LayoutParams.WRAP_CONTENT));
    }

    private void setupMoreButton(boolean showMore, OnClickListener listener) {
        // Each call replaces the earlier listener, so the button always acts on the latest list.
        moreButton.setVisibility(showMore ? VISIBLE : GONE);
        moreButton.setOnClickListener(listener);
    }
}
