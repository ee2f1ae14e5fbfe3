/*
 * Hosts the login and registration popup as an activity. It inflates the layout, binds the
 * widgets, routes keyboard actions to a LoginPresenter created in homepage mode, and implements
 * LoginView by applying each presenter instruction to one widget. Button clicks arrive through the
 * bound click handlers and go straight to the presenter, except the print-subscription button,
 * which closes the popup with its own result code. Callers start it for a result under
 * REQUEST_POPUP and can receive RESULT_LOGGED_IN or RESULT_PRINT_SUBS.
 */
package com.dorvavo.magclonerbase.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.ui.PopupBase;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

public class PopupLoginRegister2 extends PopupBase implements LoginContract.LoginView {

    public static void startFromFragment(Fragment from) {
        // The fragment variant calls the fragment's own startActivityForResult, so the result is
        // delivered to that fragment rather than only to its activity.
        from.startActivityForResult(new Intent(from.getActivity(), PopupLoginRegister2.class), RequestCodes.REQUEST_POPUP);
    }

    public static void startFromActivity(Activity from) {
        from.startActivityForResult(new Intent(from, PopupLoginRegister2.class), RequestCodes.REQUEST_POPUP);
    }

    @Override
    public void injectDependencies() {
        ((BaseApplication) getApplication()).getAppComponent2().inject(this);
    }

    @BindView(R.id.login_loading_screen)
    View mLoadingScreen;
    @BindView(R.id.login_textview_password)
    TextView mTextPassword;
    @BindView(R.id.login_auto_complete_email)
    AutoCompleteTextView mAutoCompleteEmail;
    @BindView(R.id.login_edittext_password1)
    EditText mEditPassword1;
    @BindView(R.id.login_edittext_password2)
    EditText mEditPassword2;
    @BindView(R.id.login_button_nextstep)
    Button mButtonNext;
    @BindView(R.id.login_lin_account_password)
    LinearLayout mLinPassword;
    @BindView(R.id.login_button_print_sub)
    Button mButtonPrintSub;
    @BindView(R.id.login_radio_new)
    RadioButton mRadioNew;
    @BindView(R.id.login_radio_existing)
    RadioButton mRadioExisting;
    @BindView(R.id.login_radio_title)
    TextView mTextViewRadioTitle;
    @BindView(R.id.login_textview_password_description)
    TextView mTextViewPasswordDescription;
    @BindView(R.id.login_button_forgotten_password)
    Button mButtonForgottenPassword;
    @BindView(R.id.login_terms_textview)
    TextView mTerms;

    /**
     * Assigned in onCreate after the editor listeners are registered. Those listeners read it only
     * when an action fires, so it is set before any user input reaches them.
     */
    private LoginPresenter presenter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_loginregister);

        // Popup sizing applies only when deviceInfo3 reports a dual-pane device.
        if (deviceInfo3.isDualPane()) {
            setPopupDimensions();
        }

        setupPopupToolbar();

        context = this;
        // Binding must come before setupToolbar, because setupToolbar dereferences mTerms and the
        // three input fields.
        ButterKnife.bind(this);
        setupToolbar();
        // this has to go after the butterknife binding because it accesses views
        presenter = new LoginPresenter(context, this, true);
        presenter.start();
    }

    @Override
    protected void setupToolbar() {
        // Besides the base toolbar setup, this makes links in the terms text clickable and routes
        // each field's IME action to its presenter method. The returned boolean tells the TextView
        // whether the action was consumed.
        super.setupToolbar();

        mTerms.setMovementMethod(LinkMovementMethod.getInstance());

        mAutoCompleteEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                return presenter.onEmailAction(id);
            }
        });

        mEditPassword1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                return presenter.onPasswordAction(id);
            }
        });

        mEditPassword2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                return presenter.onConfirmAction(id);
            }
        });
    }

    @OnClick(R.id.login_button_print_sub)
    void gotoPrintSub() {
        // Closes the popup with RESULT_PRINT_SUBS without involving the presenter, leaving the
        // print-subscription path to the caller.
        setResult(RequestCodes.RESULT_PRINT_SUBS);
        finish();
    }

    @OnClick(R.id.login_radio_new)
    void selectNew() {
        presenter.selectNew();
    }

    @OnClick(R.id.login_radio_existing)
    void selectExisting() {
        presenter.selectExisting();
    }

    @OnClick(R.id.login_button_forgotten_password)
    void forgottenPassword() {
        presenter.onForgottenPassword();
    }

    @OnClick(R.id.login_button_nextstep)
    void nextPressed() {
        presenter.onNextPressed();
    }

    private void showAlert(int stringID) {

        // The OK button only dismisses the alert, so the user stays on the form and can retry.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(stringID).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        }).setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }


    ///////////////////////////////////////////////////////////////////////////
    // LoginView
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void showMessageAndFinish(int messageID) {
        // The result is set before the dialog appears, so it is already in place when the dismiss
        // listener calls finish. Dismissing by OK or by back both finish the activity, since the
        // dialog is cancelable.
        setResult(RequestCodes.RESULT_LOGGED_IN);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageID).setPositiveButton(R.string.ok, null).setCancelable(true);
        AlertDialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alert.show();
    }

    @Override
    public void showPasswordDescription(int messageID) {
        // Made visible here so the presenter's description is shown even if the text view starts
        // hidden.
        mTextViewPasswordDescription.setVisibility(View.VISIBLE);
        mTextViewPasswordDescription.setText(messageID);
    }

    @Override
    public void showPrintSubButton() {
        mButtonPrintSub.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmailAdapter(ArrayAdapter adapter) {
        mAutoCompleteEmail.setAdapter(adapter);
    }

    @Override
    public void setNextButtonText(int textId) {
        mButtonNext.setText(textId);
    }

    @Override
    public boolean isExistingSelected() {
        // The presenter uses this checked state to decide whether Next on the email step only
        // moves focus to password1.
        return mRadioExisting.isChecked();
    }

    @Override
    public void showLoading() {
        // Toggled by the presenter around each network call and hidden again by showLoginError or
        // the fetchLogin reply.
        mLoadingScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingScreen.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int message, int length) {
        // The presenter only ever passes Toast.LENGTH_SHORT here.
        Toast.makeText(this, message, length).show();
    }

    @Override
    public void focusPassword1() {
        mEditPassword1.requestFocus();
    }

    @Override
    public void focusPassword2() {
        mEditPassword2.requestFocus();
    }

    @Override
    public String getEmail() {
        // Returns the raw text without trimming, so the presenter's empty checks treat an entry of
        // only spaces as filled.
        return mAutoCompleteEmail.getText().toString();
    }

    @Override
    public String getPassword1() {
        return mEditPassword1.getText().toString();
    }

    @Override
    public String getPassword2() {
        return mEditPassword2.getText().toString();
    }

    @Override
    public void showError(int messageID) {
        // Server failures appear as a modal alert rather than a toast.
        showAlert(messageID);
    }

    @Override
    public void setPassword1Visibility(int visibility) {
        mEditPassword1.setVisibility(visibility);
    }

    @Override
    public void setPasswordLayoutVisibility(int visibility) {
        mLinPassword.setVisibility(visibility);
    }

    @Override
    public void setPassword2Visibility(int visibility) {
        mEditPassword2.setVisibility(visibility);
    }

    @Override
    public void setPassword1Text(String text) {
        mEditPassword1.setText(text);
    }

    @Override
    public void setPassword1ImeOptions(int options) {
        // The IME option decides which action id onEditorAction receives, and that id is what
        // onPasswordAction matches on.
        mEditPassword1.setImeOptions(options);
    }

    @Override
    public void setPasswordLabelText(int textId) {
        mTextPassword.setText(textId);
    }

    @Override
    public void setPasswordLabelVisibility(int visibility) {
        mTextPassword.setVisibility(visibility);
    }

    @Override
    public void setForgottenButtonVisibility(int visibility) {
        mButtonForgottenPassword.setVisibility(visibility);
    }

    @Override
    public void setPassword2ImeOptions(int options) {
        mEditPassword2.setImeOptions(options);
    }

    @Override
    public void setExistingRadioVisibility(int visibility) {
        mRadioExisting.setVisibility(visibility);
    }

    @Override
    public void setNewRadioVisibility(int visibility) {
        mRadioNew.setVisibility(visibility);
    }

    @Override
    public void setRadioTitleVisibility(int visibility) {
        mTextViewRadioTitle.setVisibility(visibility);
    }

    @Override
    public void focusEmail() {
        mAutoCompleteEmail.requestFocus();
    }

    @Override
    public void setEmailEnabled(boolean isEnabled) {
        // Disabling the field keeps getEmail stable while a password step is active.
        mAutoCompleteEmail.setEnabled(isEnabled);
    }
}
