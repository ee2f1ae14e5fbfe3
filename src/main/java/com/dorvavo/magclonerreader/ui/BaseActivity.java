/*
 * Base for the app's activities. onCreate sets the night mode, optional fullscreen and dependency
 * injection, and subclasses call the toolbar helpers after setting their layout. setupToolbar
 * binds the toolbar as action bar, pads it under a translucent status bar where enabled, and hides
 * the filter spinner, which fragments later show with showFilters or hide again. The toolbar
 * colour comes from the launch intent or the default resource, and it can fade from the current
 * background colour. Subclasses change behaviour by overriding isFullscreen,
 * isStatusBarPaddingEnabled and injectDependencies.
 */
package com.dorvavo.magclonerreader.ui;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.datamodel.FilterObject;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.ColorUtils;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import java.util.ArrayList;

import javax.inject.Inject;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Intent extra read by applyToolbarColour; 0 is treated as no colour, so a fully transparent
     * colour cannot be passed this way.
     */
    protected static final String TOOLBAR_COLOUR_KEY = "toolbarcolour";
    protected static final String MAGAZINE_KEY = "magazine";
    protected static final String ISSUE_KEY = "issue";

    /**
     * Filled by injectDependencies at the end of onCreate. These stay null until then, so
     * subclasses must call super.onCreate before using them.
     */
    @Inject
    protected ImageLoader imageLoader;
    @Inject
    protected DeviceInfo deviceInfo;
    @Inject
    protected AppInfo appInfo;
    @Inject
    protected AnalyticsReporter tracker;

    protected Toolbar toolbar;
    /**
     * Cached toolbar colour. 0 means not yet known, which makes applyToolbarColour check the
     * intent again.
     */
    protected int toolbarColour;

    private Spinner filterSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the local night mode is already in place when the activity
        // is created.
        applyDefaultNightMode();
        super.onCreate(savedInstanceState);
        if (isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Goes through the overridable injectDependencies, so a subclass override replaces this
        // injection.
        injectDependencies();
    }

    /**
     * Let the night mode follow the system setting by default
     */
    protected void applyDefaultNightMode() {
        getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public void injectDependencies() {
        ((ReaderApplication) getApplication()).getAppComponent().inject(this);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected boolean applyToolbarColour(Toolbar toolbar, Boolean animate) {
        boolean applied = false;
        if (toolbar != null) {
            if (toolbarColour == 0) {
                toolbarColour = this.getIntent().getIntExtra(TOOLBAR_COLOUR_KEY, 0);
            }

            if (toolbarColour != 0) {
                if (toolbar.getBackground() instanceof ColorDrawable && animate) {
                    ColorDrawable dFrom = (ColorDrawable) toolbar.getBackground();
                    ColorUtils.animateBackgroundColor(toolbar, dFrom.getColor(), toolbarColour);
                } else {
                    toolbar.setBackgroundColor(toolbarColour);
                }
                applied = true;
            }
        }

        return applied;
    }

    /**
     * The toolbar must not be null. Unlike applyToolbarColour, this animates whenever the
     * background is a plain colour, and it leaves the cached toolbarColour untouched.
     */
    public void applyDefaultToolbarColour(Toolbar toolbar) {
        int toColour = getResources().getColor(AppResources.ColourIds.toolbar_default);

        if (toolbar.getBackground() instanceof ColorDrawable) {
            ColorDrawable dFrom = (ColorDrawable) toolbar.getBackground();
            ColorUtils.animateBackgroundColor(toolbar, dFrom.getColor(), toColour);
        } else {
            toolbar.setBackgroundColor(toColour);
        }
    }

    /**
     * Empty hook that BaseFragment calls on resume when the fragment's toolbar colour is 0.
     */
    public void onToolbarReset() {
    }


    /**
     * The content view must already be set, because both views are looked up by id. Either view
     * may be absent from the layout, and it is then skipped.
     */
    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(AppResources.ViewIds.toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            applyTranslucentStatusBar();
        }


        filterSpinner = (Spinner) findViewById(AppResources.ViewIds.filter_spinner);
        if (null != filterSpinner) {
            filterSpinner.setVisibility(View.GONE);
        }
    }

    private void applyTranslucentStatusBar() {
        if (isStatusBarPaddingEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // Pads the toolbar by the status bar height so its content sits below the translucent
            // status bar rather than under it.
            toolbar.setPadding(0, deviceInfo.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * Whether the activity hides the status bar
     */
    protected boolean isFullscreen() {
        return false;
    }

    /**
     * A toolbar is shown while it is not moved off its place.
     */
    protected boolean areToolbarsShown(Toolbar toolbar, Boolean shouldAnimate) {
        // A toolbar counts as shown when it is non-null and has zero vertical translation.
        return toolbar != null && toolbar.getTranslationY() == 0;
    }

    protected boolean isStatusBarPaddingEnabled() {
        return DeviceInfo.isLollipopOrLater();
    }

    public void hideFilterSpinner() {
        if (filterSpinner != null) {
            filterSpinner.setVisibility(View.GONE);
            // Clearing the adapter also drops the previous filter list.
            filterSpinner.setAdapter(null);
        }
    }

    /**
     * Does nothing if the layout has no spinner. The listener is set before setSelection, so it is
     * already in place for the initial position.
     */
    public void showFilters(ArrayList<FilterObject> filters, AdapterView.OnItemSelectedListener listener, int initalPosition) {
        if (filterSpinner != null) {
            filterSpinner.setVisibility(View.VISIBLE);

            final ArrayAdapter<FilterObject> dropdownAdapter = new ArrayAdapter<FilterObject>(this, AppResources.LayoutIds.filter_spinner_item, filters);
            dropdownAdapter.setDropDownViewResource(AppResources.LayoutIds.filter_spinner_dropdown_item);
            filterSpinner.setAdapter(dropdownAdapter);
            filterSpinner.setOnItemSelectedListener(listener);
            filterSpinner.setSelection(initalPosition);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

}
