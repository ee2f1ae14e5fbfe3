/*
 * Shows the library view for a single magazine, which is carried in the fragment's argument
 * bundle. onCreateView and onResume each read that magazine back and put its name in the action
 * bar. The first refresh fetches the magazine's home layout and applies its title colour, logo and
 * button colour. It then calls refresh again, which now falls through to the base class. The host
 * must be an ActivityPmHome, because onAttach casts to it and the menu and refresh callbacks call
 * into it.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.IssueAdapter;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseLibraryFragment2;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerreader.datamodel.GetHomeLayout;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

public class MagazineHomeFragment extends BaseLibraryFragment2 {

    /**
     * Bundle key under which newInstance stores the magazine and from which both lifecycle methods
     * read it.
     */
    private static final String ARG_MAGAZINE = "magazine";

    private ActivityPmHome activity;

    /**
     * Storing the magazine as a Parcelable argument rather than a field lets it be restored when
     * the system recreates the fragment.
     */
    public static MagazineHomeFragment newInstance(Magazine magazine) {
        MagazineHomeFragment fragment = new MagazineHomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MAGAZINE, magazine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A ClassCastException here means the fragment was attached to an activity other than
        // ActivityPmHome.
        this.activity = (ActivityPmHome) activity;
    }

    @Override
    public void onResume() {
        // Magazine and title are set before super.onResume so that the base class already sees the
        // magazine when it resumes.
        activity.selectSection(BaseNavigationDrawer.Section2.LIBRARY);
        magazine = getArguments().getParcelable(ARG_MAGAZINE);
        storeVisible = true;
        loadCover();
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and magazine must be set before super.onCreateView builds the view, because the
        // base view code and createAdapter read them.
        context = getActivity();
        magazine = getArguments().getParcelable(ARG_MAGAZINE);
        storeVisible = true;
        loadCover();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadCover() {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(magazine.getName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to handled; only ids that neither branch recognises are passed to the base
        // class.
        boolean handled = true;
        if (item.getItemId() == R.id.menu_store) {
            activity.openStore(magazine, false);
        } else if (item.getItemId() == android.R.id.home) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public Magazine getMagazine() {
        return magazine;
    }

    @Override
    protected void refresh(final boolean forceRefresh) {
        // Trace: on the first call pendingRefresh is false and toolbarColour is 0, so the layout is
        // requested. Either callback sets pendingRefresh and calls refresh again, which now takes
        // the else branch into super.refresh with the same forceRefresh value.
        if (!pendingRefresh && toolbarColour == 0) { // only do this once - when it is first opened
            // Load custom styling options for this magazine
            readerRequests.loadHomeLayout(magazine,
                    new Response.Listener<GetHomeLayout>() {
                        @Override
                        public void onResponse(GetHomeLayout response) {

                            // A null response or value skips styling, so toolbarColour and
                            // position (the button colour) keep their defaults.
                            if (response != null && response.value != null) {
                                activity.setBackgroundColorWithImage(response.value.getTitleColour(), true, response.value.AppLogoURL);
                                toolbarColour = response.value.getTitleColour();
                                title = response.value.AppLogoURL;
                                position = response.value.getButtonColour();
                                storeOptions.saveHomeLayout(response.value);
                            }
                            // Must be set before the recursive call; otherwise refresh would
                            // request the layout again endlessly.
                            pendingRefresh = true;
                            MagazineHomeFragment.this.refresh(forceRefresh);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request still ends the one-time layout step, so the issue
                            // list loads unstyled.
                            pendingRefresh = true;
                            MagazineHomeFragment.this.refresh(forceRefresh);
                        }
                    }
            );
        } else {
            super.refresh(forceRefresh);
        }
    }

    @Override
    protected IssueAdapter createAdapter() {
        // position holds the button colour; it is 0 until a layout response has set it.
        return new IssueAdapter(context, extraItems, this, position);
    }

}
