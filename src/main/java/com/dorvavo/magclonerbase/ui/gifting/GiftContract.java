/*
 * Declares the gift screen's view and presenter contracts, extending the login ones with header,
 * account and code section controls, a success dialog, text errors and code activation.
 */
package com.dorvavo.magclonerbase.ui.gifting;

import android.view.KeyEvent;

import com.dorvavo.magclonerbase.ui.login.LoginContract;

public class GiftContract
{
	interface GiftView extends LoginContract.LoginView
	{
		void setHeaderText(int messageRes);

		@Override
		void setPasswordLayoutVisibility(int visibility);

		void setAccountVisibility(int visibility);

		void showSuccess();

		void showError(String error);

		void setCodeVisibility(int visibility);

	}


	interface GiftPresenter extends LoginContract.Presenter
	{
		void activate(String code);

		boolean onEditorAction(int actionId, KeyEvent event, String code);
	}

}
