package com.dorvavo.magclonerbase.adapters;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled close to its end. Pages are counted from 0, the
 * first page being the one the list starts with; a page is only asked for once the one before it
 * has added items.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    // Items left below the visible ones when the next page is asked for
    private static final int VISIBLE_THRESHOLD = 5;

    private int pagesLoaded = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    /**
     * Called with the page to load next and the number of items in the list.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shorter list means it was reloaded, so counting starts again.
        if (totalItemCount < previousTotalItemCount) {
            pagesLoaded = totalItemCount == 0 ? 0 : 1;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            pagesLoaded++;
        }

        if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            onLoadMore(pagesLoaded, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
