/*
 * Restore dialog listing the ways a user can recover existing purchases. newInstance stores
 * whether to offer print subscriptions and their text as fragment arguments, and createDialogItems
 * builds the rows from those arguments, the store type, account rules and server settings. Each
 * row carries a fixed ITEM_ id that the listener receives, whatever row it ends up in.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.constants.RequestCodes;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

public class ExistingPurchasesRestoreDialog extends BaseRestoreDialog {


    /**
     * Ids reported back to the listener, not list positions; rows are skipped conditionally, so
     * the same id can sit at different positions.
     */
    public final static int ITEM_NATIVE = 0;
    public final static int ITEM_PM = 1;
    public final static int ITEM_PM_GIFT = 2;
    public final static int ITEM_PRINT_SUB = 3;
    public final static int ITEM_CONTACT_US = 4;


    private final static String ARG_SHOW_PRINT_SUBS = "keyshowprintsubs";
    private final static String ARG_PRINT_SUB_TEXT = "printsubstext";


    /**
     * Passing options through arguments lets the fragment rebuild them after the system recreates
     * it.
     */
    public static ExistingPurchasesRestoreDialog newInstance( boolean showPrintSubscription, @Nullable String printSubsText ) {
        ExistingPurchasesRestoreDialog fragment = new ExistingPurchasesRestoreDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_PRINT_SUBS, showPrintSubscription);
        args.putString(ARG_PRINT_SUB_TEXT, printSubsText);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    void inject() {
        ((BaseApplication) getActivity().getApplication()).getAppComponent2().inject(this);
    }

    @Override
    int getTitleResId() {
        return R.string.restore_restore_exisiting_purchases;
    }


    @Override
    int getRequestCode() {
        return RequestCodes.REQUEST_EXISTING_PURCHASES_DIALOG;
    }

    @Override
    ArrayList<DialogItem> createDialogItems() {

        // Defaults to false if the argument is absent.
        final boolean showPrintSubscriptions = getArguments().getBoolean(ARG_SHOW_PRINT_SUBS);

        ArrayList<DialogItem> dialogItems = new ArrayList<DialogItem>();
        // Native restore is always first; only its title changes for the Amazon store.
        if (AppInfo.isAmazonStore(getActivity())) {
            dialogItems.add(new DialogItem(getString(R.string.restore_native_title_amazon), getString(R.string.restore_native_subtitle), ITEM_NATIVE));
        } else {
            dialogItems.add(new DialogItem(getString(R.string.restore_native_title), getString(R.string.restore_native_subtitle), ITEM_NATIVE));
        }

        if (AccountData.isAnonymousAllowed(getActivity()))
            dialogItems.add(new DialogItem(getString(R.string.restore_pm_title), getString(R.string.restore_pm_subtitle), ITEM_PM));

        if (showPrintSubscriptions)
            dialogItems.add(new DialogItem(getString(R.string.restore_print_sub_title), getArguments().getString(ARG_PRINT_SUB_TEXT), ITEM_PRINT_SUB));

        // Relies on inject() having run; the gift row comes after print subscriptions even though
        // its id is lower.
        if (serverAppInfo.isVoucherShown())
            dialogItems.add(new DialogItem(getString(R.string.restore_pm_gift_title), getString(R.string.restore_pm_gift_subtitle), ITEM_PM_GIFT));

        // Contact us is always present and always last.
        dialogItems.add(new DialogItem(getString(R.string.restore_contact_us_title), getString(R.string.restore_contact_us_subtitle), ITEM_CONTACT_US));


        return dialogItems;
    }


}
