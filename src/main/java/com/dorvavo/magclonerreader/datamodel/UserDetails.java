package com.dorvavo.magclonerreader.datamodel;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvavo.magclonerreader.account.AccountData;

/**
 * A snapshot of the signed-in user as AccountData stored it. Missing values read as "" (false for
 * the free-issue flag). A user without an email is an anonymous account.
 */
public class UserDetails {

    private static final String EMPTY_GUID = "00000000-0000-0000-0000-000000000000";

    private final String userGuid;
    private final String username;
    private final String androidId;
    private final String amazonId;
    private final boolean hadFreeIssue;

    public UserDetails(SharedPreferences preferences) {
        userGuid = preferences.getString(AccountData.USER_GUID_KEY, "");
        username = preferences.getString(AccountData.USERNAME_KEY, "");
        androidId = preferences.getString(AccountData.ANDROID_ID_KEY, "");
        amazonId = preferences.getString(AccountData.AMAZON_ID_KEY, "");
        hadFreeIssue = preferences.getBoolean(AccountData.HAD_FREE_ISSUE_KEY, false);
    }

    public String getUserGuid() {
        return userGuid;
    }

    public String getUsername() {
        return username;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAmazonId() {
        return amazonId;
    }

    public boolean isHadFreeIssue() {
        return hadFreeIssue;
    }

    public boolean isAnonymous() {
        return TextUtils.isEmpty(username);
    }

    public boolean hasValidUserGuid() {
        return !TextUtils.isEmpty(userGuid) && !userGuid.equals(EMPTY_GUID);
    }

    /**
     * True once the device or store account has an id the server knows.
     */
    public boolean hasPlatformId() {
        return !TextUtils.isEmpty(androidId) || !TextUtils.isEmpty(amazonId);
    }
}
