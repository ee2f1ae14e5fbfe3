/*
 * Decides how an issue is started: it either calls one ChoiceListener callback at once or shows a
 * list dialog of reading formats. computeStartOption picks an OPTION_ code from the issue's
 * custom, custom-only and ePub flags, from whether custom builds can be shown (any screen size
 * class but NONE), and from the REQUEST_OPTION bit. Only OPTION_DOWNLOAD leads to the dialog.
 * buildChoiceItems then lists VIEW_ codes, ChoiceAdapter renders them, and a tap maps the chosen
 * code back to a callback.
 */
package com.dorvavo.magclonerreader.util.issue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.AppResources.IDrawable;
import com.dorvavo.magclonerreader.AppResources.IId;
import com.dorvavo.magclonerreader.AppResources.ILayout;
import com.dorvavo.magclonerreader.AppResources.IStrings;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo.ScreenSize;

import java.util.ArrayList;

public class IssueStartDialog {

    private final Context context;

    private final DeviceInfo deviceInfo;
    
    /**
     * These are the outcome codes of computeStartOption. showStartOptions maps EPUB to
     * onOpenIssue, CUSTOM to onOpenStore, CUSTOM_DOWNLOAD to onOpenCustom, and DOWNLOAD (the
     * default branch) to the choice dialog.
     */
    final static int OPTION_EPUB = 0;
    final static int OPTION_CUSTOM = 1;
    final static int OPTION_CUSTOM_DOWNLOAD = 2;
    final static int OPTION_DOWNLOAD = 3;

    /**
     * Row codes in the choice list; they also serve as the adapter's item ids.
     */
    final static int VIEW_READ = 0;
    final static int VIEW_PDF = 1;
    final static int VIEW_EPUB = 2;
    final static int VIEW_DOWNLOAD = 3;

    public interface ChoiceListener {
        void onOpenEpub();
        void onOpenIssue();
        void onOpenCustom();
        void onOpenStore();
    }

    public IssueStartDialog(Context context, DeviceInfo deviceInfo){
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    public void showStartOptions(final Issue issue, int startOptions, final ChoiceListener listener) {
        boolean canDisplayCustom = (deviceInfo.getScreenSize() != ScreenSize.NONE);
        int startOption = computeStartOption(issue, canDisplayCustom, startOptions);

        switch (startOption) {
            case OPTION_EPUB:
                listener.onOpenIssue();
                break;
            case OPTION_CUSTOM:
                listener.onOpenStore();
                break;
            case OPTION_CUSTOM_DOWNLOAD:
                listener.onOpenCustom();
                break;
            default:
                final ArrayList<Integer> choiceItems = buildChoiceItems(issue);
                final ChoiceAdapter adapter = new ChoiceAdapter(context, choiceItems);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The tapped position is translated through getChoice, because the row order
                // depends on the issue.
                builder.setTitle(IStrings.start_dialog_title)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (adapter.getChoice(i)) {
                                    case VIEW_EPUB:
                                       listener.onOpenEpub();
                                        break;
                                    case VIEW_DOWNLOAD:
                                    // Both the download row and the PDF row open the standard
                                    // reader.
                                    case VIEW_PDF:
                                        listener.onOpenIssue();
                                        break;
                                    case VIEW_READ:
                                       listener.onOpenCustom();
                                        break;
                                }
                            }
                        });
                Dialog dialog = builder.create();
                dialog.show();
                break;
        }
    }

    /**
     * Example: a custom, not custom-only issue with no ePub on a device whose screen size is NONE
     * matches the third clause and gets OPTION_EPUB. A custom-only issue without an ePub gets
     * CUSTOM_DOWNLOAD when custom builds can be shown and CUSTOM when they cannot. A custom issue
     * with an ePub, or any non-custom issue with one, ends with OPTION_DOWNLOAD.
     */
    int computeStartOption(Issue issue, boolean canDisplayCustom, int startOptions) {
        int startOption = OPTION_DOWNLOAD;

        if (((startOptions & IssueOpener.REQUEST_OPTION) == IssueOpener.REQUEST_OPTION) ||
                !(issue.isCustom() || issue.getHasEPub() || issue.isCustomOnly()) ||
                (issue.isCustom() && !issue.isCustomOnly() && !(canDisplayCustom || issue.getHasEPub()))) {
            // Open the issue directly if forced, if there's no other format available or if
            // the custom build can't be shown and there's no ePub.
            startOption = OPTION_EPUB;
        } else if (issue.isCustomOnly() && !issue.getHasEPub()) {
            if (canDisplayCustom)
                startOption = OPTION_CUSTOM_DOWNLOAD;
            else
                startOption = OPTION_CUSTOM;
        } else if (issue.isCustomOnly() && issue.getHasEPub() && !canDisplayCustom) {
            startOption = OPTION_EPUB;
        } else if (issue.isCustomOnly() && issue.getHasEPub() && canDisplayCustom) {
            startOption = OPTION_DOWNLOAD;
        } else {
            startOption = OPTION_DOWNLOAD;
        }
        return startOption;
    }

    /**
     * Row order sets the dialog order. A custom issue on a device with a screen size class gets
     * the custom row first, followed by PDF when there is no ePub, or by download plus ePub when
     * there is one. An ePub issue that is not custom, or is custom on a NONE device, gets download
     * and ePub. Any other combination yields an empty list.
     */
    ArrayList<Integer> buildChoiceItems(Issue issue) {
        ArrayList<Integer> choiceIds = new ArrayList<>();
        if (issue.isCustom() && deviceInfo.getScreenSize() != ScreenSize.NONE
                && !issue.getHasEPub()) {
            choiceIds.add(VIEW_READ);
            choiceIds.add(VIEW_PDF);
        } else if (issue.isCustom() && deviceInfo.getScreenSize() != ScreenSize.NONE
                && issue.getHasEPub()) {
            choiceIds.add(VIEW_READ);
            choiceIds.add(VIEW_DOWNLOAD);
            choiceIds.add(VIEW_EPUB);
        } else if (issue.getHasEPub() && (!issue.isCustom()
                ||
                (issue.isCustom() && deviceInfo.getScreenSize() == ScreenSize.NONE))) {
            choiceIds.add(VIEW_DOWNLOAD);
            choiceIds.add(VIEW_EPUB);
        }
        return choiceIds;
    }

    private class ChoiceAdapter extends BaseAdapter {
        private ArrayList<Integer> choices;
        private LayoutInflater inflater;

        public ChoiceAdapter(Context context, ArrayList<Integer> choices) {
            this.choices = choices;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return choices.size();
        }

        @Override
        public Object getItem(int i) {
            return getChoice(i);
        }

        /**
         * Returns the VIEW_ code at a list position; getItem and getItemId both reuse it.
         */
        public Integer getChoice(int position) {
            return choices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return choices.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View v = inflater.inflate(ILayout.item_start_choice, viewGroup, false);

            ImageView image = v.findViewById(IId.choice_image);
            TextView title = v.findViewById(IId.choice_title);
            TextView subTitle = v.findViewById(IId.choice_subtitle);

            // Each row's title, subtitle and icon come from its VIEW_ code; the download and PDF
            // rows share the read icon.
            switch (choices.get(position)) {
                case VIEW_DOWNLOAD:
                    title.setText(IStrings.choice_download_title);
                    subTitle.setText(IStrings.choice_download_subtitle);
                    image.setImageResource(IDrawable.ic_choice_read);
                    break;
                case VIEW_EPUB:
                    title.setText(IStrings.choice_epub_title);
                    subTitle.setText(IStrings.choice_epub_subtitle);
                    image.setImageResource(IDrawable.ic_choice_epub);
                    break;
                case VIEW_PDF:
                    title.setText(IStrings.choice_pdf_title);
                    subTitle.setText(IStrings.choice_pdf_subtitle);
                    image.setImageResource(IDrawable.ic_choice_read);
                    break;
                case VIEW_READ:
                    title.setText(IStrings.choice_custom_title);
                    subTitle.setText(IStrings.choice_custom_subtitle);
                    image.setImageResource(IDrawable.ic_choice_custom);
                    break;
            }

            return v;
        }
    }
}
