package com.dorvavo.magclonerbase.ui.preferences;

import android.os.Bundle;
import android.preference.Preference;

import com.dorvavo.magclonerbase.login.LoginPrompt;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.UserDetails;
import com.ultimamedia.interiormotives.R;

/**
 * Settings of the Google Play and web builds: the common settings plus the account, which opens
 * the login popup. A login made there closes settings with result 3003 (see SettingsActivity).
 */
public class DefaultSettingsFragment extends SettingsFragment {

    private static final String ACCOUNT_KEY = "settingsaccount";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_account);
        Preference account = findPreference(ACCOUNT_KEY);
        UserDetails user = AccountData.getUserDetails(getActivity());
        if (user != null && !user.isAnonymous() && user.getUsername() != null) {
            account.setSummary(user.getUsername());
        }
        account.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LoginPrompt.openLoginPopup(getActivity());
                return true;
            }
        });
    }
}
