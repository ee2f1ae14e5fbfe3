/*
 * Home screen variant that shows a single collections row. loadSections only asks for the
 * multi-title list, and the recommended loader does nothing. A non-empty reply is wrapped in a
 * HomeViewItem and handed to addItem.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.HomeViewItem;
import com.dorvavo.magclonerreader.datamodel.v5.GetMultiTitle;
import com.ultimamedia.interiormotives.R;

public class CollectionsFragment extends PocketmagsHomeFragment {

    /**
     * Factory that stores forceRefresh in the fragment arguments under the key refresh.
     */
    public static CollectionsFragment loadAll(boolean forceRefresh) {
        CollectionsFragment f = new CollectionsFragment();

        Bundle args = new Bundle();
        args.putBoolean("refresh", forceRefresh);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void loadSections(boolean forceRefresh) {
        loadLatestIssues(forceRefresh);
    }

    private void loadLatestIssues(boolean forceRefresh) {
        appRequests.fetchMultiTitle(new Response.Listener<GetMultiTitle>() {
            @Override
            public void onResponse(GetMultiTitle response) {

                // A reply arriving after the fragment is detached is dropped, since getString
                // below needs an attached fragment.
                if (!isAdded()) {
                    return;
                }

                // Null, missing or empty replies add no row, and request errors are ignored, so in
                // those cases the screen has no collections row.
                if (response != null) {
                    if (response.value != null && response.value.size() > 0) {
                        HomeViewItem hvi = new HomeViewItem<>(
                                response.value,
                                1000,
                                getString(R.string.pm_feature_view_collections),
                                9);

                        addItem(hvi);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    protected int getHomeType() {
        return 1;
    }

    @Override
    protected void loadRecommended(boolean forceRefresh) {
    }

    /**
     * This home loads at most three rows, fewer than the store home waits for, so each row shows
     * as it arrives.
     */
    @Override
    protected int setupSuggestions() {
        return 1;
    }

}
