/*
 * Login screen for read-only mode. It picks the proofing layout when the library holds a single
 * magazine and the general read-only layout otherwise, then wires the fields and buttons. The
 * keyboard Done action and the login button both call fetchSuggestions, which checks that both
 * fields are filled, shows a loading dialog and calls appRequests.login. On success it saves the
 * login and routes onward, to the library list if there is one, otherwise to the single magazine's
 * issues while finishing the activity. Every failure path shows the same missing-details dialog.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmBaseFragment;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.ultimamedia.interiormotives.R;

public class ReadOnlyLoginFragment extends PmBaseFragment {

    private EditText emailField;
    private EditText passwordField;

    /**
     * Plain factory: the fragment takes no arguments.
     */
    public static ReadOnlyLoginFragment setupSuggestions() {
        final ReadOnlyLoginFragment fragment = new ReadOnlyLoginFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Both layouts must contain the email, password and login-button views, since bindViews
        // uses them without null checks; the register button is optional.
        if(appInfo.isProofingApp()){
            v = inflater.inflate(R.layout.fragment_proofing_login, container, false);
        } else {
            v = inflater.inflate(R.layout.pm_readonly_login, container, false);
        }
        bindViews(v);
        return v;
    }


    private void bindViews(View v) {

        emailField = (EditText) v.findViewById(R.id.readOnlyLoginEmail);
        passwordField = (EditText) v.findViewById(R.id.readOnlyLoginPassword);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is handled; returning false for the others leaves them to
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity
                            .INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden before the request is sent.
                    in.hideSoftInputFromWindow(passwordField.getApplicationWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);
                    fetchSuggestions();
                    handled = true;
                }
                return handled;
            }
        });

        v.findViewById(R.id.readOnlyLoginButton).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                fetchSuggestions();
            }
        });

        final Button registrationButton = (Button) v.findViewById(R.id.readOnlyLoginButtonRegister);
        // The register button may be absent from the inflated layout, so it is wired only when
        // found.
        if(registrationButton != null) {
            registrationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage = Uri.parse("https://www.magazines.example");
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            });
        }
    }

    private void fetchSuggestions() {
        // An empty field stops before any network call; a field holding only spaces counts as
        // filled.
        if (emailField.getText().length() == 0 || passwordField.getText().length() == 0) {
            showMissingDetailsDialog();
            return;
        }

        // Both callbacks dismiss this progress dialog before doing anything else.
        DialogUtils.showLoading(getActivity());

        // The first callback receives the parsed GetLogin response; the second receives the
        // request error.
        appRequests.loginProofing(emailField.getText().toString(), passwordField.getText().toString(), new Response.Listener<GetLogin>() {

                    @Override
                    public void onResponse(GetLogin response) {
                        DialogUtils.dismissProgress();
                        // Success requires a non-null response with success true and a non-null
                        // value; anything else gets the same dialog as empty fields.
                        if (response != null && response.success && response.value != null) {
                            // The login is saved before routing.
                            AccountData.saveLogin(getActivity(), response);
                            onLoginSuccess();
                        } else {
                            showMissingDetailsDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtils.dismissProgress();
                        showMissingDetailsDialog();
                    }
                }
        );
    }


    private void showMissingDetailsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so only the OK button, whose listener does nothing, closes it.
        builder.setMessage(R.string.account_create_missing_details)
                .setTitle(R.string.error)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void onLoginSuccess() {
        // A library list takes precedence over single-magazine mode; if neither holds, the
        // fragment stays on screen.
        if (!appInfo.isProofingApp()) {
            // Go to default list
            hostActivity.showLibrary(false);
        } else if(appInfo.isProofingApp()) {
            // Open in reader mode
            Magazine magazine = appInfo.createMagazine();
            PMLibraryIssues.startForMagazine(getActivity(), magazine, null);
            // Finishing the host takes the login screen off the back stack.
            getActivity().finish();
        }
    }


}
