/*
 * Steps through pages of text from a string array, one at a time, with a Next button that becomes
 * Start on the last page. Start returns RESULT_OK and the login button, shown only on the last
 * page, returns RESULT_LOGIN; leaving with back gives Android's default RESULT_CANCELED. The
 * current page index survives a rebuild by being saved and restored through the instance state.
 */
package com.dorvavo.magclonerbase.pm.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

/**
 * The welcome tour of the store: a few pages that introduce it, ending with a choice to log in or
 * to start browsing. Choosing to log in is handed back as the result.
 */
public class ActivityWelcomeTourPm extends BaseActivity {

    /**
     * Fragments start the tour with this code and check it in onActivityResult.
     */
    public static final int REQUEST_WELCOME_TOUR = 6001;
    public static final int RESULT_LOGIN = 6004;

    /**
     * Loaded in onCreate; it must have at least one entry, or showing page 0 throws.
     */
    private String[] pages;
    private int page;
    private TextView pageText;
    private Button nextButton;
    private Button loginButton;

    /**
     * Started from the fragment, not its activity, so the result comes back to the fragment's
     * onActivityResult.
     */
    public static void startWelcomeTour(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityWelcomeTourPm.class);
        fragment.startActivityForResult(intent, REQUEST_WELCOME_TOUR);
    }

    /**
     * Unlike the other screens, this one injects straight into the app component with no
     * ActivityModule.
     */
    @Override
    public void injectDependencies() {
        ((BaseApplication) getApplication()).getAppComponent2().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_welcome_tour);
        pages = getResources().getStringArray(R.array.pm_welcome_tour_pages);
        pageText = (TextView) findViewById(R.id.pm_welcome_tour_text);
        nextButton = (Button) findViewById(R.id.pm_welcome_tour_next);
        loginButton = (Button) findViewById(R.id.pm_welcome_tour_login);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Past the last page the tour ends and the store shows.
                if (page < pages.length - 1) {
                    showPage(page + 1);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_LOGIN);
                finish();
            }
        });

        // Restores the page saved under the key "page", or starts at page 0 on a fresh launch.
        showPage(savedInstanceState != null ? savedInstanceState.getInt("page", 0) : 0);
    }

    /**
     * Every page change goes through here so the text, the button label and the login button's
     * visibility stay in step with the index.
     */
    private void showPage(int newPage) {
        page = newPage;
        pageText.setText(pages[page]);
        // With three pages, only index 2 counts as last: Next reads Start and login shows.
        boolean last = page == pages.length - 1;
        nextButton.setText(last ? R.string.pm_welcome_tour_start : R.string.pm_welcome_tour_next);
        loginButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back when the activity is rebuilt.
        outState.putInt("page", page);
    }
}
