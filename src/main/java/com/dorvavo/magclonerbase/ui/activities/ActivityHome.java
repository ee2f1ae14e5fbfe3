package com.dorvavo.magclonerbase.ui.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.google.android.gms.common.AccountPicker;
import com.dorvavo.magclonerbase.analytics.InstallReferrer;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.callbacks.DownloadProvider;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.login.LoginManager;
import com.dorvavo.magclonerbase.purchasing.PurchaseClickObserver;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmRegisterIssueSelect;
import com.dorvavo.magclonerbase.ui.dialogs.BaseRestoreDialog;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.DrawerListener;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.analytics.GoogleAnalyticsHelper;
import com.dorvavo.magclonerreader.datamodel.UserDetails;
import com.dorvavo.magclonerreader.downloaders.DownloadController;
import com.dorvavo.magclonerreader.downloaders.callbacks.IssueIdCallback;
import com.dorvavo.magclonerreader.downloaders.callbacks.IssueMessageHandler;
import com.dorvavo.magclonerreader.downloaders.callbacks.ProgressCallback;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.ColorUtils;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

import java.util.List;

import javax.inject.Inject;

/**
 * This activity contains the home screen and handles the login flow.
 */
public abstract class ActivityHome extends BaseActivity implements DownloadProvider, BaseRestoreDialog.DialogOptionListener, DrawerListener
{
	// Fields
	private static final String LOGGED_IN_KEY = "loggedin";
	private static final int REQUEST_ACCOUNT_PICKER = 100;
	private static final String TAG = "ActivityHome";
	protected static final String HOME = "HOME";
	protected static final String LIBRARY = "LIBRARY";
	protected static final String LIBRARY_ISSUES = "LIBRARYISSUES";
	protected static final String BOOKMARKS = "BOOKMARKS";
	public static final int FLAG_ON = 1;
	public static final int FLAG_OFF = 0;

	// Members
	private boolean showFreeIssues, unusedFlag, resumeRefresh, loggedIn;
	private boolean loginRetried;
	public Context appContext;
	protected MenuItem loginMenuItem;
	protected DownloadController issueDownloader;

	// Injected Objects
	@Inject StorageLocator storageLocator;
	@Inject LoginManager loginManager;
	@Inject protected DeviceInfo loginState;
	@Inject protected AppInfo appConfig;
	@Inject protected AccountData userManager;
	@Inject protected AnalyticsReporter analyticsTracker;

	// Callback listeners from fragments
	private IssueIdCallback fragmentListener = new IssueIdCallback()
	{
		@Override
		public void onIssueId(int issueId)
		{
			ProgressCallback update;
			// Callback from service to update progress.
			try
			{
				// A fragment in content_frame that is not a ProgressCallback makes this throw. A
				// null result, meaning no fragment, is skipped.
				update = (ProgressCallback) getSupportFragmentManager().findFragmentById(R.id.content_frame);
			} catch (ClassCastException e)
			{
				throw new ClassCastException("Fragment must implement OnHeadlineSelectedListener");
			}
			if (update != null)
			{
				update.onProgress(issueId);
			}
		}
	};

	public LoginManager getLoginManager()
	{
		return loginManager;
	}

	@Override public void injectDependencies()
	{
		((BaseApplication) getApplication()).getAppComponent2().plus(new ActivityModule(this)).inject(this);
	}

	// LIFECYCLE METHODS
	///////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appContext = this;
		setupHomePresenter();
		// Initiate listener to handle download messages
		issueDownloader = new DownloadController(new DownloadController.ConnectionListener()
		{
			@Override public Handler createProgressHandler()
			{
				return new IssueMessageHandler(fragmentListener);
			}

			@Override public Handler createIdleHandler()
			{
				return null;
			}

			@Override public void onServiceConnected()
			{

			}
		});
		// Files cached earlier are moved to storage on every create, rotation included.
		storageLocator.moveCacheFilesToStorage();
		if (savedInstanceState != null)
		{
			loggedIn = savedInstanceState.getBoolean(LOGGED_IN_KEY, false);
		}
	}

	/**
	 * Initialises exception reporting
	 *
	 * @param savedInstanceState The saved state, null on first launch
	 */
	protected void initSdk(Bundle savedInstanceState)
	{
		if (savedInstanceState == null)
		{
			//Only initSdk once - dont initSdk if we rotate
			GoogleAnalyticsHelper.initExceptionReporting(getApplicationContext());
		}
	}

	/**
	 * Sets the background colour to be used
	 * for the background of the toolbar
	 *
	 * @param color   A hex value, most likely from Android's
	 *                R.color object
	 * @param animate Runs animation on change
	 */
	public void setBackgroundColor(@ColorInt int color, boolean animate)
	{
		// A colour of 0 (fully transparent) is ignored, so the current toolbar colour stays.
		if (color == 0)
		{
			return;
		}
		// Animating needs the current colour, so it is only possible when the toolbar background
		// is a plain ColorDrawable.
		if (toolbar.getBackground() instanceof ColorDrawable && animate)
		{
			ColorDrawable dFrom = (ColorDrawable) (toolbar.getBackground());
			ColorUtils.animateBackgroundColor(toolbar, dFrom.getColor(), color);
		} else
		{
			toolbar.setBackgroundColor(color);
		}
	}

	/**
	 * Sets the background colour of the toolbar.
	 * The image URL is currently not used.
	 *
	 * @param color    The colour to use
	 * @param animate  Runs animation on change
	 * @param imageUrl The image URL
	 */
	public void setBackgroundColorWithImage(@ColorInt int color, boolean animate, String imageUrl)
	{
		setBackgroundColor(color, animate);
	}

	private Bitmap cropTransparentBorders(Bitmap bmp)
	{
		int imgHeight = bmp.getHeight();
		int imgWidth = bmp.getWidth();

		int smallX = 0;
		int largeX = imgWidth;
		int smallY = 0;
		int largeY = imgHeight;

		// Margins start at the full size and only shrink when an opaque pixel is found closer to
		// that edge.
		int left = imgWidth;
		int right = imgWidth;
		int top = imgHeight;
		int bottom = imgHeight;

		for (int i = smallX; i < imgWidth; i++)
		{
			for (int j = smallY; j < imgHeight; j++)
			{
				if (bmp.getPixel(i, j) != Color.TRANSPARENT)
				{
					if ((i - smallX) < left)
					{
						left = i - smallX;
					}
					// largeX - 1 - i is the gap after the last opaque column, so a pixel in the
					// final column gives right = 0.
					if (largeX - 1 - i < right)
					{
						right = largeX - 1 - i;
					}
					if (j - smallY < top)
					{
						top = j - smallY;
					}
					if (largeY - 1 - j < bottom)
					{
						bottom = largeY - 1 - j;
					}
				}
			}
		}
		Log.d(TAG, "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
		// Each margin counts from its own edge, so left 2 and right 3 on a 10-wide bitmap keep 10
		// - 2 - 3 = 5 columns starting at x = 2. A fully transparent bitmap leaves every margin at
		// the full size, so it is returned uncropped.
		if (left == imgWidth)
		{
			return bmp;
		}
		return Bitmap.createBitmap(bmp, left, top, imgWidth - left - right, imgHeight - top - bottom);
	}

	// LOGIN AND CONFIG METHODS
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void setupHomePresenter()
	{
		// Set listeners so the home screen knows when the login process responds.
		loginManager.setListener(new LoginManager.LoginListener()
		{
			@Override public void onLoginResult(boolean success)
			{
				// Track the install
				InstallReferrer.trackInstall(appContext);
				DialogUtils.dismissProgress();
				ActivityHome.this.onLoginResult(success, true);

				if (analyticsTracker != null)
				{
					analyticsTracker.setUserGuid(AccountData.getUserDetails(appContext).getUserGuid());
				}
			}

			@Override public void onLoginComplete(boolean success, boolean refreshHomepage)
			{
				// Track the install
				InstallReferrer.trackInstall(appContext);
				DialogUtils.dismissProgress();
				ActivityHome.this.onLoginResult(success, refreshHomepage);

				if (analyticsTracker != null)
				{
					analyticsTracker.setUserGuid(AccountData.getUserDetails(appContext).getUserGuid());
				}
			}

			@Override public void onLoginError(LoginManager.LoginError error)
			{
				switch (error)
				{
					// A network failure or being offline still counts as success without a
					// refresh, so the home screen opens from what is already stored. A server
					// error retries the login.
					case NETWORK_ERROR:
					case OFFLINE:
						ActivityHome.this.onLoginResult(true, false);
						break;
					case SERVER_ERROR:
						ActivityHome.this.onLoginResult(false, false);
						break;
				}
			}

			@Override public void onNeedsLogin()
			{
				// KitKat and later use the system account picker, whose result comes back through
				// onActivityResult with REQUEST_ACCOUNT_PICKER. Older versions read accounts
				// straight from AccountManager.
				if (DeviceInfo.isKitKatOrLater())
				{
					pickGoogleAccount();
				} else
				{
					registerGoogleAccount();
				}
			}
		});

		// handle Amazon users
		if (appConfig.isAmazonDevice())
		{
			PurchaseClickObserver purchaseClickObserver = PurchaseClickObserver.getInstance(appContext, null, null, new PurchaseClickObserver.AmazonUserIdCallback()
			{
				@Override public void onUserId(String amazonUserId)
				{
					Logger.logVerbose(TAG, "Set current user");
					loginManager.initAccount(appContext, amazonUserId);
				}
			});

			// Register the handler with Purchasing Service
			Logger.logVerbose(TAG, "Register Listener");
			PurchasingService.registerListener(this.getApplicationContext(), purchaseClickObserver);
		}
	}

	public void loadHomepage(boolean showDialog)
	{
		loginManager.signIn(showDialog, false);
	}

	/**
	 * Before the login request is kickstarted, let's consider whether to use the Amazon or normal method
	 *
	 * @param showFreeIssues   boolean to show free issues or not, some refreshes this needs to be true
	 * @param refreshHomepage  whether the homepage is refreshed after login
	 */
	protected void beginLogin(boolean showFreeIssues, boolean refreshHomepage)
	{
		Logger.logVerbose(TAG, "Begin Login");
		this.showFreeIssues = showFreeIssues;
		if (isUserReady())
		{
			if (loginState.isOnline())
			{
				// An Amazon device with no stored Amazon id first asks the Purchasing Service for
				// user data. The observer callback then calls initAccount with the id.
				if (appConfig.isAmazonDevice() && AccountData.getAmazonId(appContext).equals(""))
				{
					Logger.logVerbose(TAG, "Get user data");
					PurchasingService.getUserData();
				} else
				{
					loginManager.signIn(true, refreshHomepage);
				}
			} else if (!userManager.getUserDetails().hasValidUserGuid())
			{
				showNoInternetDialog();
			} else
			{
				showHomeFragment(false, true);
				// Track the offline install
				InstallReferrer.trackInstall(appContext);
			}
		}
	}

	/**
	 * Starts the login process again
	 */
	protected void retryLogin()
	{
		beginLogin(false, true);
	}

	/**
	 * Shows the home fragment without the first launch behaviour
	 *
	 * @param refresh - whether the home fragment is refreshed
	 */
	protected void refreshHomepage(boolean refresh)
	{
		showHomeFragment(refresh, false);
	}

	/**
	 * When the login process is complete, it can be handled here
	 *
	 * @param success whether the login succeeded
	 * @param refresh whether the home fragment is refreshed
	 */
	public void onLoginResult(boolean success, boolean refresh)
	{
		if (success)
		{
			loggedIn = true;
			loginRetried = false;
			// A flavour build asking for free issues sends a user who has never had one to the
			// issue picker once. showFreeIssues is then cleared so it does not repeat.
			if (appConfig.isFlavorCode() && showFreeIssues && !AccountData.getUserDetails(appContext).isHadFreeIssue())
			{
				// user does not have free issue
				showFreeIssues = false;
				ActivityPmRegisterIssueSelect.start(this);
			} else
			{
				// we're good to go, let's show the magazine!
				showHomeFragment(refresh, true);
			}

			if (userManager.isAnonymousAllowed())
			{
				if (loginMenuItem != null)
				{
					loginMenuItem.setVisible(true);
				}
			}
		} else
		{
			// A failed login retries straight away through beginLogin once until a login
			// succeeds. Later failures wait for the retry in onResume.
			if (!loginRetried)
			{
				loginRetried = true;
				retryLogin();
			}
		}
	}

	protected void showNoInternetDialog()
	{
		showErrorDialog(R.string.toast_no_internet, R.string.dialog_startup_no_internet);
	}

	protected void showErrorDialog(int title, int message)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
			builder.setTitle(title);
			builder.setMessage(message);
			// The dialog cannot be cancelled and OK finishes the activity. If building or showing
			// it throws, the activity finishes anyway.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e)
		{
			finish();
		}
	}

	// HELPER METHODS
	///////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The home is ready once a login has succeeded.
	 */
	public boolean isHomeReady()
	{
		return loggedIn;
	}

	/**
	 * Checks whether the user can continue, showing the no internet dialog otherwise.
	 */
	protected boolean isUserReady()
	{
		if (appContext == null)
		{
			return false;
		}
		UserDetails details = userManager.getUserDetails();
		// A stored platform id lets the user go on even while offline.
		if (details.hasPlatformId() || loginState.isOnline())
		{
			// we're good to go: the user has a platform id or there is network
			return true;
		} else
		{
			showNoInternetDialog();
			return false;
		}
	}

	public abstract void onSessionRestored(Bundle savedState);

	// MENU METHODS
	///////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		loginMenuItem = menu.findItem(R.id.menu_login);
		return true;
	}

	// LIFECYCLE METHODS CONT //
	///////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override protected void onResume()
	{
		super.onResume();
		// Login is retried on every resume until a successful result sets loggedIn. The flag is
		// kept through rotation by onSaveInstanceState.
		if (!loggedIn)
		{
			retryLogin();
		}

		if (issueDownloader != null)
		{
			issueDownloader.register(appContext);
		}

		// Clear all fragments and reload the home fragment when a refresh was requested
		if (resumeRefresh)
		{
			clearFragments();
			resumeRefresh = false;
		}
	}

	@Override protected void onPause()
	{
		super.onPause();

		if (issueDownloader != null)
		{
			// Unregistering here, and again in onDestroy, keeps registration paired with the
			// register call in onResume.
			issueDownloader.unregister(appContext);
		}

		if (analyticsTracker != null)
		{
			analyticsTracker.enableExceptionReporting(appContext);
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		if (issueDownloader != null)
		{
			issueDownloader.unregister(appContext);
		}
	}

	public abstract void onLoginActivityResult(int requestCode, int resultCode, Intent data);

	// Implement download provider interface
	@Override public DownloadController getDownloader()
	{
		return issueDownloader;
	}

	/**
	 * Perform an action upon drawer item selection
	 *
	 * @param navigationItem The item selected
	 */
	@Override public boolean onItemAction(BaseNavigationDrawer.Section2 navigationItem)
	{
		boolean itemConsumed = false;
		if (navigationItem == BaseNavigationDrawer.Section2.HOME)
		{
			refreshHomepage(false);
			itemConsumed = true;
		}
		return itemConsumed;
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (!handleActivityResult(requestCode, resultCode, data))
		{
			// Request code 0 is treated as the return from a sign-in screen, so the homepage is
			// loaded without a progress dialog.
			if (requestCode == 0)
			{
				try
				{
					DialogUtils.dismissProgress();
					loadHomepage(false);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else
			{
				if (requestCode == REQUEST_ACCOUNT_PICKER)
				{
					try
					{
						if (resultCode == RESULT_OK)
						{
							String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
							loginWithAccount(accountName);
						} else
						{
							// A cancelled picker in a cloud test build logs in with a fixed test
							// account. Any other build ends with an error dialog that finishes the
							// activity.
							if (appConfig.isCloudTestBuild())
							{
								loginWithAccount("testclouduser@mail.example");
							} else
							{
								DialogUtils.dismissProgress();
								showErrorDialog(R.string.error, R.string.dialog_no_google_account);
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Attempts to handle any result codes and return true if handled.
	 *
	 * @param requestCode the request code
	 * @param resultCode  the result code
	 * @param data        the result data
	 * @return True if result has been handled already
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean resultHandled = false;
		// Login related results are passed on to onLoginActivityResult
		if (requestCode == RequestCodes.REQUEST_POPUP || requestCode == 2001 || requestCode == 2002 || requestCode == 2003)
		{
			onLoginActivityResult(requestCode, resultCode, data);
			resultHandled = true;
		} else if (requestCode == RequestCodes.REQUEST_REFRESH_HOME && resultCode == RequestCodes.RESULT_REFRESH)
		{
			resumeRefresh = true;
			resultHandled = true;
		}
		return resultHandled;
	}

	private void clearFragments()
	{
		// Each fragment is removed in its own transaction. A failed commit is logged and skipped,
		// and the home fragment is shown again after all of them.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment frag : fragments)
		{
			if (frag != null)
			{
				try
				{
					getSupportFragmentManager().beginTransaction().remove(frag).commit();
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		showHomeFragment(true, false);
	}

	/**
	 * Uses the normal Google Account picker to choose from accounts
	 * on the device
	 */
	private void pickGoogleAccount()
	{
		String[] accounts = {"com.google"};
		Intent intent = AccountPicker.newChooseAccountIntent(null, null, accounts, false, getString(R.string.login_request_google_account_description), null, null, null);
		startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
	}

	/**
	 * Registers with the server using the Google account on the device,
	 * letting the user choose when there is more than one
	 */
	private void registerGoogleAccount()
	{
		AccountManager accM = AccountManager.get(appContext);
		Account[] accts = accM.getAccountsByType("com.google");
		// No accounts runs the same fallback as a cancelled picker. Several accounts show a
		// chooser, and exactly one logs in straight away.
		if (accts != null)
		{
			if (accts.length == 0)
			{
				if (appConfig.isCloudTestBuild())
				{
					loginWithAccount("testclouduser@mail.example");
				} else
				{
					showErrorDialog(R.string.error, R.string.dialog_no_google_account);
				}
			} else if (accts.length > 1)
			{
				chooseAccount(accts, appContext);
			} else
			{
				Account act = accts[0];
				String accountName = act.name;
				loginWithAccount(accountName);
			}
		} else
		{
			Toast.makeText(appContext, "Unable to register account", Toast.LENGTH_SHORT).show();
			// Track the install
			InstallReferrer.trackInstall(appContext);
			DialogUtils.dismissProgress();
			onLoginResult(false, false);
			DialogUtils.dismissProgress();
		}
	}

	private void chooseAccount(final Account[] items, final Context context)
	{
		final CharSequence[] accountNames = new CharSequence[items.length];
		for (int i = 0; i < items.length; i++)
		{
			accountNames[i] = items[i].name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Choose an account");
		builder.setCancelable(false);
		builder.setItems(accountNames, new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int item)
			{
				DialogUtils.showLoading(context);
				loginWithAccount(accountNames[item].toString());
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void loginWithAccount(String googleAccountName)
	{
		// The account name is stored before retryLogin so the sign-in started by beginLogin uses
		// it.
		loginManager.setAccountName(googleAccountName);
		retryLogin();
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(LOGGED_IN_KEY, loggedIn);
	}

	/**
	 * Shows the home fragment
	 *
	 * @param refresh     whether the home fragment is refreshed
	 * @param firstLaunch whether this is shown after login
	 */
	protected abstract void showHomeFragment(boolean refresh, boolean firstLaunch);
}
