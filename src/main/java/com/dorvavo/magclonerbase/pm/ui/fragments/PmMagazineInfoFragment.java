/*
 * Shows one Magazine's name, synopsis, country flag, language and a width-scaled cover image.
 * Outside publisher builds it also adds two lists of further titles: similar magazines and other
 * titles from the same publisher. onCreateView reads the magazine and toolbar colour from the
 * arguments, binds and fills the views, and then starts two asynchronous requests. Their Volley
 * listeners sort results with the injected IssueListFilter and append an IssueListView to
 * listContainer. onMagazinesLoaded forwards a typed magazine list to the hosting ActivityPmHome,
 * whose reference onAttach must set before onCreateView uses it.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.pm.util.FlagHelper;
import com.dorvavo.magclonerbase.pm.views.IssueListView;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.datamodel.v5.GetPublisherTitles;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class PmMagazineInfoFragment extends PmBaseFragment {

    private static final String ARG_MAGAZINE = "keymagazine";
    private static final String ARG_TOOLBAR_COLOUR = "toolbar_colour";
    private Magazine magazine;
    private TextView titleView;
    private TextView synopsisView;
    private ImageView countryImage;
    private TextView languageView;
    private ArrayList<Magazine> similarMagazines;
    private ArrayList<Magazine> titleMagazines;
    private LinearLayout listContainer;
    private Context context;
    private ImageView coverImage;
    @Inject
    IssueListFilter filtering;
    private ActivityPmHome pmHomeActivity;
    /**
     * Read from the arguments in onCreateView, reapplied by refreshToolbar, and written to the
     * saved state under the argument key.
     */
    private int toolbarColour;

    public static PmMagazineInfoFragment newInstance(Magazine magazine, int toolbarColour) {
        PmMagazineInfoFragment fragment = new PmMagazineInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MAGAZINE, magazine);
        args.putInt(ARG_TOOLBAR_COLOUR, toolbarColour);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a subcomponent from the application's component with an ActivityModule for the
     * current activity and injects this fragment; getActivity() must be non-null, so this only
     * works while attached.
     */
    @Override
    public void injectDependencies() {
        ((BaseApplication) getActivity().getApplication())
                .getAppComponent2()
                .plus(new ActivityModule(getActivity()))
                .inject(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pmHomeActivity = (ActivityPmHome) activity;
    }

    @Override
    protected void refreshToolbar() {
        // Uses the stored toolbarColour, so if this runs before onCreateView has read the argument
        // it applies 0.
        pmHomeActivity.setBackgroundColor(toolbarColour, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pm_title_info, container, false);

        context = getActivity();
        magazine = getArguments().getParcelable(ARG_MAGAZINE);
        bindViews(view);
        populateDetails();

        // Publisher builds skip both cross-title requests, so neither suggestion list is ever
        // added.
        if (!appInfo.isPublisherBuild()) {
            loadSimilarMagazines();
            loadPublisherTitles();
        }

        Analytics.getInstance(context).trackScreen("Magazine Info", magazine);

        // Falls back to 0 when the argument is missing.
        toolbarColour = getArguments().getInt(ARG_TOOLBAR_COLOUR, 0);
        pmHomeActivity.setBackgroundColor(toolbarColour, false);

        return view;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.pm_publisher_info_title_text);
        synopsisView = (TextView) view.findViewById(R.id.pm_publisher_info_synopsis);
        countryImage = (ImageView) view.findViewById(R.id.pm_publisher_info_image_country);
        languageView = (TextView) view.findViewById(R.id.pm_publisher_info_text_language_value);
        listContainer = (LinearLayout) view.findViewById(R.id.pm_publisher_info_linlayout);
        FrameLayout header = (FrameLayout) view.findViewById(R.id.pm_publisher_info_fl);

        // Scales the cover to the view's width, anchored at the top-left corner
        coverImage = new ImageView(context) {
            @Override
            protected boolean setFrame(int l, int t, int r, int b) {
                // Needs a drawable to measure. For example, a 1080px-wide view showing a
                // 540px-wide drawable gives a scale of 2.0 on both axes, so height grows in
                // proportion and any overflow falls below the view's bottom edge.
                if (getDrawable() != null) {
                    Matrix matrix = getImageMatrix();
                    float scaleFactor = (float) getWidth() / (float) getDrawable().getIntrinsicWidth();
                    matrix.setScale(scaleFactor, scaleFactor, 0, 0);
                    setImageMatrix(matrix);
                }

                return super.setFrame(l, t, r, b);
            }
        };

        // MATRIX is needed for the matrix set in setFrame to take effect; other scale types make
        // ImageView compute its own draw matrix.
        coverImage.setScaleType(ImageView.ScaleType.MATRIX);
        coverImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        header.addView(coverImage);

        // Up navigation is enabled only when an action bar exists.
        if (((BaseActivity) getActivity()).getSupportActionBar() != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void populateDetails() {
        if (magazine != null) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(magazine.getName());
            titleView.setText(magazine.getName());
            synopsisView.setText(magazine.getTitleSynopsis());
            FlagHelper.setFlagImage(context, magazine.getCountryCode(), countryImage);
            FlagHelper.setCountryLanguageText(magazine.getCountryCode(), magazine.LanguageCode, languageView);

            // The "http" prefix test also accepts https URLs; a null or non-http URL leaves the
            // cover empty.
            if (magazine.getMidCoverUrl() != null && magazine.getMidCoverUrl().startsWith("http")) {
                imageLoader.loadImage(magazine.getMidCoverUrl(), coverImage, true, false);
            }
        }
    }

    private void loadPublisherTitles() {
        if (magazine != null) {
            appRequests.fetchPublisherTitles(magazine.getTitleGuid(), new Response.Listener<GetPublisherTitles>() {

                @Override
                public void onResponse(GetPublisherTitles response) {

                    // Any null level or an empty list is treated the same as no result, and
                    // nothing is shown.
                    if (response != null && response.value != null && response.value.PublisherTitlesInfo != null && response.value.PublisherTitlesInfo.size() > 0) {
                        titleMagazines = response.value.PublisherTitlesInfo;

                        // Remove the current magazine from the list
                        Magazine toRemove = null;
                        for (Magazine item : titleMagazines) {
                            // Matching is by getTitleId and stops at the first hit, and the
                            // removal happens after the loop, which avoids a
                            // ConcurrentModificationException from changing the list
                            // mid-iteration.
                            if (item.getTitleId() == magazine.getTitleId()) {
                                toRemove = item;
                                break;
                            }
                        }
                        if (toRemove != null) titleMagazines.remove(toRemove);

                        // If the current magazine was the publisher's only title, nothing is left
                        // to show; a result of [A, current] becomes [A] and is displayed, while
                        // [current] becomes [] and stops here.
                        if (titleMagazines.size() == 0) return;

                        filtering.sortMagazines(titleMagazines);
                        setupSuggestions();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /**
     * listContainer.getWidth() is 0 if layout has not happened yet. Any exception is swallowed,
     * such as getString failing once the fragment has detached, so a late response ends without
     * adding a list.
     */
    protected void setupSuggestions() {
        try {
            IssueListView list = new IssueListView(context, this);
            list.setListWidth(listContainer.getWidth());
            list.setMagazines(titleMagazines, false, 4);
            list.setTitle(getString(R.string.menu_more_from_publisher));
            listContainer.addView(list);
        } catch (Exception e) {
        }
    }

    private void loadSimilarMagazines() {
        if (magazine != null) {
            appRequests.fetchCrossPromotions(magazine, new Response.Listener<GetMagazines>() {
                @Override
                public void onResponse(GetMagazines response) {
                    // Unlike the publisher path, the current magazine is not filtered out of these
                    // results.
                    if (response != null && response.value != null && response.value.size() > 0) {
                        similarMagazines = response.value;
                        filtering.sortMagazines(similarMagazines);
                        fetchSuggestions();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, false);
        }
    }

    /**
     * Works like setupSuggestions with the similar list and its own title; each successful
     * response appends one view, so the two lists appear in whichever order their responses
     * arrive.
     */
    protected void fetchSuggestions() {
        try {
            IssueListView list = new IssueListView(context, this);
            list.setListWidth(listContainer.getWidth());
            list.setMagazines(similarMagazines, false, 4);
            list.setTitle(getString(R.string.pm_store_similar_magazines));
            listContainer.addView(list);
        } catch (Exception e) {

        }
    }

    @Override
    public void onMagazinesLoaded(int type, ArrayList<Magazine> magazines, String title) {
        // When isBlocked() returns true the call is dropped and the activity is not asked to show
        // anything.
        if (!isBlocked()) {
            pmHomeActivity.showMagazines(type, magazines, title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the argument key, but onCreateView reads the colour from getArguments(),
        // not from savedInstanceState.
        outState.putInt(ARG_TOOLBAR_COLOUR, toolbarColour);
    }
}
