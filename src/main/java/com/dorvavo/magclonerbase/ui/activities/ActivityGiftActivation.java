/*
 * Walks the user through activating a voucher code, first with an account step run by a LoginForm
 * presenter and then with a code step that sends the code through MagazineApi. Callers start it
 * for a result with REQUEST_POPUP through either static helper. setupToolbar binds every view and
 * sets the first step before onCreate builds the presenter, which needs those views. The presenter
 * reports back through the LoginFormListener callbacks, where onLoginResult moves to the code
 * step. A successful activation sets the refresh result and finishes once the success dialog is
 * dismissed.
 */
package com.dorvavo.magclonerbase.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.login.LoginForm;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

import javax.inject.Inject;

/**
 * Provides ways for the user to activate a voucher code
 */
public class ActivityGiftActivation extends BaseActivity implements View.OnClickListener,
        LoginForm.LoginFormListener{

	/**
	 * Set to this activity in setupToolbar and used as the context for the loading, warning and
	 * success dialogs.
	 */
	private Context				context;

	//Login Presenter
	private LoginForm presenter;

	//Form Fields & Buttons
	private TextView			headingText;
	private TextView			passwordLabel;
	private AutoCompleteTextView emailInput;
	private EditText			password1Input;
	private EditText			password2Input;
	private EditText			codeInput;
	private Button				nextStepButton;
	private Button				activateButton;
	private Button              forgottenPasswordButton;

	//Layouts
	private LinearLayout		accountLayout;
	private LinearLayout		accountPasswordLayout;
	private LinearLayout		codeLayout;

	/**
	 * Injected service that sends the voucher code.
	 */
	@Inject
	MagazineApi activationService;

    /**
     * Supplies the magazine sent with each voucher request.
     */
    @Inject
    AppInfo accountStore;

    /**
     * Shows the Gift Activation Steps
     * @param hostFragment fragment that receives the result
     */
	public static void startFromFragment(Fragment hostFragment){
        // The fragment itself starts the activity, so the result is delivered to the fragment's
        // onActivityResult and not only to its activity.
        hostFragment.startActivityForResult(
                new Intent(hostFragment.getActivity(), ActivityGiftActivation.class),
                RequestCodes.REQUEST_POPUP);
    }

    public static void startFromActivity(AppCompatActivity activity){
        activity.startActivityForResult(
                new Intent(activity, ActivityGiftActivation.class),
                RequestCodes.REQUEST_POPUP);
    }

    @Override
    public void injectDependencies() {
        ((BaseApplication)getApplication()).getAppComponent2().inject(this);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_activation);
        // Must run before the presenter is built, because it assigns context and every view field
        // passed to LoginForm, which would otherwise receive nulls.
        setupToolbar();
		//Init Presenter
		presenter = new LoginForm(context, this, emailInput, passwordLabel, password1Input, password2Input,
                nextStepButton, accountPasswordLayout, false, null, null, null, null, forgottenPasswordButton);
	}

	@Override
	protected void setupToolbar() {
		super.setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;

		//Find things
		headingText = (TextView) findViewById(R.id.gift_textview_heading);
		passwordLabel = (TextView) findViewById(R.id.gift_textview_password);
		emailInput = (AutoCompleteTextView) findViewById(R.id.gift_auto_complete_email);
		password1Input = (EditText) findViewById(R.id.gift_edittext_password1);
		password2Input = (EditText) findViewById(R.id.gift_edittext_password2);
		codeInput = (EditText) findViewById(R.id.gift_edittext_code);

		nextStepButton = (Button) findViewById(R.id.gift_button_nextstep);
		activateButton = (Button) findViewById(R.id.gift_button_activate);

		accountLayout = (LinearLayout) findViewById(R.id.gift_lin_account);
		accountPasswordLayout = (LinearLayout) findViewById(R.id.gift_lin_account_password);
		codeLayout = (LinearLayout) findViewById(R.id.gift_lin_code);

		activateButton.setOnClickListener(this);

		codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the release of an Enter key submits the code. An IME action that arrives
				// with a null KeyEvent, and the Enter key-down, return false and are left to
				// default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){ // Submit the code
					if (event.getAction() == KeyEvent.ACTION_UP){
						submitVoucher();
						handled = true;
					}
				}
				return handled;
			}
		});

		// The initial state is the account step: only the account layout is visible, under the
		// step 1 heading.
		codeLayout.setVisibility(View.GONE);
		accountPasswordLayout.setVisibility(View.GONE);
		accountLayout.setVisibility(View.VISIBLE);
		headingText.setText(R.string.gift_step1);

        //Forgotten Password Button/Label
        forgottenPasswordButton = (Button) findViewById(R.id.gift_button_forgotten_password);
	}

	/**
	 * The activate button submits the voucher code
	 */
	@Override
	public void onClick(View v) {
		submitVoucher();
	}

	/**
	 * Swaps the account step for the code step and leaves accountPasswordLayout as it is. A
	 * logged-in user sees the step 3 heading.
	 */
	private void showCodeStep(boolean isLoggedIn){

		accountLayout.setVisibility(View.GONE);
		codeLayout.setVisibility(View.VISIBLE);


		if(isLoggedIn){
			headingText.setText(R.string.gift_step3);
		}else {
			headingText.setText(R.string.gift_enter_voucher_code);
		}
	}

	/**
	 * Submits the voucher code
	 */
	private void submitVoucher() {
		// The offline check comes before the loading dialog, so the early return leaves no
		// progress dialog to dismiss.
		if (!deviceInfo.isOnline()) {
			DialogUtils.showNetworkWarning(context);
			return;
		}

		onRequestStarted();

        // Sends the code text as typed, together with a newly built magazine. Both callbacks
        // dismiss the loading dialog before doing anything else.
        activationService.useGiftCode(codeInput.getText().toString(), accountStore.createMagazine(), new Response.Listener<BaseJsonResponse>(){
            @Override
            public void onResponse(BaseJsonResponse response) {

                onRequestFinished();

                // When success is false, the presenter's error dialog shows the server's message,
                // and the activity stays open so the code can be tried again.
                if(response.success){
                    showSuccessDialog();
                }else {
                    presenter.showErrorDialog(response.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the dialog is dismissed and a network warning is shown; the
                // user stays on the code step.
                onRequestFinished();
                DialogUtils.showNetworkWarning(context);
            }
        });
	}

	/**
	 * Shows an AlertDialog on successful activation and closes the activity
	 */
	private void showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getString(R.string.gift_activation_sucess))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).setCancelable(true);

		AlertDialog alert = builder.create();
		// Finishing is tied to dismissal, so both the OK button and Back, which works because the
		// dialog is cancelable, end the activity.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		alert.show();

		// Result 3003 is set right after the dialog is shown and the activity finishes when it is dismissed.
		setResult(RequestCodes.RESULT_REFRESH);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow enabled in setupToolbar only finishes, without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAccountRequired() {
        // Closes the flow when the presenter reports that an account is needed, and no result is
        // set.
        finish();
    }

    @Override
    public void onLoginResult(boolean showLoginStep) {
        // The presenter's flag is passed on as isLoggedIn and chooses the code-step heading.
        showCodeStep(showLoginStep);
    }

    @Override
    public void showMessage(int messageId) {
        // Lets the presenter show its prompts in the heading view.
        headingText.setText(messageId);
    }

    @Override
    public void onRequestStarted() {
        DialogUtils.showLoading(context);
    }

    @Override
    public void onRequestFinished() {
        DialogUtils.dismissProgress();
    }
}
