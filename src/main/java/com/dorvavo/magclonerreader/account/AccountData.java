/*
 * Stores and reads the signed-in account in shared preferences, with static methods that take a
 * Context and instance methods that use the preferences supplied at construction. A login result
 * is written as four keys (email, user id, user guid, free-issue flag) with a synchronous commit.
 * Reads go through a UserDetails built from those preferences. The anonymous-access check combines
 * the user's anonymous state or a feature flag with a server-side voucher setting read from the
 * "ParamPrefs" file.
 */
package com.dorvavo.magclonerreader.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorvavo.magclonerreader.config.FeatureFlags;
import com.dorvavo.magclonerreader.datamodel.UserDetails;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.util.ParamPreferences;

public class AccountData {
    // PREFERENCE KEYs
    public static final String USER_ID_KEY = "userid";
    public static final String ANDROID_ID_KEY = "prefsandroidid";
    public static final String USERNAME_KEY = "prefsusername";
    public static final String AMAZON_ID_KEY = "amazonid";
    public static final String USER_GUID_KEY = "userguid";
    public static final String HAD_FREE_ISSUE_KEY = "hadfreeissue";
    public static final String TEMP_SUFFIX = "_temp";

    // PREFERENCES
    private final SharedPreferences preferences;
    /**
     * Wraps the "ParamPrefs" file; it is the only source of the login-voucher setting that gates
     * anonymous access.
     */
    private final ParamPreferences serverAppInfo;

    // CONSTRUCTORS
    public AccountData(SharedPreferences preferences, ParamPreferences serverAppInfo) {
        // Takes both stores directly, so the caller decides which preference files back the
        // account data.
        this.preferences = preferences;
        this.serverAppInfo = serverAppInfo;
    }

    public AccountData(Context context) {
        this.preferences = AppPrefs.getDefaultPrefs(context);

        // Mode 0 is Context.MODE_PRIVATE; the static isAnonymousAllowed opens the same
        // "ParamPrefs" file on each call.
        SharedPreferences paramPrefs = context.getSharedPreferences("ParamPrefs", 0);
        this.serverAppInfo = new ParamPreferences(paramPrefs);
    }

    // SAVE
    public static void saveLogin(Context context, GetLogin getLogin) {
        // If any of these is null, nothing is written and the previously stored account values
        // stay in place.
        if ((context == null) || (getLogin == null)
                || (getLogin.value == null)) {
            Log.e("AccountData", "Login data null");
            return;
        }
        SharedPreferences.Editor editor = AppPrefs.getEditor(context);
        editor.putString(AccountData.USERNAME_KEY, getLogin.value.Email);
        editor.putString(AccountData.USER_ID_KEY, getLogin.value.UserId);
        editor.putString(AccountData.USER_GUID_KEY, getLogin.value.UserGuid);
        editor.putBoolean(AccountData.HAD_FREE_ISSUE_KEY, getLogin.value.FreeIssueReceived);
        // commit writes synchronously and blocks until the write finishes, so the new values are
        // stored before this method returns.
        editor.commit();
    }

    /**
     * Writes the same four keys as the static version, but through the injected preferences, so no
     * Context is needed.
     */
    public void saveLogin(GetLogin getLogin) {
        if ((getLogin == null) || (getLogin.value == null)) {
            Log.e("AccountData", "Login data null");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AccountData.USERNAME_KEY, getLogin.value.Email);
        editor.putString(AccountData.USER_ID_KEY, getLogin.value.UserId);
        editor.putString(AccountData.USER_GUID_KEY, getLogin.value.UserGuid);
        editor.putBoolean(AccountData.HAD_FREE_ISSUE_KEY, getLogin.value.FreeIssueReceived);
        editor.commit();
    }

    // SHARED FUNCTIONS

    public static boolean isAnonymousAllowed(Context context) {

        SharedPreferences paramPrefs = context.getSharedPreferences("ParamPrefs", 0);
        ParamPreferences serverAppInfo = new ParamPreferences(paramPrefs);

        // The voucher setting must be shown in every case. For example, an anonymous user with the
        // flag off and the voucher hidden gets false, and a non-anonymous user with the flag on
        // and the voucher shown gets true.
        return ((isAnonymous(context))
                || (FeatureFlags.isCrashReportingEnabled())
        ) && serverAppInfo.isLoginVoucherShown();
    }

    public boolean isAnonymousAllowed() {
        return ((isAnonymous())
                || (FeatureFlags.isCrashReportingEnabled())
        ) && serverAppInfo.isLoginVoucherShown();
    }

    public boolean isAnonymous() {
        UserDetails user;
        user = getUserDetails();
        return (user != null) && (user.isAnonymous());
    }

    /**
     * Any exception while building the user details is caught and reported as "not anonymous", so
     * callers never see a failure from this check.
     */
    public static boolean isAnonymous(Context context) {
        boolean anonymous;
        try {
            UserDetails user = getUserDetails(context);
            anonymous = (user != null) && (user.isAnonymous());
        } catch (Exception exc) {
            anonymous = false;
        }
        return anonymous;
    }


    /**
     * Returns null for a null context, which isAnonymous(Context) treats as not anonymous. A new
     * UserDetails is built on every call.
     */
    public static UserDetails getUserDetails(Context context) {
        if (context == null) return null;
        SharedPreferences preferences = AppPrefs.getDefaultPrefs(context);
        return new UserDetails(preferences);
    }

    public UserDetails getUserDetails() {
        return new UserDetails(preferences);
    }

    // AMAZON ID
    public static String getAmazonId(Context context) {
        // Returns an empty string both when there is no context and when no id has been stored.
        if (context == null) return "";
        SharedPreferences preferences = AppPrefs.getDefaultPrefs(context);
        return preferences.getString(AccountData.AMAZON_ID_KEY, "");
    }

    /**
     * A null context is ignored silently and nothing is saved.
     */
    public static void saveAmazonId(Context context, String amazonId) {
        if (context == null) return;
        SharedPreferences.Editor editor = AppPrefs.getEditor(context);
        editor.putString(AccountData.AMAZON_ID_KEY, amazonId);
        editor.commit();
    }

    public void saveAndroidId(String id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ANDROID_ID_KEY, id);
        editor.commit();
    }

}
