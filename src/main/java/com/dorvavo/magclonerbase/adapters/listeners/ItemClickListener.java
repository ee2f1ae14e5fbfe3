/*
 * Callbacks that adapters fire when an issue, magazine, recommended title or list position is
 * tapped.
 */
package com.dorvavo.magclonerbase.adapters.listeners;

import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;

public interface ItemClickListener {

    /**
     * Fired when an issue cover is clicked.
     */
    public void onIssueClick(View view, Issue issue);

    /**
     * Fired by an IssueListAdapter overflow button with the position captured when its listener
     * was set.
     */
    public void onItemClick2(View view, int clickedPosition);

    public void onMagazineClick(View view, Magazine magazine);

    public void onRecommendedTitleClick(View view, RecommendedTitle title);

}
