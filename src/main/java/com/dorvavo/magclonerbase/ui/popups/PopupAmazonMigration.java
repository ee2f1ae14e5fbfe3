package com.dorvavo.magclonerbase.ui.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorvavo.magclonerreader.util.AppInfo;
import com.ultimamedia.interiormotives.R;

/**
 * Tells Amazon readers that the magazine has moved to the Amazon newsstand, where their issues
 * carry on, and offers to open it there.
 */
public class PopupAmazonMigration {

    public static void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.amazon_migration_title)
                .setMessage(R.string.amazon_migration_message)
                .setPositiveButton(R.string.amazon_migration_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppInfo.openStore(context, context.getPackageName());
                    }
                })
                .setNegativeButton(R.string.amazon_migration_later, null)
                .show();
    }
}
