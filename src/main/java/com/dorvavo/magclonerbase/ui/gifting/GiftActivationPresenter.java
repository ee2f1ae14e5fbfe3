/*
 * Runs the gift-code activation flow on top of the sign-in flow inherited from LoginPresenter. It
 * relabels the sign-in steps as numbered gift steps. Once the inherited flow reports success, it
 * swaps the account section for the code entry. It then sends the entered code to the account
 * service and reports success, a server message or a network warning through the view.
 */
package com.dorvavo.magclonerbase.ui.gifting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.dorvavo.magclonerbase.ui.login.LoginPresenter;
import com.ultimamedia.interiormotives.R;

public class GiftActivationPresenter extends LoginPresenter implements GiftContract.GiftPresenter
{
	/**
	 * The same object the base class receives, kept typed as GiftView for gift-only calls such as
	 * setHeaderText.
	 */
	private final GiftContract.GiftView view;

	public GiftActivationPresenter(Context context, @NonNull GiftContract.GiftView giftView, boolean isHomePage) {
		super(context, giftView, isHomePage);
		this.view = giftView;
	}

	@Override
	public void start()
	{

		// The gift layout is applied before super.start, so any view changes made by the base
		// start come after these.
		view.setCodeVisibility(View.GONE);
		view.setPasswordLayoutVisibility(View.GONE);
		view.setAccountVisibility(View.VISIBLE);
		view.setHeaderText(R.string.gift_step1);

		super.start();
	}

	private void showStepLabel(boolean showStep)
	{
		//unhide gift code entry
		view.setAccountVisibility(View.GONE);
		view.setCodeVisibility(View.VISIBLE);

		// true shows the numbered third-step header; false shows a plain enter-voucher-code
		// header.
		if(showStep)
		{
			view.setHeaderText(R.string.gift_step3);
		}
		else
		{
			view.setHeaderText(R.string.gift_enter_voucher_code);
		}
	}

	@Override
	protected void finishWithSuccess(boolean showStep)
	{
		showStepLabel(showStep);
	}

	@Override
	protected void showPasswordLoginStep()
	{
		super.showPasswordLoginStep();
		view.setHeaderText(R.string.gift_step2);
	}

	@Override
	protected void showPasswordRegisterStep()
	{
		super.showPasswordRegisterStep();
		view.setHeaderText(R.string.gift_step2_new);

	}

	@Override
	public void activate(String code)
	{
		// When offline, it warns and returns before the loading indicator appears, so there is
		// nothing to hide.
		if(!deviceInfo.isOnline())
		{
			DialogUtils.showNetworkWarning(context);
			return;
		}
		view.showLoading();
		accountService.useGiftCode(code, appInfo.createMagazine(), new Response.Listener<BaseJsonResponse>()
		{

			@Override
			public void onResponse(BaseJsonResponse response)
			{
				// Loading is hidden on every outcome (success, refusal or network error) before
				// anything else is shown.
				view.hideLoading();
				// show success dialog
				if (response.success)
				{
					view.showSuccess();
				}
				else 
				{
					view.showError(response.message);
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error) {
				// On network errors the dialog closes and the user is warned.
				view.hideLoading();
				DialogUtils.showNetworkWarning(context);
			}
		});
	}

	@Override
	public boolean onEditorAction(int actionId, KeyEvent event, String code)
	{
		// Only the key-up of a hardware Enter triggers activation, so one press sends one request.
		// A soft-keyboard action with a null event returns false and is left to default handling;
		// actionId is not consulted.
		if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
		{
			activate(code);
			return true;
		}
		return false;
	}
}
