package com.dorvavo.magclonerbase.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorvavo.magclonerbase.adapters.listeners.ItemClickListener;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

/**
 * The bookmarked pages of one issue in a grid: the reader's bookmark rows, each with an overflow
 * button that reports its position to the listener.
 */
public class BookmarkAdapter extends com.dorvavo.magclonerreader.reader.adapter.BookmarkAdapter {

    private final Context context;
    private final ItemClickListener clickListener;

    public BookmarkAdapter(Context context, ArrayList<Bookmark> bookmarks, Issue issue, ItemClickListener clickListener) {
        super(bookmarks, context, issue);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewGroup row = (ViewGroup) super.getView(position, convertView, parent);
        View last = row.getChildAt(row.getChildCount() - 1);
        ImageButton overflow;
        if (last instanceof ImageButton) {
            overflow = (ImageButton) last;
        } else {
            overflow = new ImageButton(context);
            overflow.setImageResource(R.drawable.ic_card_overflow);
            overflow.setBackgroundColor(0);
            overflow.setContentDescription(context.getString(R.string.label_more_options));
            // A focusable button would take the grid's item clicks.
            overflow.setFocusable(false);
            row.addView(overflow);
        }
        overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick2(v, position);
            }
        });
        return row;
    }
}
