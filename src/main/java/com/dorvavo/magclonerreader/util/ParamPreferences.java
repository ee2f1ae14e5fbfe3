/*
 * Stores a HomeLayout's app-parameter flags and login layout id in SharedPreferences in one edit.
 * Each is read back with defaults that show every option and pick the first login layout until
 * something is saved.
 */
package com.dorvavo.magclonerreader.util;

import android.content.SharedPreferences;

import com.dorvavo.magclonerreader.datamodel.HomeLayout;

/**
 * Saved preferences for Preferences file
 */

public class ParamPreferences
{
	public static final String PREFS_NAME = "ParamPrefs";
	/**
	 * KEY_VOUCHER_LOGIN holds ShowLogin and KEY_VOUCHER holds ShowVouchers, each under its own key.
	 */
	static final String KEY_VOUCHER_LOGIN = "voucherlogin";
	static final String KEY_VOUCHER = "voucher";
	static final String KEY_SHOW_PURCHASING = "showpurchasing";
	static final String KEY_SHOW_WELCOME = "showwelcome";
	static final String KEY_LOGIN_LAYOUT = "loginlayout";

	/**
	 * These are the stored layout ids; any saved value other than 2, including the default 1,
	 * reads as the first layout.
	 */
	private static final int LAYOUT_ONE = 1;
	private static final int LAYOUT_TWO = 2;

	private SharedPreferences preferences;

	public ParamPreferences(SharedPreferences preferences)
	{
		this.preferences = preferences;
	}

	public void saveHomeLayout(HomeLayout homeLayout) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_VOUCHER_LOGIN, homeLayout.getAppParams().ShowLogin);
		editor.putBoolean(KEY_SHOW_PURCHASING, homeLayout.getAppParams().ShowPurchasing);
		editor.putBoolean(KEY_VOUCHER, homeLayout.getAppParams().ShowVouchers);
		editor.putBoolean(KEY_SHOW_WELCOME, homeLayout.getAppParams().ShowWelcomeScreen);
		editor.putInt(KEY_LOGIN_LAYOUT, homeLayout.getLoginLayoutId());
		// apply updates the in-memory values at once and writes to disk in the background, so the
		// getters below see the new flags immediately.
		editor.apply();
	}

	public boolean isVoucherShown() {
		return preferences.getBoolean(KEY_VOUCHER, true);
	}

	public boolean isPurchasingShown() {
		return preferences.getBoolean(KEY_SHOW_PURCHASING, true);
	}

	public boolean isLoginVoucherShown() {
		return preferences.getBoolean(KEY_VOUCHER_LOGIN, true);
	}

	public boolean isWelcomeShown() {
		return preferences.getBoolean(KEY_SHOW_WELCOME, true);
	}

	public boolean isPurchaseOptionShown() {
		// Reads the same key as isPurchasingShown, so the two always return the same value.
		return preferences.getBoolean(KEY_SHOW_PURCHASING, true);
	}

	public boolean isLoginLayoutSecond() {
		int layout = preferences.getInt(KEY_LOGIN_LAYOUT, LAYOUT_ONE);
		return layout == LAYOUT_TWO;
	}
}
