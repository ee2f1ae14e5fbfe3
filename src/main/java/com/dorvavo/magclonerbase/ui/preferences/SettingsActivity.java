/*
 * Hosts the settings screen and picks one of two settings fragments depending on the store the app
 * was installed from. launch chooses the alternate type for Amazon store installs and the default
 * otherwise, then starts this activity for a result under REQUEST_REFRESH_HOME. onCreate maps the
 * type extra to a fragment and adds it only on first creation. A login reported by a child
 * activity makes this activity return RESULT_REFRESH to its caller and close.
 */
package com.dorvavo.magclonerbase.ui.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

public class SettingsActivity extends BaseActivity {
	
	private static final String typeKey = "type";
	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_ALTERNATE = 1;
	
	private SettingsFragment contentFragment;
	
	public static void launch(final Activity activity) {
		if(AppInfo.isAmazonStore(activity)) {
			startWithType(activity, TYPE_ALTERNATE);
		} else {
			startWithType(activity, TYPE_DEFAULT);
		}
	}
	
	private static void startWithType(final Activity activity, final int type) {
		final Intent intent = new Intent(activity, SettingsActivity.class);
		intent.putExtra(typeKey, type);
		activity.startActivityForResult(intent, RequestCodes.REQUEST_REFRESH_HOME);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		setupToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// A missing extra falls back to TYPE_DEFAULT; any other unknown value leaves
		// contentFragment null.
		final int type = getIntent().getIntExtra(typeKey, TYPE_DEFAULT);
		
		if(type == TYPE_DEFAULT) {
			contentFragment = new DefaultSettingsFragment();
		} else if(type == TYPE_ALTERNATE) {
			contentFragment = new AlternateSettingsFragment();
		}
		
		// After recreation the fragment manager restores the fragment committed earlier, so a new
		// one is added only the first time.
		if(savedInstanceState == null) {
			showSettingsFragment();
		}
		
	}
	
	private void showSettingsFragment() {
		if(contentFragment == null) {
			finish();
		}
		
		getFragmentManager().
				beginTransaction().
				replace(R.id.content_frame, contentFragment).
				commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean ret;
		switch(item.getItemId()) {
			// The toolbar up arrow closes the screen, like back.
			case android.R.id.home:
				finish();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any login result is turned into RESULT_REFRESH for this activity's caller.
		if(resultCode == RequestCodes.RESULT_LOGGED_IN) {
			setResult(RequestCodes.RESULT_REFRESH);
			finish();
		}
	}
}
