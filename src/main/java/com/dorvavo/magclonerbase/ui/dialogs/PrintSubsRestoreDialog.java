/*
 * Restore dialog offering print-subscription, account and native-store restore. newInstance keeps
 * optional print-subscription text in the arguments; createDialogItems falls back to a default
 * subtitle when that text is null. Rows appear in the order print subscription, account, native,
 * and each reports its own ITEM_ id.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

public class PrintSubsRestoreDialog extends BaseRestoreDialog {


    /**
     * Ids sent to the listener; they do not match the row order.
     */
    public final static int ITEM_PRINT_SUB = 0;
    public final static int ITEM_NATIVE = 1;
    public final static int ITEM_PM = 2;


    private final static String ARG_PRINT_SUB_TEXT = "printsubstext";



    /**
     * printSubsText may be null; createDialogItems substitutes a default subtitle.
     */
    public static PrintSubsRestoreDialog newInstance(@Nullable String printSubsText ) {
        PrintSubsRestoreDialog fragment = new PrintSubsRestoreDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PRINT_SUB_TEXT, printSubsText );
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    void inject() {
        ((BaseApplication)getActivity().getApplication()).getAppComponent2().inject(this);
    }

    @Override
    int getTitleResId() {
        return R.string.client_login_dialog_title;
    }

    @Override
    ArrayList<DialogItem> createDialogItems() {

        ArrayList<DialogItem> dialogItems = new ArrayList<DialogItem>();
        String substext = getArguments().getString(ARG_PRINT_SUB_TEXT);
        // Falls back to the standard subtitle so the row never shows an empty subtitle from a null
        // argument.
        if (substext == null)
            substext = getString(R.string.restore_print_sub_subtitle);

        // Positions 0, 1 and 2 map to ids 0 (ITEM_PRINT_SUB), 2 (ITEM_PM) and 1 (ITEM_NATIVE); for
        // example, tapping position 1 reports id 2.
        dialogItems.add(new DialogItem(getString(R.string.restore_print_sub_title), substext, ITEM_PRINT_SUB));
        dialogItems.add(new DialogItem(getString(R.string.restore_pm_title), getString(R.string.restore_pm_subtitle), ITEM_PM));
        // Only the native row's title varies by store; its id stays ITEM_NATIVE.
        if(AppInfo.isAmazonStore(getActivity())) {
            dialogItems.add(new DialogItem(getString(R.string.restore_native_title_amazon), getString(R.string.restore_native_subtitle), ITEM_NATIVE));
        } else {
            dialogItems.add(new DialogItem(getString(R.string.restore_native_title), getString(R.string.restore_native_subtitle), ITEM_NATIVE));
        }

        return dialogItems;
    }

    @Override
    int getRequestCode() {
        return RequestCodes.REQUEST_PRINT_SUBS_DIALOG;
    }


}
