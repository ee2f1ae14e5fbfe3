/*
 * Help dialog offering two actions from a string array: open a given URL in the in-app web view,
 * or start a help email. show builds the fragment, stores the URL as an argument and displays it
 * under a fixed tag.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.dorvavo.magclonerbase.helpers.HelpEmailHelper;
import com.dorvavo.magclonerreader.ui.ActivityWebView;
import com.ultimamedia.interiormotives.R;

public class HelpDialogFragment extends DialogFragment {

    private final static String ARG_URL = "url";

    /**
     * The URL goes into arguments rather than a field so it is still there if the fragment is
     * recreated.
     */
    public static void show( FragmentActivity activity, String url ) {
        DialogFragment dialog = new HelpDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "helpdialog");
    }





    @Override public Dialog onCreateDialog( Bundle savedInstanceState ) {

        // Read once when the dialog is built and captured by the click handler.
        final String url = getArguments().getString(ARG_URL);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_help_faqs)

                .setItems(R.array.helpdialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {

                        // which is the index into R.array.helpdialog; only 0 and 1 have actions,
                        // so any further entry would close the dialog and do nothing.
                        switch (which) {

                            case 0:
                                ActivityWebView.openUrl(getActivity(), url);
                                break;
                            case 1:
                                HelpEmailHelper.sendHelpEmail(getActivity());
                                break;
                        }
                    }
                })
                .create();
    }


}
