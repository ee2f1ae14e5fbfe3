/*
 * Runs the login-or-register popup. It binds the form's views, hands them to a LoginForm that does
 * the account work, and reacts to that form through the LoginFormListener callbacks. Request start
 * and finish toggle a loading overlay, a login result clears the last-read record and returns
 * 3008, and a missing account closes the popup. Separately, when appInfo.isFlavorCode() is false,
 * it asks MagazineApi whether the title has a print subscription and may reveal a button that
 * returns 3007.
 */
package com.dorvavo.magclonerbase.ui.popups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.login.LoginForm;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.ui.PopupBase;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

import javax.inject.Inject;

public class PopupLoginRegister extends PopupBase implements LoginForm.LoginFormListener{

    @Inject
    LastReadIssueStore localIssueCache;
    @Inject
    AppInfo appInfo;
    @Inject
    MagazineApi appRequests;

    private TextView passwordLabel, passwordDescription, radioTitle;
    private AutoCompleteTextView emailField;
    private EditText password1Field, password2Field;
    private Button nextStepButton, forgottenPasswordButton;
    private Button printSubButton;
    private LinearLayout passwordContainer;
    private View loadingScreen;
    private RadioButton newAccountRadio, existingAccountRadio;

    private LoginForm loginPresenter;
    private Context context;

    /**
     * Both starters use request code 1001. The caller's onActivityResult receives 3007 or 3008 as
     * set below, or a cancelled result when the popup finishes without setting one.
     */
    public static void start(Fragment fragment) {
        fragment.startActivityForResult(new Intent (fragment.getActivity(), PopupLoginRegister.class), RequestCodes.REQUEST_POPUP);
    }

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent (activity, PopupLoginRegister.class), RequestCodes.REQUEST_POPUP);
    }

    @Override
    public void injectDependencies() {
        ((BaseApplication) getApplication()).getAppComponent2().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_loginregister);
        if(deviceInfo3.isDualPane()) {
            setPopupDimensions();
        }
        setupPopupToolbar();
        this.context = this;
        setupToolbar();
        // LoginForm is built only after setupToolbar has looked up every view, because it receives
        // the view references directly. Built any earlier, it would receive nulls.
        loginPresenter = new LoginForm(context, this,
                emailField, passwordLabel, password1Field, password2Field,
                nextStepButton, passwordContainer, true, newAccountRadio, existingAccountRadio,
                radioTitle, passwordDescription, forgottenPasswordButton);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        passwordLabel = (TextView) findViewById(R.id.login_textview_password);
        emailField = (AutoCompleteTextView) findViewById(R.id.login_auto_complete_email);
        password1Field = (EditText) findViewById(R.id.login_edittext_password1);
        password2Field = (EditText) findViewById(R.id.login_edittext_password2);
        nextStepButton = (Button) findViewById(R.id.login_button_nextstep);
        passwordContainer = (LinearLayout) findViewById(R.id.login_lin_account_password);
        loadingScreen = findViewById(R.id.login_loading_screen);
        printSubButton = (Button) findViewById(R.id.login_button_print_sub);
        // This button returns 3007 and closes the popup. Within this code it is made visible only
        // by checkPrintSubscription.
        printSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupLoginRegister.this.setResult(RequestCodes.RESULT_PRINT_SUBS);
                PopupLoginRegister.this.finish();
            }
        });
        // The check starts from setupToolbar right after printSubButton is looked up, since the
        // response callback writes to that field.
        if (!appInfo.isFlavorCode()) {
            checkPrintSubscription();
        }
        newAccountRadio = (RadioButton)findViewById(R.id.login_radio_new);
        existingAccountRadio = (RadioButton)findViewById(R.id.login_radio_existing);
        radioTitle = (TextView)findViewById(R.id.login_radio_title);
        passwordDescription = (TextView)findViewById(R.id.login_textview_password_description);
        forgottenPasswordButton = (Button)findViewById(R.id.login_button_forgotten_password);

        TextView terms = (TextView)findViewById(R.id.login_terms_textview);
        // LinkMovementMethod makes links inside the terms text respond to taps.
        terms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showMessage(int res) {
    }

    @Override
    public void onLoginResult(boolean showStep) {
        // The last-read record is cleared before the result is set, so the caller sees the store
        // emptied when it receives 3008.
        localIssueCache.clearLastRead();
        setResult(RequestCodes.RESULT_LOGGED_IN);
        finish();
    }

    @Override
    public void onRequestStarted() {
        // The overlay is not reference-counted, so with overlapping requests the first finish
        // hides it.
        this.loadingScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestFinished() {
        this.loadingScreen.setVisibility(View.GONE);
    }

    @Override
    public void onAccountRequired() {
        // Finishing without setResult gives the caller a cancelled result.
        finish();
    }

    /**
     * Only a non-null response whose value reports HasPrintSubscription reveals the button. A null
     * response, a null value, a false flag or a Volley error leaves its visibility unchanged.
     */
    private void checkPrintSubscription() {
        Magazine magazine = appInfo.createMagazine();
        appRequests.fetchPrintSubscriptions(magazine.getTitleGuid(), new Response.Listener<GetPrintSubs>() {
            @Override
            public void onResponse(GetPrintSubs getPrintSubs) {
                if (getPrintSubs != null && getPrintSubs.value != null) {
                    if (getPrintSubs.value.HasPrintSubscription) {
                        printSubButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
