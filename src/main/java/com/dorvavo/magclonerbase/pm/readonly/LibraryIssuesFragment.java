/*
 * Issue-list fragment for read-only mode, built on BaseLibraryFragment2. Its arguments choose
 * between the latest issues and a single magazine's issues, which sets the analytics screen, the
 * action bar title and whether the store menu item shows. The base class builds the view and fills
 * the list through the IssueAdapter made in createAdapter. It locks the navigation drawer closed,
 * saves the magazine across state saves, and offers a help dialog that opens an in-app page or a
 * help email; magazine and issue click callbacks do nothing here.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.adapters.IssueAdapter;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.helpers.HelpEmailHelper;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.bookmarks.BaseLibraryFragment2;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.ui.ActivityWebView;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

public class LibraryIssuesFragment extends BaseLibraryFragment2 {

    private ActivityPmHome parentActivity;


    /**
     * Uses the same keys as the intent extras PMLibraryIssues puts, so both entry paths produce
     * the same arguments.
     */
    public static LibraryIssuesFragment newInstance(boolean isLatestIssues, Magazine magazine) {
        LibraryIssuesFragment fragment = new LibraryIssuesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("keyislatestissues", isLatestIssues);
        bundle.putParcelable("magazine", magazine);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not an ActivityPmHome.
        parentActivity = (ActivityPmHome) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // These inherited fields are assigned before super.onCreateView is called at the end of
        // this method.
        storeVisible = true;
        context = getActivity();

        // Defaults to false when the key is absent, so intents from startForMagazine take the
        // magazine branch.
        showLatestIssues = getArguments().getBoolean("keyislatestissues", false);
        if (showLatestIssues) {
            Analytics.getInstance(context).trackScreen("My Latest Issues");
        } else {
            // The magazine is read only when not in latest-issues mode.
            magazine = getArguments().getParcelable("magazine");
            // The magazine name becomes the action bar title only when the library is not in
            // single-magazine mode.
            if(!appInfo.isProofingApp()) {
                ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
                ((BaseActivity) getActivity()).getSupportActionBar().setTitle(magazine.getName());
            }
            Analytics.getInstance(context).trackMagazineScreen("Library Issues", magazine);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Disable the navigation menu
        DrawerLayout drawerLayout = (DrawerLayout) getView().findViewById(R.id.drawer_layout);
        if(drawerLayout != null){
            // LOCKED_CLOSED keeps the drawer shut and blocks opening it by swipe; nothing happens
            // if the view has no drawer_layout.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "magazine" key used by the arguments.
        outState.putParcelable("magazine", magazine);
    }

    protected void openHelpUrl(final String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.menu_help_faqs)
                .setItems(R.array.helpdialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index in R.array.helpdialog: 0 opens the url in the
                        // in-app web view, 1 sends the help email, and anything else does nothing.
                        switch (which) {
                            case 0:
                                // In-app HELP
                                ActivityWebView.openUrl(getActivity(), url);

                                break;
                            case 1:
                                // Email HELP
                                HelpEmailHelper.sendHelpEmail(context);
                                break;
                            default:
                                break;
                        }
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_store) {
            parentActivity.openStore(magazine, false);
        } else if (item.getItemId() == R.id.menu_help) {
            openHelpUrl("https://www.magazines.example/information/amazon/help.htm");
        } else {
            // Unrecognized items go to the base class; the handled items fall through to return
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The store item is hidden in latest-issues mode and in single-magazine mode, and shown
        // otherwise.
        if (showLatestIssues || appInfo.isProofingApp()) {
            menu.findItem(R.id.menu_store).setVisible(false);
        }
    }

    @Override
    protected IssueAdapter createAdapter() {
        // The adapter receives the inherited extra items and this fragment.
        return new IssueAdapter(context, extraItems, this);
    }

    /**
     * Empty override: magazine clicks have no effect in this fragment.
     */
    @Override
    public void onMagazineClick(View v, Magazine magazine) {
    }

    @Override
    public void onIssueClick(View v, Issue issue) {

    }
}
