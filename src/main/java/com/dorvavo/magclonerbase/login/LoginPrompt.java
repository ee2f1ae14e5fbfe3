/*
 * Chooses which login UI to open from a fragment or an activity. Both showLoginDialog overloads
 * check isLoginRequired, which reads the "ParamPrefs" shared preferences. When it returns true, a
 * PrintSubsRestoreDialog is shown under the tag "clientlogin"; otherwise the PopupLoginRegister2
 * screen is started.
 */
package com.dorvavo.magclonerbase.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dorvavo.magclonerbase.ui.dialogs.PrintSubsRestoreDialog;
import com.dorvavo.magclonerbase.ui.login.PopupLoginRegister2;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.ParamPreferences;

public class LoginPrompt {


    /**
     * Shows login pop up
     */
    public static void showLoginDialog(Fragment fragment, @Nullable GetPrintSubs.PrintSubsData printSubsData) {
        if (isLoginRequired(fragment.getContext())) {
            String subsText = null;
            // Without print-subscription data, the dialog gets a null button text.
            if (printSubsData != null) {
                subsText = printSubsData.ActivationButtonText;
            }
            DialogFragment f = PrintSubsRestoreDialog.newInstance(subsText);
            f.show(fragment.getFragmentManager(),
                    "clientlogin");
        } else {
            openLoginPopup(fragment);
        }
    }

    /**
     * Shows login pop up
     */
    public static void showLoginDialog(AppCompatActivity activity, @Nullable GetPrintSubs.PrintSubsData printSubsData) {
        if (isLoginRequired(activity)) {
            String subsText = null;
            if (printSubsData != null) {
                subsText = printSubsData.ActivationButtonText;
            }
            DialogFragment f = PrintSubsRestoreDialog.newInstance(subsText);
            f.show(activity.getSupportFragmentManager(),
                    "clientlogin");
        } else {
            openLoginPopup(activity);
        }
    }

    private static void openLoginPopup(Fragment fragment) {
        PopupLoginRegister2.startFromFragment(fragment);
    }

    /**
     * Public, unlike the fragment variant, so callers can open the popup directly without the
     * preference check.
     */
    public static void openLoginPopup(Activity activity) {
        PopupLoginRegister2.startFromActivity(activity);
    }

    /**
     * True only when the preferences ask for the second login layout and the flavor check returns
     * false.
     */
    private static boolean isLoginRequired(Context context) {
        ParamPreferences serverAppInfo = new ParamPreferences(context.getSharedPreferences("ParamPrefs", Context.MODE_PRIVATE));
        return serverAppInfo.isLoginLayoutSecond() && !AppInfo.checkFlavorCode(context);
    }
}
