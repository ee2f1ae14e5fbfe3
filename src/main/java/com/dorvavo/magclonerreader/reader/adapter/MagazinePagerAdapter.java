/*
 * Supplies the magazine ViewPager with one PageView per position, up to a page count fixed at
 * construction. For each position it takes a view from the ReaderView, sets it up with the click
 * callback, pickers, issue, pager and analytics reporter, hands it low-resolution bitmaps for its
 * left and/or right side, and adds it to the container. The layout mode from the
 * OrientationResolver decides whether a position shows both sides or one. When the pager drops a
 * position, its view is recycled and then removed. No pager state is saved or restored.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.listener.PickerTouchListener;
import com.dorvavo.magclonerreader.reader.listener.ReaderView;
import com.dorvavo.magclonerreader.reader.option.PageSide;
import com.dorvavo.magclonerreader.reader.pages.PageBitmapLoader;
import com.dorvavo.magclonerreader.reader.views.PageView;

public class MagazinePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Returned by getCount and never changed after construction in this class, so the page count
     * stays fixed for the adapter's life.
     */
    private int numPages;
    private ReaderView readerView;

    private Issue issue;
    private PickerTouchListener clickCallback;
    private ViewPager viewPager;
    private PageBitmapLoader bitmapProvider;

    private final Activity activity;
    private final OrientationResolver orientationHelper;
    private AnalyticsReporter tracker;

    public MagazinePagerAdapter(Context context, int numPages, ReaderView readerView, AnalyticsReporter analyticsTracker, Issue issue, PickerTouchListener clickCallback, ViewPager viewPager, PageBitmapLoader bitmapProvider, Activity activity, OrientationResolver orientationUtil) {
        this.context = context;
        this.numPages = numPages;
        this.readerView = readerView;
        this.tracker = analyticsTracker;
        this.issue = issue;
        this.clickCallback = clickCallback;
        this.viewPager = viewPager;
        this.bitmapProvider = bitmapProvider;
        this.activity = activity;
        this.orientationHelper = orientationUtil;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The object passed in is the PageView returned by instantiateItem, so this cast relies on
        // that. It is recycled before removal so its resources are let go while this adapter still
        // holds it.
        PageView removeMagPage = (PageView) view;
        removeMagPage.recycle();
        container.removeView(removeMagPage);
    }

    @Override
    public int getCount() {
        return numPages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        if (position == 0)
        {
        }
        else if (position == numPages - 1)
        {
        }
        else
        {

        }

        // The view comes from the ReaderView for this position and is not created here. setup then
        // binds it to this position and to the shared callback, pickers, issue, pager and
        // reporter.
        final PageView magPage = readerView.getPickerView(position);
        magPage.setup(context, position, clickCallback, readerView.getPickers(), issue, viewPager, tracker);

        Bitmap leftPageBitmap = null;
        Bitmap rightPageBitmap = null;

        // In double-page landscape, and always at position 0, both halves are loaded. Otherwise
        // even positions load only the right half and odd positions only the left. For example,
        // position 4 outside double-page mode gets a right bitmap and a null left one, and
        // position 3 gets only a left one.
        if(orientationHelper.resolveForActivity(activity, issue) == OrientationResolver.LayoutMode.LANDSCAPE_DOUBLE_PAGE || position == 0){
            leftPageBitmap = bitmapProvider.getSideBitmap(PageSide.LEFT_LOW, position, activity);
            rightPageBitmap = bitmapProvider.getSideBitmap(PageSide.RIGHT_LOW, position, activity);
        } else if(position % 2 == 0) {
            rightPageBitmap = bitmapProvider.getSideBitmap(PageSide.RIGHT_LOW, position, activity);
        } else {
            leftPageBitmap = bitmapProvider.getSideBitmap(PageSide.LEFT_LOW, position, activity);
        }
        // A side that was not loaded is passed as null.
        magPage.setBitmaps(leftPageBitmap, rightPageBitmap);

        /* Add magPage to the set of views */
        container.addView(magPage, 0);

        // The PageView itself is the key object, which is why isViewFromObject can compare by
        // identity.
        return magPage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it added to the container.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Nothing to restore
    }

    @Override
    public Parcelable saveState() {
        // Nothing to save
        return null;
    }

    /** Helper wrapper around issue.getPageNumber */
    private int toPageNumber(int position) {
        return issue.getPageNumber(position);
    }

}
