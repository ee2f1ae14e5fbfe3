/*
 * Decides how to sign the device's user in and reports the outcome through a LoginListener, which
 * must be set with setListener before signIn or the Amazon calls run. signIn takes the Amazon path
 * on Amazon devices and the Android-id path otherwise. Both can end in loginWithServer, which
 * fetches the login, saves it through AccountData and calls onLoginComplete. When no Android id is
 * stored, resolveAccount uses the name from setAccountName to derive a temporary id and log in
 * with it. If that fetch fails, the id is registered anonymously and optionally linked to the
 * stored username.
 */
package com.dorvavo.magclonerbase.login;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.UserDetails;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;

public class LoginManager {


    private final MagazineApi appRequests;
    private final AppInfo appInfo;
    private final AccountData accountData;
    private final Context context;
    private final DeviceInfo deviceInfo;

    /**
     * Set by setAccountName; while it is null, resolveAccount asks the listener for a login
     * instead.
     */
    private String accountName;
    /**
     * Every callback dereferences this field, so it must be set before any sign-in or Amazon
     * method runs.
     */
    private LoginListener listener;

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public enum LoginError {
        NETWORK_ERROR, OFFLINE, SERVER_ERROR
    }

    ;

    public interface LoginListener {
        /**
         * Called when no account name has been set.
         */
        public void onNeedsLogin();

        /**
         * Called when there's an error logging in
         */

        public void onLoginError(LoginError error);

        /**
         * Called when login has finished
         */
        public void onLoginComplete(boolean refresh, boolean showHomePage);

        /**
         * Called when registering the account fails
         */
        public void onLoginResult(boolean success);
    }


    public LoginManager(Context context, AppInfo appInfo, AccountData accountData,
                        MagazineApi appRequests, DeviceInfo deviceInfo) {
        this.context = context;
        this.appInfo = appInfo;
        this.accountData = accountData;
        this.appRequests = appRequests;
        this.deviceInfo = deviceInfo;
    }


    public void setAccountName(String googleAccountName) {
            accountName = googleAccountName;

    }

    /**
     * @param showDialog      sign in again with a temporary account if the user was logged out?
     * @param refreshHomepage passed on to the listener when login is complete
     */
    public void signIn(boolean showDialog, boolean refreshHomepage) {

        // The device type alone chooses the path; showDialog only matters on the Android-id path.
        if (appInfo.isAmazonDevice()) {
            signInWithAmazon(refreshHomepage);
        } else {
            signInWithAndroidId(showDialog, refreshHomepage);
        }
    }

    ;


    private void resolveAccount(boolean showDialog) {
        // Without an account name no temporary id can be built, so the host must obtain one.
        if (accountName == null) {
            listener.onNeedsLogin();


        } else {

            // A stored username means the temporary account is linked to it (autoLink true). With
            // no username, the temporary login runs only when showDialog asks for it; otherwise
            // nothing is reported.
            if (!accountData.getUserDetails().getUsername().equals("")) {
               loginWithTempAccount(true, accountName);
            } else if (showDialog) {
                // User was logged out
                loginWithTempAccount(false, accountName);
            }
        }


    }


    /**
     * Starts Amazon Account verification
     */
    public void initAccount(Context context, String currentUser) {
        // Only a call made while no Amazon id is saved stores the given user and registers it;
        // later calls do nothing.
        if (AccountData.getUserDetails(context).getAmazonId().equals("")) {
            AccountData.saveAmazonId(context, currentUser);
            verifyAccount(context);
        }
    }


    /**
     * Registers the Amazon Account with the server and signs in again if the user was logged out
     */
    private void verifyAccount(final Context context) {

        MagazineApi dataVolley = MagazineApi.getInstance(context);

        dataVolley.registerAnonAmazonUser(new Response.Listener<BaseJsonResponse>() {

            @Override
            public void onResponse(BaseJsonResponse response) {

                // A missing or unsuccessful answer reports failure. On success, sign-in is
                // restarted, with refreshHomepage true, only when no username is stored.
                if (response == null || !response.success
                ) {
                    // Registering failed.
                    listener.onLoginResult(false);
                } else {

                    UserDetails details = AccountData.getUserDetails(context);

                    if (details.getUsername().equals("")) {
                        // Logged out - sign back in
                        signInWithAmazon(true);
                    }
                }
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLoginResult(false);
            }
        });

    }


    /**
     * Retrieves user account (is user already logged in - if so update details)
     *
     * @param showDialog      sign in again with a temporary account if the user was logged out?
     * @param refreshHomepage passed on to the listener when login is complete
     */
    private void signInWithAndroidId(boolean showDialog, boolean refreshHomepage) {


        UserDetails userDetails = accountData.getUserDetails();

        // Show progress while signing in
        DialogUtils.showProgress(context, "Signing in...");

        // The progress dialog is dismissed on every branch before any listener or network call. An
        // exception only dismisses it and reports nothing to the listener.
        try {

            // An empty stored Android id means there is no device login yet, so the account is
            // resolved from the name. Otherwise the existing id is used to log in, provided the
            // device is online.
            if (userDetails.getAndroidId().equals("")) {
                DialogUtils.dismissProgress();
                resolveAccount(showDialog);
            } else {
                DialogUtils.dismissProgress();
                if (deviceInfo.isOnline()) {

                    loginWithServer(refreshHomepage);
                } else {
                    listener.onLoginError(LoginError.OFFLINE);

                }
            }

        } catch (Exception e) {
            DialogUtils.dismissProgress();

        }
    }


    /**
     * Retrieves user account (is user already logged on Amazon Account - if so get user details)
     */
    private void signInWithAmazon(boolean refreshHomepage) {

        UserDetails details = accountData.getUserDetails();

        // With no Amazon id yet, onLoginComplete is called with refresh false and no request is
        // made.
        if (details.getAmazonId().equals("")) {
            listener.onLoginComplete(false, refreshHomepage);
        } else {
            if (deviceInfo.isOnline()) {
                loginWithServer(refreshHomepage);
            } else {
                listener.onLoginError(LoginError.OFFLINE);
            }
        }
    }


    private void loginWithServer(final boolean refreshHomepage) {

        appRequests.fetchLogin(new Response.Listener<GetLogin>() {

            @Override
            public void onResponse(GetLogin response) {

                // The answer must be present, successful and carry a value before it is saved. A
                // network failure is reported separately from a bad answer.
                if (response == null || !response.success || response.value == null) {
                    listener.onLoginError(LoginError.SERVER_ERROR);
                } else {
                    accountData.saveLogin(response);
                    listener.onLoginComplete(true, refreshHomepage);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLoginError(LoginError.NETWORK_ERROR);
            }
        });
    }

    /**
     * temp login with temp login details name_temp
     */
    private void loginWithTempAccount(final boolean autoLink, final String userName) {

        // For an account name of "reader" the stored Android id becomes "reader_temp"; it is saved
        // before fetchLogin is called.
        final String androidId = userName + "_temp";

        accountData.saveAndroidId(androidId);

        appRequests.fetchLogin(new Response.Listener<GetLogin>() {

            @Override
            public void onResponse(GetLogin response) {

                if (response != null) {
                    if (response.success && response.value != null) {
                        // Only a login with both Email and UserId is saved. Every other outcome,
                        // including a network error, falls back to registering the temporary id.
                        if (response.value.Email != null && response.value.UserId != null) {
                            accountData.saveLogin(response);
                            listener.onLoginComplete(true, true);
                        } else {
                            linkTempAccount(autoLink, androidId);
                        }
                    } else {
                        linkTempAccount(autoLink, androidId);
                    }
                } else {
                    linkTempAccount(autoLink, androidId);
                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                linkTempAccount(autoLink, androidId);
            }
        });


    }

    private void linkTempAccount(boolean autoLink, String androidId) {
        // Stores the id again before registering it anonymously.
        accountData.saveAndroidId(androidId);

        appRequests.registerAnonAndroidUser(new Response.Listener<GetLogin>() {

            @Override
            public void onResponse(GetLogin response) {

                if (response != null && response.success) {

                    // With autoLink, a successful registration is linked to the stored username,
                    // and the login is fetched whether the link succeeds or fails. A failed
                    // registration reports onLoginResult(false).
                    if (autoLink) {
                        UserDetails user = accountData.getUserDetails();

                        appRequests.linkAccounts(user.getUsername(), new Response.Listener<BaseJsonResponse>() {
                            @Override
                            public void onResponse(BaseJsonResponse response) {
                                loginWithServer(true);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loginWithServer(true);
                            }
                        });

                    }

                } else if (autoLink) {
                    listener.onLoginResult(false);
                }
                // Without autoLink, the login is fetched whatever the registration answered.
                if (!autoLink) {
                    loginWithServer(true);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLoginResult(false);
            }
        });
    }
}
