package com.dorvavo.magclonerbase.ui.preferences;

/**
 * Settings of the Amazon store build, where the account is the store's own: the common settings
 * only.
 */
public class AlternateSettingsFragment extends SettingsFragment {
}
