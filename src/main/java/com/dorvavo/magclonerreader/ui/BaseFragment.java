/*
 * Base fragment that caches its host BaseActivity on attach and injects its dependencies there. It
 * keeps the host's filter spinner hidden on attach and on every resume. On resume it also asks the
 * activity to reset the toolbar when the fragment has no toolbar colour of its own. Subclasses
 * reach the host through getBaseActivity and invalidateMenu, and both cope with a missing
 * activity.
 */
package com.dorvavo.magclonerreader.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.k.MagazineRequests;

import javax.inject.Inject;

/**
 * stuff that's common to every fragment
 */
public class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";
	// =============================================================================================
	// Constants.
	// =============================================================================================
	protected final static String MAGAZINE_KEY = "magazine";
	protected final static String ISSUES_KEY = "issues";

	// =============================================================================================
	// External members.
	// =============================================================================================
	@Inject
	protected MagazineRequests readerRequests;
	@Inject
	protected ImageLoader imageLoader;
    @Inject
    protected StorageLocator storageLocator;

	protected String title;

	// =============================================================================================
	// Internal members.
	// =============================================================================================
	protected int toolbarColour = 0;
	protected int position = 0;
	private BaseActivity activity;

	protected boolean pendingRefresh;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The cast throws if the host activity is not a BaseActivity.
		activity = (BaseActivity) getActivity();
		if (null != activity) {
			activity.hideFilterSpinner();
		}

		// The injected fields stay null until this point in onAttach.
		injectDependencies();
	}

    /**
     * Relies on getActivity, so it only works while the fragment is attached.
     */
    public void injectDependencies() {
        ((ReaderApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume, mToolbarColor = " + toolbarColour);

		refreshToolbar();

		if (null != activity) {
			activity.hideFilterSpinner();
		}
	}

	protected void refreshToolbar() {
        // Only a fragment without its own colour triggers onToolbarReset; a non-zero colour leaves
        // the toolbar alone here.
        if (null != activity && toolbarColour == 0) {
            activity.onToolbarReset();
        }
	}

	protected BaseActivity getBaseActivity() {
		return activity;
	}

	protected void invalidateMenu() {
		if (null != activity) {
			activity.invalidateOptionsMenu();
		}
	}
}
