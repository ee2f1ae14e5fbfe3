/*
 * Defines the two sides of the login screen. Presenter receives button presses and editor action
 * ids. LoginView is driven by the presenter through visibility, text, focus and enabled-state
 * calls, and exposes three getters for the typed email and passwords. The presenter reads input
 * only through those getters, so any screen that implements LoginView can host the same login and
 * registration flow.
 */
package com.dorvavo.magclonerbase.ui.login;

import android.widget.ArrayAdapter;

public interface LoginContract {

    interface Presenter{
        void start();
        /**
         * Each on...Action method returns true when it consumed the editor action id, and the
         * caller passes that value back from its OnEditorActionListener.
         */
        boolean onEmailAction(int id);
        boolean onPasswordAction(int id);
        boolean onConfirmAction(int id);
        void onNextPressed();
        void onForgottenPassword();
        void selectExisting();
        void selectNew();
    }

    interface LoginView{
        void showMessageAndFinish(int messageID);
        void showPasswordDescription(int messageID);
        void showPrintSubButton();
        void setEmailAdapter(ArrayAdapter adapter);
        void setNextButtonText(int textId);
        boolean isExistingSelected();
        void showLoading();
        void hideLoading();
        void showToast(int message, int length);
        void focusPassword1();
        void focusPassword2();
        String getEmail();
        String getPassword1();
        String getPassword2();
        void showError(int messageID);
        /**
         * Visibility arguments are View constants such as View.VISIBLE or View.GONE.
         */
        void setPassword1Visibility(int visibility);
        void setPasswordLayoutVisibility(int visibility);
        void setPassword2Visibility(int visibility);
        void setPassword1Text(String password1);
        void setPassword1ImeOptions(int option);
        void setPasswordLabelText(int textId);
        void setPasswordLabelVisibility(int visibility);
        void setForgottenButtonVisibility(int visibility);
        void setPassword2ImeOptions(int option);
        void setExistingRadioVisibility(int visibility);
        void setNewRadioVisibility(int visibility);
        void setRadioTitleVisibility(int visibility);
        void focusEmail();
        void setEmailEnabled(boolean enabled);
    }
}
