/*
 * Hosts the gift-code activation screen and acts as the view that GiftActivationPresenter drives.
 * onCreate binds the layout, then builds and starts the presenter. From then on the presenter
 * switches sections on and off and sets texts, focus and IME options through the setter methods,
 * and it reads the typed email and passwords back through the getters. Button clicks and the Enter
 * key on the code field are forwarded to the presenter. A successful activation sets a result for
 * the caller before the activity finishes.
 */
package com.dorvavo.magclonerbase.ui.gifting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

public class ActivityGiftActivation2 extends BaseActivity implements GiftContract.GiftView
{

	/**
	 * Starts the screen through the fragment rather than its activity, so the result, including
	 * the refresh result set on success, is delivered to that fragment's onActivityResult with
	 * request code REQUEST_POPUP.
	 */
	public static void startFromFragment(Fragment fragment)
	{
		Intent intent = new Intent(fragment.getActivity(), ActivityGiftActivation2.class);
		fragment.startActivityForResult(intent, RequestCodes.REQUEST_POPUP);
	}


	@BindView(R.id.gift_textview_heading)
	TextView mTextHeader;

	@BindView(R.id.gift_textview_password)
	TextView mTextPassword;

	@BindView(R.id.gift_auto_complete_email)
	AutoCompleteTextView mAutoCompleteEmail;


	@BindView(R.id.gift_edittext_password1)
	EditText mEditPassword1;

	@BindView(R.id.gift_edittext_password2)
	EditText mEditPassword2;

	@BindView(R.id.gift_edittext_code)
	EditText mEditCode;

	@BindView(R.id.gift_button_nextstep)
	Button mButtonNext;

	@BindView(R.id.gift_lin_account)
	LinearLayout mLinAccount;

	@BindView(R.id.gift_lin_account_password)
	LinearLayout mLinPassword;

	@BindView(R.id.gift_lin_code)
	LinearLayout mLinCode;

	@BindView(R.id.gift_button_forgotten_password)
	Button mButtonForgottenPassword;


	/**
	 * The same object as this, kept as a Context for the success dialog and the loading indicator.
	 */
	private Context activity;

	private GiftActivationPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before binding, since each bound id is looked up in it and
		// binding fails on a missing view.
		setContentView(R.layout.activity_gift_activation);
		activity = this;
		ButterKnife.bind(this);
		// Runs after binding because setupToolbar attaches a listener to mEditCode.
		setupToolbar();


		// The presenter is created after the views are bound because start immediately changes
		// their visibility and header text. The false argument reaches LoginPresenter as
		// isHomePage.
		presenter = new GiftActivationPresenter(this, this, false);
		presenter.start();
	}

	@Override
	protected void setupToolbar()
	{
		super.setupToolbar();

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// pass keyboard actions on the code field to the presenter
		mEditCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The presenter field is read when an action arrives rather than when the listener
				// is made, so it need not exist yet while setupToolbar runs. The returned boolean
				// tells the field whether the event was consumed.
				return presenter.onEditorAction(actionId, event, mEditCode.getText().toString());

			}
		});

	}

	/**
	 * The code is read at click time; the presenter checks connectivity before sending it.
	 */
	@OnClick(R.id.gift_button_activate)
	void activatePressed()
	{

		presenter.activate(mEditCode.getText().toString());
	}

	@OnClick(R.id.gift_button_nextstep)
	void nextPressed()
	{
		presenter.onNextPressed();
	}

	@OnClick(R.id.gift_button_forgotten_password)
	void forgottenPassword()
	{
		presenter.onForgottenPassword();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow closes the screen without setting a result, so the caller sees
		// RESULT_CANCELED unless a success already set one.
		if(item.getItemId() == android.R.id.home)
		{
			ActivityGiftActivation2.this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showError(int message)
	{
		// The message is a string resource id; the OK button and the back key both just dismiss
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int arg1)
			{
				dialog.dismiss();
			}
		}).setCancelable(true);

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void showError(String message)
	{
		// Same dialog as the resource-id variant, used by the presenter for the message text of a
		// refused activation response.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int arg1)
			{
				dialog.dismiss();
			}
		}).setCancelable(true);

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void showMessageAndFinish(int message)
	{

	}

	/**
	 * Shows the activation-success dialog, sets result 3003 and finishes when the dialog is
	 * dismissed.
	 */
	@Override
	public void showSuccess()
	{
		// Because finish is tied to the dismiss listener, closing the dialog by OK or by the back
		// key both end the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(getString(R.string.gift_activation_sucess)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int arg1)
			{

				dialog.dismiss();
			}
		}).setCancelable(true);
		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				finish();
			}
		});
		alert.show();


		// The result is set right away, before the user dismisses the dialog, so it is already in
		// place when finish runs.
		setResult(RequestCodes.RESULT_REFRESH);

	}


	@Override
	public void focusEmail()
	{
		mAutoCompleteEmail.requestFocus();
	}

	@Override
	public void focusPassword1()
	{
		mEditPassword1.requestFocus();
	}

	@Override
	public void focusPassword2()
	{
		mEditPassword2.requestFocus();
	}

	@Override
	public void setEmailAdapter(ArrayAdapter adapter)
	{
		mAutoCompleteEmail.setAdapter(adapter);
	}

	@Override
	public void setHeaderText(int text)
	{
		mTextHeader.setText(text);
	}

	@Override
	public void setPasswordLabelText(int text)
	{
		mTextPassword.setText(text);
	}

	@Override
	public void setNextButtonText(int text)
	{
		mButtonNext.setText(text);
	}

	@Override
	public void setEmailEnabled(boolean enabled)
	{
		mAutoCompleteEmail.setEnabled(enabled);
	}

	@Override
	public void showPasswordDescription(int message)
	{

	}

	/**
	 * Visibility setters take View.VISIBLE, View.INVISIBLE or View.GONE. The presenter uses GONE,
	 * so hidden sections take no space.
	 */
	@Override
	public void setPassword1Visibility(int visibility)
	{
		mEditPassword1.setVisibility(visibility);
	}

	@Override
	public void setPassword2Visibility(int visibility)
	{
		mEditPassword2.setVisibility(visibility);
	}

	@Override
	public void setPasswordLabelVisibility(int visibility)
	{
		mTextPassword.setVisibility(visibility);
	}

	/**
	 * Hides or shows the whole password container, as opposed to the single fields toggled by the
	 * two methods above.
	 */
	@Override
	public void setPasswordLayoutVisibility(int visibility)
	{
		mLinPassword.setVisibility(visibility);
	}

	@Override
	public void setCodeVisibility(int visibility)
	{
		mLinCode.setVisibility(visibility);
	}



	/**
	 * IME options decide which action key the soft keyboard offers for each password field, such
	 * as next or done.
	 */
	@Override
	public void setPassword1ImeOptions(int imeOptions)
	{
		mEditPassword1.setImeOptions(imeOptions);
	}

	@Override
	public void setPassword2ImeOptions(int imeOptions)
	{
		mEditPassword2.setImeOptions(imeOptions);
	}

	@Override
	public void setAccountVisibility(int visibility)
	{
		mLinAccount.setVisibility(visibility);
	}

	@Override
	public void setForgottenButtonVisibility(int visibility)
	{
		mButtonForgottenPassword.setVisibility(visibility);
	}

	@Override
	public void setNewRadioVisibility(int visibility)
	{

	}

	@Override
	public void setExistingRadioVisibility(int visibility)
	{

	}

	@Override
	public void setRadioTitleVisibility(int visibility)
	{

	}

	@Override
	public void setPassword1Text(String text)
	{
		mEditPassword1.setText(text);
	}

	@Override
	public boolean isExistingSelected()
	{
		return false;
	}

	@Override
	public void showPrintSubButton()
	{

	}

	@Override
	public void showLoading()
	{
		// hideLoading calls dismissProgress with no argument, so the shown dialog is tracked
		// inside DialogUtils rather than here.
		DialogUtils.showLoading(activity);
	}

	@Override
	public void hideLoading()
	{
		DialogUtils.dismissProgress();
	}

	@Override
	public void showToast(int message, int length)
	{
		Toast.makeText(this, message, length).show();
	}

	@Override
	public String getEmail()
	{
		// Returns the typed text, an empty string when the field is blank; getPassword1 and
		// getPassword2 read their fields the same way.
		return mAutoCompleteEmail.getText().toString();
	}

	@Override
	public String getPassword1()
	{
		return mEditPassword1.getText().toString();
	}

	@Override
	public String getPassword2()
	{
		return mEditPassword2.getText().toString();
	}


}
