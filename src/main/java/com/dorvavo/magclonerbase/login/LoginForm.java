/*
 * Drives a multi-step email-and-password sign-in screen over views handed in by the caller, and
 * reports progress and outcomes to a LoginFormListener. The state field decides what the next
 * button and the keyboard actions do. In ENTER_EMAIL the email goes to the server's user-exists
 * check, and its answer switches the views to either the login step or the registration step. The
 * login step links the account with the password and the registration step creates the user; both
 * then fetch the login details, save them through AccountData and report success. Requests from
 * the three submit methods are bracketed by onRequestStarted and onRequestFinished so the host can
 * show progress.
 */
package com.dorvavo.magclonerbase.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.Analytics;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.UserDetails;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.config.FeatureFlags;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginForm implements View.OnClickListener {

    /**
     * State of the login form; controls where in the UI flow we are
     * and what fields we should show.
     */
    public static enum LoginFormState {
        /**
         * ENTER_EMAIL waits for an address. The two password states differ in whether submitting
         * logs in to an existing account or registers a new one with a confirmed password.
         */
        ENTER_EMAIL, ENTER_PASSWORD_LOGIN, ENTER_PASSWORD_REGISTER
    }

    ;


    private Context context;
    /**
     * Stays null when updateInitialState finds no stored user or a signed-in user; the next button
     * and the password field's keyboard actions then do nothing.
     */
    private LoginFormState state;

    private AutoCompleteTextView emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private LinearLayout passwordLayout;
    private LoginFormListener listener;
    private TextView passwordLabel;
    private Button nextButton;

    private RadioButton existingAccountRadio;
    private RadioButton newAccountRadio;
    private final TextView radioTitle;
    private TextView passwordDescription;
    private Button forgotPasswordButton;

    /**
     * When true, the form opens with email and password both shown, and in ENTER_EMAIL the next
     * button's action depends on the existing-account radio button.
     */
    private final boolean homePageLogin;

    /**
     * Create a login form with the following fields.
     *
     * @param autoCompleteEmail an AutoCompleteTextView to read the email from
     * @param textViewPassword  a TextView that should be shown for password prompts
     * @param password1         an EditText to read the user's password from
     * @param password2         a second EditText to read the user's password from to confirm
     * @param buttonNext        a Button that should move us to the next screen
     * @param passwordLayout    a layout containing the password and confirm password edittexts
     */
    public LoginForm(Context context, LoginFormListener loginListener,
                     AutoCompleteTextView autoCompleteEmail, TextView textViewPassword,
                     EditText password1, EditText password2, Button buttonNext,
                     LinearLayout passwordLayout, boolean isHomePageLogin, RadioButton radioNew, RadioButton radioExisting, TextView radioTextViewTitle,
                      TextView textViewPasswordDescription, Button buttonForgottenPassword) {
        this.context = context;

        this.listener = loginListener;
        this.emailField = autoCompleteEmail;
        this.passwordLabel = textViewPassword;
        this.passwordField = password1;
        this.confirmPasswordField = password2;
        this.nextButton = buttonNext;
        this.passwordLayout = passwordLayout;
        this.newAccountRadio = radioNew;
        this.existingAccountRadio = radioExisting;
        this.radioTitle = radioTextViewTitle;
        this.passwordDescription = textViewPasswordDescription;
        this.forgotPasswordButton = buttonForgottenPassword;
        this.homePageLogin = isHomePageLogin;


        this.nextButton.setOnClickListener(this);

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionid, KeyEvent event) {
                // The keyboard's next action on the email field either moves focus to the password
                // (home-page layout) or submits the email for the existence check. Returning true
                // consumes the action.
                if (actionid == EditorInfo.IME_ACTION_NEXT) {
                    if ( homePageLogin ) {
                         passwordField.requestFocus();
                    } else {
                        submitEmail();
                    }
                    return true;
                }
                return false;
            }
        });


        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done submits only in the login step, and next moves to the confirm field only in
                // the registration step, matching the IME options each step sets on this field.
                // Any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && state == LoginFormState.ENTER_PASSWORD_LOGIN) {

                    onClick(nextButton);
                } else if (actionId == EditorInfo.IME_ACTION_NEXT && state == LoginFormState.ENTER_PASSWORD_REGISTER) {
                    confirmPasswordField.requestFocus();
                } else {
                    return false;
                }
                return true;
            }
        });


        this.confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done on the confirm field submits the registration without checking the current
                // state.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitRegistration();
                    return true;
                }
                return false;
            }
        });

        // The radio buttons are optional; when either is missing, no account-type switching is
        // wired up.
        if (this.existingAccountRadio != null && this.newAccountRadio != null) {
            this.existingAccountRadio.setOnClickListener(this);
            this.newAccountRadio.setOnClickListener(this);
        }

        // Suggestions load before the state is decided. updateInitialState may call back into the
        // listener immediately, from inside this constructor.
        loadEmailSuggestions();
        updateInitialState();

        // showPasswordLoginStep disables the email field and focuses the password, so afterwards
        // the email field is re-enabled and refocused and the button relabelled. This leaves the
        // state at ENTER_PASSWORD_LOGIN, which the radio buttons can change again.
        if ( homePageLogin ) {
            showPasswordLoginStep();
            emailField.setEnabled(true);
            emailField.requestFocus();
            this.nextButton.setText(R.string.gift_button_next_step);
        }

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String toastMessage;

                // With no email typed, only a prompt to enter one is shown. Otherwise the recovery
                // request is sent and the sent message appears at once, without waiting for the
                // server's answer.
                if (emailField.getText().toString().equals("")) {
                    toastMessage = LoginForm.this.context.getString(R.string.login_enter_email_address);
                } else {
                    toastMessage = LoginForm.this.context.getString(R.string.login_forgotten_password_sent);

                    MagazineApi dataVolley = MagazineApi.getInstance(LoginForm.this.context);
                    dataVolley.requestPasswordRecovery(emailField.getText().toString());
                }

                Toast.makeText(LoginForm.this.context, toastMessage, Toast.LENGTH_LONG)
                        .show();
            }
        });

    }

    private void loadEmailSuggestions() {
        // Account-based suggestions are only offered before Marshmallow; on later versions the
        // field gets no adapter here.
        if (!DeviceInfo.isMarshmallowOrLater()) {
            // Use the Account Manager for auto-completing the email address
            AccountManager mAccountManager = AccountManager.get(context);
            Account[] accounts = mAccountManager.getAccounts();
            // The set drops addresses that appear under several accounts, so each suggestion shows
            // once, though in no fixed order.
            Set<String> emailSet = new HashSet<String>();
            for (Account account : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emailSet.add(account.name);
                }
            }
            List<String> emails = new ArrayList<String>(emailSet);
            emailField.setAdapter(new ArrayAdapter<String>(context,
                    android.R.layout.simple_dropdown_item_1line, emails));
        }
    }

    /**
     * Called to restore state or pick up other modified states
     */
    private void updateInitialState() {
        UserDetails userDetails = AccountData.getUserDetails(context);
        // With no stored details there is no account to log in with, so the host is told to create
        // one and the state stays null.
        if ( userDetails == null ) {
            listener.onAccountRequired();
        } else if (userDetails.isAnonymous() || FeatureFlags.isCrashReportingEnabled()) {

            // User is anonymous or the flag is set - start by asking for the email.
            state = LoginFormState.ENTER_EMAIL;
        } else {
            // User already logged in.
            listener.onLoginResult(false);
        }
    }

    // Handle clicks on the next button and the account radio buttons.
    public void onClick(View view) {
        // The next button's meaning depends on the current step; with a null state it does
        // nothing.
        if (view == nextButton) {
            if (state == LoginFormState.ENTER_EMAIL) {

                // In the home-page layout with the existing-account radio checked, next on the
                // email step only moves focus to the password and does not contact the server.
                if (homePageLogin && existingAccountRadio.isChecked())
                    passwordField.requestFocus();
                else
                    submitEmail();

            } else if (state == LoginFormState.ENTER_PASSWORD_LOGIN) {
                submitLogin();
            } else if (state == LoginFormState.ENTER_PASSWORD_REGISTER) {
                submitRegistration();
            }
        } else if(view == existingAccountRadio){
            // Choosing an existing account shows the password field and makes next submit a login.
            // Choosing a new account hides it and returns to the email step, so next runs the
            // existence check.
            passwordField.setVisibility(View.VISIBLE);
            state = LoginFormState.ENTER_PASSWORD_LOGIN;

        } else if(view == newAccountRadio){
            passwordField.setVisibility(View.GONE);
            state = LoginFormState.ENTER_EMAIL;
        }
    }


    // Submit an email to the server.
    private void submitEmail() {
        // An empty email is rejected locally with a toast and no request is made.
        if (this.emailField.getText().toString().equals("")) {

            showToast(R.string.gift_error_missing_email);
        } else {

            listener.onRequestStarted();

            final MagazineApi appRequests = MagazineApi.getInstance(context);

            appRequests.checkUserExists(emailField.getText().toString(), new Response.Listener<BaseJsonResponse>() {
                @Override
                public void onResponse(BaseJsonResponse response) {
                    // The request is marked finished before the response is inspected, so the host
                    // stops its progress indicator on every outcome.
                    listener.onRequestFinished();

                    // A null body counts as failure. A successful answer means the address already
                    // has an account, so the login step follows; any other answer leads to
                    // registration.
                    if (response == null) {
                        showErrorMessage(R.string.error_login_generic);
                    } else if (response.success) {

                        // In the home-page layout the radio choice is hidden once the server has
                        // answered, and the password explanation is shown instead.
                        if (homePageLogin) {
                            existingAccountRadio.setVisibility(View.GONE);
                            newAccountRadio.setVisibility(View.GONE);
                            radioTitle.setVisibility(View.GONE);
                            passwordLabel.setVisibility(View.VISIBLE);
                            passwordDescription.setVisibility(View.VISIBLE);
                            passwordDescription.setText(context.getString(R.string.login_already_have_account));
                        }

                        showPasswordLoginStep();

                    } else {

                        if (homePageLogin) {
                            passwordDescription.setVisibility(View.VISIBLE);
                            passwordDescription.setText(context.getString(R.string.login_create_password_for_account));
                        }

                        showRegisterStep();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onRequestFinished();
                    showErrorMessage(R.string.error_login_generic);
                }
            });
        }
    }

    /**
     * The state is set first, so keyboard and button handlers already act as login while the views
     * change. Clearing the password stops text typed in another step from being submitted.
     */
    private void showPasswordLoginStep() {
        state = LoginFormState.ENTER_PASSWORD_LOGIN;

        this.emailField.setEnabled(false);
        this.passwordLayout.setVisibility(View.VISIBLE);
        // The confirm field belongs only to registration, so it is hidden here.
        this.confirmPasswordField.setVisibility(View.GONE);
        this.passwordField.setVisibility(View.VISIBLE);
        this.passwordField.setText("");
        // DONE matches the password field's listener, which submits the login only for this action
        // in this state.
        this.passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.passwordLabel.setText(R.string.gift_enter_password);
        this.listener.showMessage(R.string.gift_step2);
        this.passwordField.requestFocus();
        this.nextButton.setText(R.string.login);
        this.forgotPasswordButton.setVisibility(View.VISIBLE);
    }

    private void showRegisterStep() {

        // The radio choice is hidden only when both buttons exist, the same check the constructor
        // uses, since the registration step offers no switching.
        if (this.existingAccountRadio != null && this.newAccountRadio != null) {
            this.existingAccountRadio.setVisibility(View.GONE);
            this.newAccountRadio.setVisibility(View.GONE);
            this.radioTitle.setVisibility(View.GONE);
        }

        state = LoginFormState.ENTER_PASSWORD_REGISTER;
        this.emailField.setEnabled(false);
        this.passwordLabel.setText(R.string.gift_create_password);
        this.passwordLabel.setVisibility(View.VISIBLE);
        this.passwordField.setVisibility(View.VISIBLE);
        this.passwordField.setText("");
        // NEXT on the password and DONE on the confirm field pair with their listeners: the first
        // moves focus, the second submits the registration.
        this.passwordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.passwordLayout.setVisibility(View.VISIBLE);
        this.confirmPasswordField.setVisibility(View.VISIBLE);
        this.confirmPasswordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.listener.showMessage(R.string.gift_step2_new);
        this.passwordField.requestFocus();
        this.nextButton.setText(R.string.register);
    }

    private void submitRegistration() {

        // Both password fields must be filled and equal before anything is sent; each failure
        // shows its own toast.
        if (this.passwordField.getText().toString().equals("")
                || this.confirmPasswordField.getText().toString().equals("")) {
            showToast(R.string.gift_error_missing_password);
        } else if (!this.passwordField.getText().toString().equals(
                this.confirmPasswordField.getText().toString())) {
            showToast(R.string.gift_error_passwords_not_match);
        } else {

            listener.onRequestStarted();

            final MagazineApi dataVolley = MagazineApi.getInstance(context);
            // Registers with empty strings for the first two arguments and false for both flags;
            // only the email and password come from the form.
            dataVolley.registerUser("", "", emailField.getText().toString(),
                    passwordField.getText().toString(),
                    false, false,
                    new Response.Listener<BaseJsonResponse>() {
                        @Override
                        public void onResponse(BaseJsonResponse response) {

                            // A successful registration is followed by a separate login fetch. The
                            // request is only marked finished once that second call answers, so
                            // the host keeps showing progress across both.
                            if (response.success) {
                                Analytics.getInstance(context).trackRegistration();

                                dataVolley.fetchLogin(
                                        new Response.Listener<GetLogin>() {
                                            @Override
                                            public void onResponse(GetLogin response) {

                                                listener.onRequestFinished();
                                                // The fetched login is saved before
                                                // onLoginResult(true), so the host finds stored
                                                // details when it reacts.
                                                if(response!=null && response.success){
                                                    AccountData.saveLogin(context, response);
                                                    listener.onLoginResult(true);
                                                }else{
                                                    showErrorMessage(R.string.error_register_generic);
                                                }


                                            }
                                        }, new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                                listener.onRequestFinished();
                                                showErrorMessage(R.string.error_register_generic);
                                            }
                                        });
                            } else {
                                // Each failure path both ends the request and shows the generic
                                // registration error.
                                listener.onRequestFinished();
                                showErrorMessage(R.string.error_register_generic);
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            listener.onRequestFinished();
                            showErrorMessage(R.string.error_register_generic);
                        }
                    });
        }
    }


    /**
     * Only an empty password is checked locally before linkAccounts is called with the typed email
     * and password.
     */
    private void submitLogin() {

        if (this.passwordField.getText().toString().equals("")) {
            showToast(R.string.gift_error_missing_password);
        } else {

            listener.onRequestStarted();

            final MagazineApi dataVolley = MagazineApi.getInstance(context);
            dataVolley.linkAccounts(emailField.getText()
                            .toString(), passwordField.getText().toString(), new Response.Listener<BaseJsonResponse>() {
                        @Override
                        public void onResponse(BaseJsonResponse response) {

                            // A successful link is tracked and announced with a toast before the
                            // login details are fetched.
                            if (response != null && response.success) {
                                Analytics.getInstance(context).trackLogin();
                                Toast.makeText(context, R.string.account_signin_success,
                                        Toast.LENGTH_SHORT).show();

                                dataVolley.fetchLogin(
                                        new Response.Listener<GetLogin>() {
                                            @Override
                                            public void onResponse(GetLogin response) {

                                                listener.onRequestFinished();

                                                // Here the fetched login is accepted when it carries
                                                // a value, without checking its success flag as the
                                                // registration path does.
                                                if (response != null && response.value!=null) {
                                                    AccountData.saveLogin(context, response);
                                                    listener.onLoginResult(true);
                                                } else {
                                                    showErrorMessage(R.string.error_login_generic);
                                                }

                                            }
                                        }, new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                                // On login failures the error dialog is shown before
                                                // onRequestFinished, the reverse of the registration
                                                // path's order.
                                                showErrorMessage(R.string.error_login_generic);
                                                listener.onRequestFinished();
                                            }
                                        });
                            } else {
                                showErrorMessage(R.string.error_login_generic);
                                listener.onRequestFinished();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            showErrorMessage(R.string.error_login_generic);
                            listener.onRequestFinished();
                        }
                    }
            );
        }
    }

    /**
     * Shows a short toast for a string resource id; used for the local validation messages.
     */
    public void showToast(int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a cancelable dialog with one OK button that dismisses it; server and network failures
     * reach it through showErrorMessage.
     */
    public void showErrorDialog(String text) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showErrorMessage(int res) {
        showErrorDialog(context.getString(res));
    }


    /**
     * Callbacks the form uses to reach its host. showMessage carries the step text and the request
     * pair brackets each submit call. onLoginResult(true) follows a saved login, and false is sent
     * when a user is already signed in at construction.
     */
    public interface LoginFormListener {

        void showMessage(int messageResource);

        void onRequestStarted();

        void onRequestFinished();

        void onLoginResult(boolean login);

        /**
         * Called when no user details are stored
         */
        void onAccountRequired();
    }

    /**
     * Returns the current step, which may be null as described at the field.
     */
    public LoginFormState getState() {
        return state;
    }
}
