/*
 * Base dialog that shows a titled list of restore options and reports which one the user picked.
 * Subclasses supply an injection step, a title, the list of items and a request code;
 * onCreateDialog calls inject before createDialogItems so subclasses can read serverAppInfo while
 * building items. A tap turns the list position into the item's id and passes it with the request
 * code to the listener, which is either set directly or taken from the host activity.
 */
package com.dorvavo.magclonerbase.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvavo.magclonerreader.util.ParamPreferences;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

public abstract class BaseRestoreDialog extends DialogFragment {




    /**
     * Receives the dialog's request code and the chosen item's id; despite the parameter name this
     * is the DialogItem id, not its list position.
     */
    public interface DialogOptionListener {
        void onOptionSelected(int request, int adapterPosition);
    }

    /**
     * Filled only by inject(); null until onCreateDialog has run that step.
     */
    @Inject
    ParamPreferences serverAppInfo;


    /**
     * Kept so the click listener can map a tapped position back to its item id.
     */
    private ArrayList<DialogItem> dialogItems;


    private DialogOptionListener listener;

    /**
     * The list shows a varying set of items, so position and id differ. For example, if
     * ExistingPurchasesRestoreDialog shows only native and contact us, tapping position 1 reports
     * id 4 (ITEM_CONTACT_US).
     */
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick( DialogInterface dialog, int which ) {
            if (listener != null)
                listener.onOptionSelected(getRequestCode(), dialogItems.get(which).id);

            dialog.dismiss();
        }
    };





    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        // Must come before createDialogItems, which may read serverAppInfo.
        inject();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getTitleResId());
        // Assigned before the adapter is set so the click listener's lookup uses the same list
        // that is displayed.
        dialogItems = createDialogItems();
        builder.setAdapter(new DialogItemAdapter(getActivity(), dialogItems), clickListener);


        return builder.create();
    }


    /**
     * Package-private hooks, so subclasses must live in this package.
     */
    abstract void inject();
    abstract int getTitleResId();
    abstract ArrayList<DialogItem> createDialogItems();
    abstract int getRequestCode();


    @Override public void onAttach( Activity activity ) {
        super.onAttach(activity);

        try {

            // A listener already given through setListener wins; otherwise the host activity must
            // implement DialogOptionListener or attaching fails with ClassCastException.
            if (listener == null)
                listener = (DialogOptionListener) activity;

        } catch ( ClassCastException e ) {

            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }


    public void setListener( DialogOptionListener listener ) {
        this.listener = listener;
    }




    /**
     * One row: title and subtitle for display, id for what is reported back on selection.
     */
    protected class DialogItem {

        public DialogItem( String title, String subTitle, int id ) {
            this.title = title;
            this.subTitle = subTitle;
            this.id = id;
        }

        public String title;
        public String subTitle;
        public int id;
    }


    private class DialogItemAdapter extends BaseAdapter {

        private ArrayList<DialogItem> items;

        private LayoutInflater inflater;

        @Override
        public Object getItem( int position ) {
            return getDialogItem(position);
        }

        public DialogItemAdapter( Context context, ArrayList<DialogItem> items ) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }


        public DialogItem getDialogItem( int position ) {
            return items.get(position);
        }


        @Override
        public long getItemId( int position ) {
            // Always 0; item identity travels through DialogItem.id instead.
            return 0;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {


            // Inflates a new row on each call and fills both text views from the item at that
            // position.
            View v = inflater.inflate(R.layout.item_dialog_list, parent, false);

            TextView title = (TextView) v.findViewById(R.id.textViewSubscriptionOptionsTitle);
            TextView subTitle = (TextView) v.findViewById(R.id.textViewSubscriptionOptionsFooter);


            title.setText(items.get(position).title);
            subTitle.setText(items.get(position).subTitle);

            return v;
        }
    }

}
