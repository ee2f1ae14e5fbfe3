/*
 * Library screen for the app's own title. Before the parent builds its view, it sets context, sets
 * storeVisible to false, and builds a Magazine from string resources. It also supplies an
 * IssueAdapter over extraItems.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.adapters.IssueAdapter;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.ultimamedia.interiormotives.R;

public class MagazineListFragment extends BaseLibraryFragment2 {

    public MagazineListFragment(){}

    public static MagazineListFragment loadCover() {
        return new MagazineListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Integer.valueOf throws NumberFormatException if the title_id string is not a whole
        // number.
        magazine = new Magazine(getString(R.string.guid), getString(R.string.app_name), "", "", Integer.valueOf(getString(R.string.title_id)), "", "", "", "", "");
        storeVisible = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onIssueClick(View v, Issue issue) {

    }

    @Override
    public void onMagazineClick(View v, Magazine magazine) {

    }

    @Override
    protected IssueAdapter createAdapter() {
        // The adapter is built over extraItems, not items, together with the inherited position.
        return new IssueAdapter(context, extraItems, this, position);
    }
}
