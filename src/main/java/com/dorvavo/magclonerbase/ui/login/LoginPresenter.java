/*
 * Runs a step-based login and registration flow. The user enters an email, the server is asked
 * whether that account exists, and the screen switches to a one-password login step or a
 * two-password registration step. The step field records which stage is active and decides what
 * Next, the editor actions and the final success message do. A successful link or register is
 * followed by fetchLogin, whose result is saved to the session before the view shows a message and
 * finishes. Failed account checks, logins and registrations all end in showLoginError.
 */
package com.dorvavo.magclonerbase.ui.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.config.FeatureFlags;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class LoginPresenter implements LoginContract.Presenter{

        /**
         * Used to build the email suggestion adapter and to reach Analytics.
         */
        protected final Context context;
        @Inject protected MagazineApi accountService;
        @Inject AccountData userSession;
        @Inject protected AppInfo appInfo;
        @Inject
        LastReadIssueStore lastReadIssueStore;
        @Inject protected DeviceInfo deviceInfo;
        @Inject AccountManager accountManager;

        // step logic
        enum LoginStep {ENTER_EMAIL, ENTER_PASSWORD_LOGIN, ENTER_PASSWORD_REGISTER}
        /**
         * Stays null for a signed-in user who finishes straight from start(), so
         * getSuccessMessageId then picks the login message.
         */
        LoginStep step;
        /**
         * When true, the email field leads straight to the password field, and the existing/new
         * radio choice decides what Next does on the email step.
         */
        boolean homePage;
        private final LoginContract.LoginView view;

        /**
         * Injection runs first and needs the application context to be a BaseApplication,
         * otherwise the cast throws ClassCastException.
         */
        public LoginPresenter(Context context, @NonNull LoginContract.LoginView view, boolean isHomepage) {
            ((BaseApplication) context.getApplicationContext()).getAppComponent2().inject(this);
            this.context = context;
            this.view = view;
            this.homePage = isHomepage;
        }

        @Override
        public void start() {
            // A non-anonymous session clears the last-read issue and finishes at once with the
            // success message. When FeatureFlags.isCrashReportingEnabled() is true, the form is
            // shown even to a signed-in user.
            if (!userSession.getUserDetails().isAnonymous() && !FeatureFlags.isCrashReportingEnabled()) {
                lastReadIssueStore.clearLastRead();
                finishWithSuccess(false);
            } else {
                step = LoginStep.ENTER_EMAIL;

                // The print-subscription lookup runs only when isFlavorCode is false. Its reply
                // can only reveal the button, never hide it.
                if (!appInfo.isFlavorCode()) {
                    checkPrintSubs();
                }

                loadEmailSuggestions();

                // In homepage mode the password field appears at once. showPasswordLoginStep
                // disables the email field and labels the button for login, so the following calls
                // re-enable and refocus the email and relabel Next. The step is left at
                // ENTER_PASSWORD_LOGIN.
                if (homePage) {
                    showPasswordLoginStep();
                    this.view.focusEmail();
                    this.view.setEmailEnabled(true);
                    this.view.setNextButtonText(R.string.gift_button_next_step);
                }
            }
        }

        @Override
        public void onNextPressed() {
            // Example: after start() in homepage mode the step is already ENTER_PASSWORD_LOGIN, so
            // Next submits a login. The ENTER_EMAIL branch is reached after selectNew, where
            // checkEmail runs unless the Existing radio reports checked.
            if (step == LoginStep.ENTER_EMAIL) {
                if (homePage && view.isExistingSelected()) {
                    view.focusPassword1();
                } else {
                    checkEmail();
                }
            } else if (step == LoginStep.ENTER_PASSWORD_LOGIN) {
                submitPasswordLogin();
            } else if (step == LoginStep.ENTER_PASSWORD_REGISTER) {
                registerWithPassword();
            }
        }

        @Override
        public void onForgottenPassword() {
            int textId;
            // An empty email only prompts the user to enter one. Otherwise recovery is requested,
            // and the sent message is shown as soon as the call is made, because
            // requestPasswordRecovery is given no listener.
            if (view.getEmail().equals("")) {
                textId = R.string.login_enter_email_address;
            } else {
                textId = R.string.login_forgotten_password_sent;
                accountService.requestPasswordRecovery(view.getEmail());
            }
            showMessage(textId);
        }

        @Override
        public void selectExisting() {
            // Only reveals password1 and moves to the login step. Labels, password2 and the Next
            // text are left as they are.
            view.setPassword1Visibility(View.VISIBLE);
            step = LoginStep.ENTER_PASSWORD_LOGIN;
        }

        @Override
        public void selectNew() {
            // Hides password1 and returns to ENTER_EMAIL, so the next Next press asks the server
            // whether the email exists.
            view.setPassword1Visibility(View.GONE);
            step = LoginStep.ENTER_EMAIL;
        }

        @Override
        public boolean onEmailAction(int id) {
            // Only IME_ACTION_NEXT is consumed. In homepage mode it just moves focus to password1
            // without a server call; otherwise it starts the account check. Other ids return
            // false, so the TextView falls back to its default handling.
            boolean handled = false;
            if (id == EditorInfo.IME_ACTION_NEXT) {
                if (homePage) {
                    view.focusPassword1();
                } else {
                    checkEmail();
                }
                handled = true;
            }
            return handled;
        }

        @Override
        public boolean onPasswordAction(int id) {
            boolean handled = false;
            // Done is honoured only in the login step and Next only in the register step, matching
            // the IME options each step sets on password1. Any other pairing returns false.
            if (id == EditorInfo.IME_ACTION_DONE && step == LoginStep.ENTER_PASSWORD_LOGIN) {
                onNextPressed();
                handled = true;
            } else if (id == EditorInfo.IME_ACTION_NEXT && step == LoginStep.ENTER_PASSWORD_REGISTER) {
                view.focusPassword2();
                handled = true;
            }
            return handled;
        }

        @Override
        public boolean onConfirmAction(int id) {
            boolean handled = false;
            // Done on the confirmation field attempts registration whatever the step is.
            // registerWithPassword validates both fields first.
            if (id == EditorInfo.IME_ACTION_DONE) {
                registerWithPassword();
                handled = true;
            }
            return handled;
        }

        void loadEmailSuggestions() {
            // Suggestions are loaded only when deviceInfo reports no runtime-permission support;
            // otherwise no adapter is set. The HashSet drops duplicates, so two accounts sharing
            // one email name give a single suggestion, and the list order is undefined.
            if (!deviceInfo.supportsRuntimePermissions()) {
                Account[] accounts = accountManager.getAccounts();
                Set<String> emailSet = new HashSet<>();
                for (Account thisAccount : accounts) {
                    if (Patterns.EMAIL_ADDRESS.matcher(thisAccount.name).matches()) {
                        emailSet.add(thisAccount.name);
                    }
                }

                List<String> emails = new ArrayList<>(emailSet);
                view.setEmailAdapter(new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, emails));
            }
        }

        void submitPasswordLogin() {
            // An empty password shows a toast and makes no call. A reply counts as success only
            // when it is non-null with success true. The loading screen then stays up until
            // fetchLoginData's reply hides it.
            if (view.getPassword1().equals("")) {
                showMessage(R.string.gift_error_missing_password);
            } else {
                view.showLoading();
                accountService.linkAccounts(view.getEmail(), view.getPassword1(), new Response.Listener<BaseJsonResponse>() {
                    @Override
                    public void onResponse(BaseJsonResponse propNewResponse) {
                        if (propNewResponse != null && propNewResponse.success) {
                            Analytics.getInstance(context).trackLogin();
                            fetchLoginData();
                        } else {
                            showLoginError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLoginError();
                    }
                });
            }
        }

        /**
         * Called after linkAccounts or registerUser succeeds. The session is saved only when both
         * login and login.value are non-null; the last-read issue is then cleared and the
         * step-dependent success message is shown.
         */
        void fetchLoginData() {
            accountService.fetchLogin(new Response.Listener<GetLogin>() {
                @Override
                public void onResponse(GetLogin login) {
                    view.hideLoading();
                    if (login != null && login.value != null) {
                        userSession.saveLogin(login);
                        lastReadIssueStore.clearLastRead();
                        finishWithSuccess(true);
                    } else {
                        showLoginError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showLoginError();
                }
            });
        }

        protected void finishWithSuccess(boolean showStep) {
            // The view receives the message from getSuccessMessageId and decides how to close.
            view.showMessageAndFinish(getSuccessMessageId());
        }

        void checkEmail() {
            // user has submitted their email address
            if (view.getEmail().equals("")) {
                // An empty email gives a toast. Otherwise checkUserExists returning success true
                // leads to the login step, and false leads to the register step. A null reply is
                // treated as an error, not as a new account.
                showMessage(R.string.gift_error_missing_email);
            } else {
                view.showLoading();
                accountService.checkUserExists(view.getEmail(), new Response.Listener<BaseJsonResponse>() {
                    @Override
                    public void onResponse(BaseJsonResponse propNewResponse) {
                        view.hideLoading();
                        if (propNewResponse == null) {
                            showLoginError();
                            return;
                        }
                        if (propNewResponse.success) {
                            // In homepage mode the radio choice is hidden once the server has
                            // decided, and the description tells the user which case applies.
                            if (homePage) {
                                view.setExistingRadioVisibility(View.GONE);
                                view.setNewRadioVisibility(View.GONE);
                                view.setRadioTitleVisibility(View.GONE);
                                view.setPasswordLabelVisibility(View.VISIBLE);
                                view.showPasswordDescription(R.string.login_already_have_account);
                            }
                            //account exists, ask for magclone password
                            showPasswordLoginStep();
                        } else {
                            if (homePage) {
                                view.showPasswordDescription(R.string.login_create_password_for_account);
                            }
                            // account does not exist, ask for password twice to create new magclone account
                            showPasswordRegisterStep();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLoginError();
                    }
                });
            }
        }

        void registerWithPassword() {
            // Both fields must be non-empty and equal under String.equals, so case and spaces
            // count. For example, "abc" and "abc " fail with the not-match message.
            if (view.getPassword1().equals("") || view.getPassword2().equals("")) {
                showMessage(R.string.gift_error_missing_password);
            } else if (!view.getPassword1().equals(view.getPassword2())) {
                showMessage(R.string.gift_error_passwords_not_match);
            } else {
                view.showLoading();
                    // Only the email and password1 carry user input; the first two arguments are
                    // empty strings and both flags are false.
                    accountService.registerUser("", "", view.getEmail(), view.getPassword1(), false, false, new Response.Listener<BaseJsonResponse>() {
                        @Override
                        public void onResponse(BaseJsonResponse propNewResponse) {
                            if (propNewResponse != null && propNewResponse.success) {
                                Analytics.getInstance(context).trackRegistration();
                                fetchLoginData();
                            } else {
                                showLoginError();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showLoginError();
                        }
                    });
            }
        }

    /**
     * Shared failure path: hides the loading screen, then shows an alert through view.showError
     * rather than a toast.
     */
    void showLoginError() {
        view.hideLoading();
        view.showError(R.string.error_login_generic);
    }

    void showMessage(int messageId) {
        // Validation messages use a short toast, unlike the alert used for server failures.
        view.showToast(messageId, Toast.LENGTH_SHORT);
    }

    void checkPrintSubs() {
        // Looks up subscriptions for the title GUID of the magazine built by appInfo. Only a
        // non-null reply with HasPrintSubscription true reveals the button; errors and other
        // replies leave it unchanged.
        Magazine magazine = appInfo.createMagazine();
        accountService.fetchPrintSubscriptions(magazine.getTitleGuid(), new Response.Listener<GetPrintSubs>() {
            @Override
            public void onResponse(GetPrintSubs response) {
                if (response != null && response.value != null) {
                    // user has a print sub for this publication
                    if (response.value.HasPrintSubscription) {
                        view.showPrintSubButton();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the print sub button simply stays hidden
            }
        });
    }

    // success message depends on whether the user logged in or registered
    int getSuccessMessageId() {
        // Only ENTER_PASSWORD_REGISTER gives the registration message. ENTER_EMAIL,
        // ENTER_PASSWORD_LOGIN and a null step all give the login message.
        return step == LoginStep.ENTER_PASSWORD_REGISTER ? R.string.registration_success : R.string.login_success;
    }

    protected void showPasswordLoginStep() {
        // Sets up a single-password form. password2 is hidden, and password1 is cleared and given
        // Done, so onPasswordAction submits it. The forgotten-password button is shown.
        step = LoginStep.ENTER_PASSWORD_LOGIN;
        // lock the email, they can finish or go back to change it
        view.setEmailEnabled(false);

        view.setPasswordLayoutVisibility(View.VISIBLE);
        view.setPassword2Visibility(View.GONE);
        view.setPassword1Visibility(View.VISIBLE);
        view.setPassword1Text("");
        view.setPassword1ImeOptions(EditorInfo.IME_ACTION_DONE);
        view.setPasswordLabelText(R.string.gift_enter_password);
        view.focusPassword1();

        // reset next button text
        view.setNextButtonText(R.string.login);
        view.setForgottenButtonVisibility(View.VISIBLE);
    }

    protected void showPasswordRegisterStep() {
        // Sets up a two-password form. password1 gets Next, so onPasswordAction moves focus to
        // password2, and password2 gets Done, so onConfirmAction registers. Clearing password1
        // drops any text typed in an earlier step.
        step = LoginStep.ENTER_PASSWORD_REGISTER;
        view.setExistingRadioVisibility(View.GONE);
        view.setNewRadioVisibility(View.GONE);
        view.setRadioTitleVisibility(View.GONE);
        // lock the email, they can finish or go back to change it
        view.setEmailEnabled(false);

        view.setPasswordLabelText(R.string.gift_create_password);
        view.setPasswordLabelVisibility(View.VISIBLE);
        view.setPassword1Visibility(View.VISIBLE);
        view.setPassword1Text("");
        view.setPassword1ImeOptions(EditorInfo.IME_ACTION_NEXT);
        view.setPasswordLayoutVisibility(View.VISIBLE);
        view.setPassword2Visibility(View.VISIBLE);
        view.setPassword2ImeOptions(EditorInfo.IME_ACTION_DONE);
        view.focusPassword1();

        // set next button text
        view.setNextButtonText(R.string.register);
    }
}
