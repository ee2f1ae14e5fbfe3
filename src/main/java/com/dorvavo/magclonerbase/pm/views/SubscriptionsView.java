/*
 * Fills a grid with the subscribed titles from a list of magazines and sends taps to the home
 * callbacks. The constructor injects the filter and inflates the layout. setMagazines then keeps
 * only titles with subscription info, sorts them with the filter, and hands the result to a
 * MagazineAdapter along with MAX_TITLES. The click listener reads the same sorted list, so a grid
 * position maps to the magazine at that index.
 */
package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorvavo.magclonerbase.adapters.MagazineAdapter;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.pm.home.PmHomeCallbacks;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The subscriptions card of the account screen: the covers of the user's subscribed titles, those
 * with an active subscription first. A tap opens the title's store page with its subscriptions.
 */
public class SubscriptionsView extends LinearLayout {

    /**
     * Limit handed to MagazineAdapter together with the list.
     */
    private static final int MAX_TITLES = 6;

    @Inject
    IssueListFilter filter;

    private final PmHomeCallbacks callbacks;
    private final GridView gridView;

    public SubscriptionsView(Context context, PmHomeCallbacks callbacks) {
        super(context);
        ((BaseApplication) context.getApplicationContext()).getServiceComponent().injectMySubscriptions(this);
        this.callbacks = callbacks;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pm_subscriptions_view, this, true);
        gridView = (GridView) findViewById(R.id.pm_subscriptions_grid);
    }

    /**
     * Titles without subscription details are left out.
     */
    public void setMagazines(ArrayList<Magazine> magazines) {
        final ArrayList<Magazine> subscribed = new ArrayList<>();
        // A null list counts as empty, so the grid gets an adapter with no titles.
        if (magazines != null) {
            for (Magazine magazine : magazines) {
                if (magazine.getListActiveSubscriptionInfoAppData() != null) {
                    subscribed.add(magazine);
                }
            }
        }
        // Its result is not used, so the order comes only from changes made to the list itself.
        filter.sortActiveFirst(subscribed);
        gridView.setAdapter(new MagazineAdapter(getContext(), subscribed, MAX_TITLES));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the rows in IssueListView, this passes no cover image view and passes
                // true as the last argument.
                callbacks.loadMagazineCover(subscribed.get(position), null, true);
            }
        });
    }
}
