/*
 * Base for activities shown as dimmed floating popups. onCreate injects the popup's extra fields,
 * runs the BaseActivity setup, then reads the toolbar and button colours from the intent.
 * Subclasses call setupPopupToolbar and one of the sizing methods after their layout is set. Both
 * sizing methods use a fixed large size on dual-pane devices outside multi-window mode; otherwise
 * the window fits the screen minus a margin, capped at a maximum. Status bar padding is turned off
 * for every popup.
 */
package com.dorvavo.magclonerreader.ui;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import javax.inject.Inject;

public abstract class PopupBase extends BaseActivity {
    protected static final String POPUP_TOOLBAR_COLOUR_KEY = "toolbar_colour";
    protected static final String BUTTON_COLOUR_KEY = "button_colour";

    /**
     * A second set of injected fields, filled from the same providers as the inherited imageLoader
     * and deviceInfo; the sizing logic reads deviceInfo3.
     */
    @Inject
    protected ImageLoader imageLoader2;
    @Inject
    protected DeviceInfo deviceInfo3;

    private int popupToolbarColour;
    protected int buttonColour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs here before super.onCreate and again inside BaseActivity.onCreate, which
        // calls this same override, so the fields are set twice.
        injectDependencies();
        super.onCreate(savedInstanceState);

        // A missing extra leaves 0, which means no popup toolbar colour, so the toolbar background
        // is left unchanged.
        popupToolbarColour = getIntent().getIntExtra(POPUP_TOOLBAR_COLOUR_KEY, 0);
        buttonColour = getIntent().getIntExtra(BUTTON_COLOUR_KEY, 0);

    }

    @Override
    public void injectDependencies() {
        ((ReaderApplication) getApplication()).getAppComponent().inject(this);
    }

    // Sets the toolbar as action bar and tints it with the colour passed in the intent
    protected void setupPopupToolbar() {
        Toolbar tb = (Toolbar) findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(tb);

        if (popupToolbarColour != 0 && tb != null)
            tb.setBackgroundColor(popupToolbarColour);
    }

    public void setPopupSize() {
        // The height always wraps content; only the width depends on the device.
        android.view.WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();

        if (showPrintSubButton()) {
            localLayoutParams.width = getResources().getDimensionPixelSize(AppResources.DimenIds.popup_large_width);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Example with assumed sizes: a 1080 px wide screen, 64 px margin and 900 px max width
            // give min(1016, 900) = 900, while a 720 px screen gives 656.
            localLayoutParams.width = Math.min(
                    size.x - getResources().getDimensionPixelSize(AppResources.DimenIds.popup_margin),
                    getResources().getDimensionPixelSize(AppResources.DimenIds.popup_max_width));
        }

        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.alpha = 1.0f;
        localLayoutParams.dimAmount = 0.8f;
        // flags is assigned, not or-ed, so after this call FLAG_DIM_BEHIND is the only flag in
        // these attributes.
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        getWindow().setAttributes(localLayoutParams);
    }

    @TargetApi(24)
    private boolean showPrintSubButton() {
        boolean showPrintToSubButton = deviceInfo3.isDualPane();
        // In multi-window mode on Android N or later the large popup size is not used
        if (DeviceInfo.isNougatOrLater() && showPrintToSubButton) {
            if (isInMultiWindowMode()) {
                showPrintToSubButton = false;
            }
        }
        return showPrintToSubButton;
    }

    /**
     * Like setPopupSize, but it also sets the height by the same rule, using the screen height and
     * the max height, and it dims the background slightly less.
     */
    public void setPopupDimensions() {
        android.view.WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();

        if (showPrintSubButton()) {
            localLayoutParams.width = getResources().getDimensionPixelSize(AppResources.DimenIds.popup_large_width);
            localLayoutParams.height = getResources().getDimensionPixelSize(AppResources.DimenIds.popup_large_height);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            localLayoutParams.width = Math.min(
                    size.x - getResources().getDimensionPixelSize(AppResources.DimenIds.popup_margin),
                    getResources().getDimensionPixelSize(AppResources.DimenIds.popup_max_width));
            localLayoutParams.height = Math.min(
                    size.y - getResources().getDimensionPixelSize(AppResources.DimenIds.popup_margin),
                    getResources().getDimensionPixelSize(AppResources.DimenIds.popup_max_height));
        }

        localLayoutParams.alpha = 1.0f;
        localLayoutParams.dimAmount = 0.7f;
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        getWindow().setAttributes(localLayoutParams);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callSuper = true;
        switch (item.getItemId()) {
            // Up/home closes the popup and reports the event as handled without calling the
            // superclass.
            case android.R.id.home:
                finish();
                callSuper = false;
                break;
            default:
                break;
        }
        return callSuper ? super.onOptionsItemSelected(item) : true;
    }

    /**
     * Turns 0, the value a missing colour extra leaves, into the app's primary colour; any other
     * value is returned as it is.
     */
    protected int resolveColour(int colour) {
        return colour == 0 ? getResources().getColor(AppResources.ColourIds.primary) : colour;
    }

    @Override
    protected boolean isStatusBarPaddingEnabled() {
        return false;
    }
}
