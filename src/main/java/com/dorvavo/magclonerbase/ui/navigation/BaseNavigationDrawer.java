/*
 * Base navigation drawer for an activity. setup injects its dependencies, looks up the drawer
 * views in the activity, installs an ActionBarDrawerToggle and wires every drawer button, so it
 * must run before any other method that touches the views or the toggle. Home, library, bookmarks
 * and voucher clicks send an analytics event and report a Section2 value to navigationListener,
 * which this class never assigns and which must be set before those clicks. Settings, help, login
 * and restore open their screens or dialogs directly. Each click closes the drawer, and each time
 * the drawer opens, the username and the voucher, restore and login buttons are refreshed from
 * server flags and account state.
 */
package com.dorvavo.magclonerbase.ui.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.helpers.AppPreferences;
import com.dorvavo.magclonerbase.login.LoginPrompt;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.dialogs.ExistingPurchasesRestoreDialog;
import com.dorvavo.magclonerbase.ui.dialogs.HelpDialogFragment;
import com.dorvavo.magclonerbase.ui.preferences.SettingsActivity;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.ultimamedia.interiormotives.R;

import javax.inject.Inject;

public abstract class BaseNavigationDrawer implements OnClickListener {

	/**
	 * Server-side flags that decide whether the voucher and restore buttons and the username are
	 * shown.
	 */
	@Inject ParamPreferences serverAppInfo;
	@Inject protected AppInfo appInfo;
	@Inject AppPreferences userPreferences;
	@Inject protected MagazineApi appRequests;
	@Inject AccountData accountData;

	/**
	 * Receives Section2 values for home, library, bookmarks and voucher clicks; if it is null,
	 * those clicks fail.
	 */
	protected DrawerListener navigationListener;

	/**
	 * Print subscription data passed to the login and restore dialogs. It may be null, and the
	 * restore button then opens its dialog with false and null.
	 */
	protected GetPrintSubs.PrintSubsData drawerItemsData;

	private ActionBarDrawerToggle drawerToggle;
	protected DrawerLayout drawerLayout;
	private LinearLayout drawerContainer;
	private ActionBar actionBar;

	/**
	 * Both flags gate handleHomeItem: the home item toggles the drawer only while
	 * navigationEnabled is true and drawerLocked is false.
	 */
	private boolean navigationEnabled = true;
	private boolean drawerLocked;

	private TextView usernameText;

	private TextView homeButton;
	private TextView libraryButton;
	private TextView bookmarksButton;
	private Button voucherButton;
	
	private Button restoreButton;
	private Button loginButton;

	/**
	 * Assigned in setup and used for analytics events and for the colours and theme attributes
	 * read in highlight and unhighlight.
	 */
	protected Context context;

	protected int drawerState;
	
	/**
	 * Actions reported to listeners. selectSection highlights a button only for HOME, LIBRARY and
	 * BOOKMARKS, and CLOSED_DRAWER is sent when the drawer finishes closing in an
	 * ActivityBrandedHome.
	 */
	public static enum Section2 {
		HOME, LIBRARY, ON_DEVICE, BOOKMARKS, MY_POCKETMAGS, VOUCHER, SETTINGS, HELP, PRINT_SUB, LOGIN, RESTORE,CLOSED_DRAWER, OTHER
	}
	
	/**
	 * Inject fields to use the dependencies injected in (usually the method and objects are provided from the ApplicationComponent)
	 * @param context The context whose application provides the component.
	 */
	public void inject(Context context){
		((BaseApplication)context.getApplicationContext()).getAppComponent2().inject(this);
	}
	
	/**
	 * Must be called once before the drawer is used. inject comes first because
	 * setupVoucherButtons and setupLoginButton read serverAppInfo and accountData. context and
	 * actionBar must also be set before selectSection, which uses both.
	 */
	public void setup(Bundle savedInstanceState, final BaseActivity activity, final Context context){
		
		inject(context);
		
		this.context = context;
		
		actionBar = activity.getSupportActionBar();
		
		drawerContainer = (LinearLayout) activity.findViewById(R.id.left_drawer);
		drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawerLayout.setStatusBarBackgroundColor( activity.getResources().getColor(R.color.app_brand_colour_status_bar));

		final ScrollView scrollView = (ScrollView) activity.findViewById(R.id.drawer_scrollview);
		
		// The toggle ties the drawer to the action bar's home button, and its open and close
		// callbacks also refresh the options menu.
		drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
            	
                super.onDrawerClosed(view);
                activity.supportInvalidateOptionsMenu();

				// Only an ActivityBrandedHome is told that the drawer closed; other activities get
				// no callback.
				if(activity instanceof ActivityBrandedHome) {
					((ActivityBrandedHome)activity).onItemAction(Section2.CLOSED_DRAWER);
				}

                // Scrolling back to the top means the next open starts at the first item.
                scrollView.smoothScrollTo(0, 0);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                activity.supportInvalidateOptionsMenu();

				// Refreshed on every open so that login or purchase changes made elsewhere show
				// up.
				updateUsername();
				updateItemVisibility();

            }
        };
        
        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		usernameText = (TextView) activity.findViewById(R.id.drawer_text_username);
		homeButton = (TextView) activity.findViewById(R.id.drawer_button_home);
		libraryButton = (TextView) activity.findViewById(R.id.drawer_button_library);
		bookmarksButton = (TextView) activity.findViewById(R.id.drawer_button_bookmarks);

		homeButton.setOnClickListener(this);
		libraryButton.setOnClickListener(this);
		bookmarksButton.setOnClickListener(this);
		setupVoucherButtons(activity);
		
		activity.findViewById(R.id.drawer_button_settings).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				GoogleAnalyticsHelper.sendEvent(context, "Navigation", "NavigationDrawer", "Settings");

				SettingsActivity.launch(activity);
				
				drawerLayout.closeDrawers();
			}

		});
		
		activity.findViewById(R.id.drawer_button_help).setOnClickListener(new View.OnClickListener() {



		@Override
			public void onClick(View view) {
				GoogleAnalyticsHelper.sendEvent(context, "Navigation", "NavigationDrawer", "Help");

				String url;

				// Amazon devices get a different help page from other devices; both carry the
				// app's flavor id as the title id.
				if (appInfo.isAmazonDevice()) {
					url = "https://help.example/information/android/androidamazon.aspx?titleid=" + appInfo.getFlavorId();
				} else {
					url = "https://help.example/information/android/androidgoogle.aspx?titleid=" + appInfo.getFlavorId();
				}

				HelpDialogFragment.show(activity, url);

				drawerLayout.closeDrawers();
			}

		});

		
        if(activity.getSupportActionBar() != null){
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			activity.getSupportActionBar().setHomeButtonEnabled(true);
		}

		// Set home button selected by default.
		selectSection(Section2.HOME);

		setupLoginButton(activity);

	}

	/**
	 * The click shows the login dialog only while anonymous use is allowed; otherwise the button
	 * hides itself. The same flag sets the starting visibility here, and updateItemVisibility
	 * applies it again on each open.
	 */
	private void setupLoginButton(final BaseActivity activity){
		
		loginButton = (Button) activity.findViewById(R.id.drawer_button_login);
		loginButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				GoogleAnalyticsHelper.sendEvent(context, "Navigation", "NavigationDrawer", "Login");

				if(accountData.isAnonymousAllowed()){
					LoginPrompt.showLoginDialog(activity, drawerItemsData);
				} else {
					loginButton.setVisibility(View.GONE);
				}
				
				drawerLayout.closeDrawers();
			}

		});

		if(accountData.isAnonymousAllowed()) {
			loginButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The voucher click is always wired, while the restore click listener is attached only when
	 * purchasing is shown at setup time.
	 */
	private void setupVoucherButtons(final BaseActivity activity){
		voucherButton = (Button) activity.findViewById(R.id.drawer_button_voucher);
		restoreButton = (Button) activity.findViewById(R.id.drawer_button_restore);
		
		voucherButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				GoogleAnalyticsHelper.sendEvent(context, "Navigation", "NavigationDrawer", "Voucher");

				navigationListener.onItemAction(Section2.VOUCHER);
				drawerLayout.closeDrawers();
			}

		});
		
		if (!serverAppInfo.isPurchasingShown()) {
			
			restoreButton.setVisibility(View.GONE);
			
		} else {
			
			restoreButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					GoogleAnalyticsHelper.sendEvent(context, "Navigation", "NavigationDrawer", "Restore");

					DialogFragment f;
					
					// Without print subscription data, the dialog is opened with no print
					// subscription and no activation text.
					if(drawerItemsData != null){
						f = ExistingPurchasesRestoreDialog.newInstance(drawerItemsData.HasPrintSubscription, drawerItemsData.ActivationButtonText);
					} else {
						f = ExistingPurchasesRestoreDialog.newInstance(false, null);
					}
					
					f.show(activity.getSupportFragmentManager(), "restoredialog");
					drawerLayout.closeDrawers();
				}

			});
		}

	}

	/**
	 * Calls userPreferences.shouldShowNavDrawer only when this method actually opens a closed
	 * drawer.
	 */
	public void openDrawer(){
		
		if(!drawerLayout.isDrawerOpen(drawerContainer)){
			drawerLayout.openDrawer(drawerContainer);
			userPreferences.shouldShowNavDrawer();
		}
	}

	public void closeDrawer(){
		if(drawerLayout.isDrawerOpen(drawerContainer)){
			drawerLayout.closeDrawer(drawerContainer);
		}
	}

	/**
	 * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut against swipes, and drawerLocked also makes
	 * handleHomeItem ignore the home item.
	 */
	public void setDrawerLocked(boolean lock) {
		if (lock) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		
		drawerLocked = lock;
	}

	/**
	 * Toggle the drawer if home is pressed.
	 */
	public boolean handleHomeItem(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Returns true only for the home item while navigation is enabled and the drawer is
			// unlocked; returning false, for example while locked, lets the caller handle the
			// item.
			if (navigationEnabled && !drawerLocked) {
				if (drawerLayout.isDrawerOpen(drawerContainer)) {
					drawerLayout.closeDrawer(drawerContainer);
				} else {
					drawerLayout.openDrawer(drawerContainer);
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Both sync methods delegate to the toggle, so setup must have run first.
	 */
	public void syncDrawerState() {
		drawerToggle.syncState();
	}

	public void syncConfiguration(Configuration newConfig) {
		drawerToggle.onConfigurationChanged(newConfig);
	}


	@Override
	public void onClick(View view) {

		// Views are matched by identity against the three text buttons; any other view that
		// reaches here reports nothing but still closes the drawers.
		if (view == homeButton) {
			GoogleAnalyticsHelper.sendEvent(context, "Navigation", "NavigationDrawer", "Home");

			navigationListener.onItemAction(Section2.HOME);
		} else if (view == libraryButton) {
			GoogleAnalyticsHelper.sendEvent(context, "Navigation", "NavigationDrawer", "Library");

			navigationListener.onItemAction(Section2.LIBRARY);
		} else if (view == bookmarksButton) {
			GoogleAnalyticsHelper.sendEvent(context, "Navigation", "NavigationDrawer", "Bookmarks");

			navigationListener.onItemAction(Section2.BOOKMARKS);
		}
		drawerLayout.closeDrawers();
	}

	/**
	 * All three buttons are reset before one is highlighted, so at most one is marked, and
	 * sections other than HOME, LIBRARY and BOOKMARKS leave all three plain. The action bar
	 * elevation is set to zero on every call.
	 */
	public void selectSection(Section2 nav) {

		unhighlight(homeButton);
		unhighlight(libraryButton);
		unhighlight(bookmarksButton);
		
		actionBar.setElevation(0f);
		
		switch (nav) {
		
		case HOME:
			highlight(homeButton);
			break;
		case LIBRARY:
			highlight(libraryButton);
			break;
		case BOOKMARKS:
			highlight(bookmarksButton);
			break;
		default:
			break;

		}

	}

	protected void highlight(TextView textView) {

		textView.setTextColor(context.getResources().getColor(R.color.app_brand_colour));
		// Disabling the highlighted button stops the current section from being chosen again.
		textView.setEnabled(false);

		textView.setBackgroundColor(context.getResources().getColor(R.color.home_navigation_drawer_item_bgr_selected));

	}

	protected void unhighlight(TextView textView) {

		// The theme's selectableItemBackground is read on each call, and the TypedArray is
		// recycled right after the drawable is taken from it.
		int[] attrs = new int[] { android.R.attr.selectableItemBackground };
		TypedArray ta = context.obtainStyledAttributes(attrs);
		Drawable drawableFromTheme = ta.getDrawable(0);
		ta.recycle();
		
		textView.setTextColor(context.getResources().getColor( R.color.navigation_drawer_text));
		textView.setBackground(drawableFromTheme);
		textView.setEnabled(true);

	}

	public void setNavigationEnabled(boolean enabled) {
		this.navigationEnabled = enabled;
		// Disabling locks the drawer closed and hides the indicator; enabling only sets the flag
		// and leaves the lock mode and the indicator as they were.
		if (!enabled) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			drawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	private void updateUsername(){
		// The name is shown only for a signed-in user when the server allows login.
		// Otherwise the field is cleared.
		if (!accountData.isAnonymous() && serverAppInfo.isLoginVoucherShown()) {
			usernameText.setText(accountData.getUserDetails().getUsername());

		} else {
			usernameText.setText("");

		}

	}
	
	/**
	 * On every open, each button follows one flag: voucher follows isVoucherShown, restore follows
	 * isPurchasingShown and login follows isAnonymousAllowed.
	 */
	private void updateItemVisibility(){

		if (serverAppInfo.isVoucherShown()) {
			voucherButton.setVisibility(View.VISIBLE);
		} else {
			voucherButton.setVisibility(View.GONE);
		}

		if (serverAppInfo.isPurchasingShown()) {
			restoreButton.setVisibility(View.VISIBLE);
		} else {
			restoreButton.setVisibility(View.GONE);
		}

		if (accountData.isAnonymousAllowed()) {
			loginButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.GONE);
		}

	}
}
