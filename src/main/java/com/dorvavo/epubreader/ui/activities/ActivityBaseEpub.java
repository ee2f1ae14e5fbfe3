/*
 * Sets up the shared base for the reader's screens that carry a toolbar, holding the issue and
 * epub read from the launching intent and the injected loaders and settings. Night mode is kept in
 * step with the stored reader setting: it is applied on first creation, restored from saved state
 * on recreation, re-checked on each resume, and cycled from the menu. setupToolbar, which
 * subclasses call after setting their content view, colours the toolbars and, when that fails,
 * fetches the title colour over the network and re-colours them in the response.
 */
package com.dorvavo.epubreader.ui.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.ui.menu.SplitToolbar;
import com.dorvavo.epubreader.utils.ReaderSettings;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.AppResources.ViewIds;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.BaseIssueTitle;
import com.dorvavo.magclonerreader.datamodel.GetHomeLayout;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.di.ContextModule;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;

import javax.inject.Inject;

/**
 * Base class for EPub Activities that include a toolbar
 */
public abstract class ActivityBaseEpub extends BaseActivity {

  private static final String TAG = "ActivityBaseEpub";
  protected static final String issueKey = "issue";
  protected static final String epubKey = "epub";
  private static final String nightModeKey = "currentnightmode";
  private static final String titleColourKey = "titlecolour";

  /**
   * Set to this activity in onCreate; used as the toast context in applyNightMode.
   */
  protected Context context;

  @Inject
  MagazineRequests issueLoader;
  @Inject
  protected ImageLoader downloadManager;
  @Inject
  protected IssueOpener issueOpener;
  @Inject
  protected ReaderSettings readerSettings;

  protected Issue issue;
  protected EPub epub;
  /**
   * The ReaderSettings night mode last applied, not a Configuration flag; onResume and
   * onSaveInstanceState compare and store it.
   */
  private int currentNightMode;
  /**
   * Filled only by a successful home layout response in loadTitleColour; subclasses read it in
   * onTitleColourLoaded.
   */
  protected int titleColour;
  protected SplitToolbar splitToolbar;

  @Override
  protected void applyDefaultNightMode() {
  }

  @Override
  public void injectDependencies() {
    ((ReaderApplication) getApplication())
        .getAppComponent()
        .plus(new ContextModule(this)).inject(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;

    // This local value is only logged; the field of the same name is set by applyNightMode or from
    // saved state below.
    int currentNightMode = getResources().getConfiguration().uiMode
        & Configuration.UI_MODE_NIGHT_MASK;
    Logger.logVerbose(TAG, "currentNightMode = " + currentNightMode);

    // On a fresh start the stored setting is applied without a toast; on recreation only the
    // recorded mode is restored, and onResume re-applies if the setting differs.
    if (savedInstanceState == null) {
      applyNightMode(false, readerSettings.getNightMode());
    } else {
      this.currentNightMode = savedInstanceState.getInt(nightModeKey);
    }

    // Get the issue and epub
    issue = getIntent().getParcelableExtra(issueKey);
    epub = getIntent().getParcelableExtra(epubKey);
  }

  /**
   * Maps the stored setting to a local delegate mode: OFF gives MODE_NIGHT_NO, ON gives
   * MODE_NIGHT_YES, SYSTEM gives MODE_NIGHT_FOLLOW_SYSTEM. An unmatched value leaves the delegate
   * unchanged and, when reCreate is true, shows an empty toast. The mode is recorded either way.
   */
  protected void applyNightMode(boolean reCreate, int mode){
    String message = "";
    if(mode == ReaderSettings.NIGHT_MODE_OFF){
        getDelegate().setLocalNightMode( AppCompatDelegate.MODE_NIGHT_NO);
        message = "Day mode";
    } else if (mode == ReaderSettings.NIGHT_MODE_ON) {
      getDelegate().setLocalNightMode( AppCompatDelegate.MODE_NIGHT_YES);
      message = "Night mode";
    } else if (mode == ReaderSettings.NIGHT_MODE_SYSTEM){
      getDelegate().setLocalNightMode( AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
      message = "Auto mode";
    } 
    if(reCreate) Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
    currentNightMode = mode;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-applies when the stored setting changed while this screen was paused, for example through
    // the menu toggle on another reader screen.
    if(readerSettings.getNightMode() != currentNightMode){
      applyNightMode(false, readerSettings.getNightMode());
    }
  }

  /**
   * subclasses must call this after their content view has been set
   */
  @Override
  protected void setupToolbar() {
    super.setupToolbar();

    // Load the title colour if the toolbar colour could not be applied
    if (!applyToolbarColour(toolbar, false)) {
      loadTitleColour();
    }

    if(splitToolbar != null){
      applyToolbarColour(splitToolbar, false);
    }

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // Runs after both colour calls, so the intent no longer carries the colour that
    // ActivitySearch.start puts in it.
    getIntent().removeExtra("toolbarcolour");
  }

  /**
   * Get the HomeLayout containing the Title Color. If we get it, apply the new / existing titlecolour
   */
  protected void loadTitleColour() {

    // The issue is cast to BaseIssueTitle for the request. An error response changes no field and
    // does not call onTitleColourLoaded.
    issueLoader.loadHomeLayout((BaseIssueTitle) issue, new Response.Listener<GetHomeLayout>() {
      @Override public void onResponse(GetHomeLayout homeLayout) {
        if (homeLayout != null) {
          titleColour = homeLayout.value.getTitleColour();
          // toolbarColour must be chosen before the toolbars are re-coloured with it below.
          applyTranslucentStatusBar();
          applyToolbarColour(toolbar, true);
          if(splitToolbar != null){
            applyToolbarColour(splitToolbar, true);
          }
          onTitleColourLoaded();
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError volleyError) {
      }
    });
  }

  private void applyTranslucentStatusBar(){
    // In night mode the fixed night toolbar colour wins over the loaded title colour; otherwise
    // the title colour becomes the toolbar colour.
    if(currentNightModeFlags() == Configuration.UI_MODE_NIGHT_YES){
      toolbarColour = ContextCompat.getColor(this, AppResources.ColorIds.nightToolbarColour);
    } else {
      toolbarColour = titleColour;
    }
  }

  public int currentNightModeFlags(){
    // Masks uiMode down to the night bits, so the result compares directly with
    // Configuration.UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
    return getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK;
  }

  /**
   * Override in subclasses if Titlecolour needs to be changed in some way
   */
  protected void onTitleColourLoaded() {

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Falls back to the framework handling only for items handleMenuItem does not claim.
    if (!handleMenuItem(item)) {
      return super.onOptionsItemSelected(item);
    }
    return true;
  }

  /**
   * Returns true for the two items it handles and false for any other, so onOptionsItemSelected
   * can pass the rest on.
   */
  protected boolean handleMenuItem(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    } else if(item.getItemId() == ViewIds.nightModeItem){
      // toggle night mode

      if (readerSettings.getNightMode() == ReaderSettings.NIGHT_MODE_OFF) {
        readerSettings.setNightMode(ReaderSettings.NIGHT_MODE_ON);
      } else if (readerSettings.getNightMode() == ReaderSettings.NIGHT_MODE_ON) {
        readerSettings.setNightMode(ReaderSettings.NIGHT_MODE_SYSTEM);
      } else if(readerSettings.getNightMode() == ReaderSettings.NIGHT_MODE_SYSTEM){
        readerSettings.setNightMode(ReaderSettings.NIGHT_MODE_OFF);
      }
      // reCreate is true here, so the user sees a toast naming the new mode, e.g. "Night mode"
      // after leaving OFF.
      applyNightMode(true, readerSettings.getNightMode());
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Stores the applied reader mode so onCreate can restore it instead of applying the setting
    // again.
    outState.putInt(nightModeKey, currentNightMode);
  }
}
