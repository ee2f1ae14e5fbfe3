package com.dorvavo.magclonerbase.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

/**
 * The issues that hold bookmarks, one row each with cover and name. With showTitles, the first
 * issue of each title (the database's header rows) also shows the title's name above it.
 */
public class BookmarkAdapter2 extends ColourAdapter {

    private final ArrayList<PMBookmarkIssue> bookmarkIssues;
    private final boolean showTitles;

    public BookmarkAdapter2(Context context, ArrayList<PMBookmarkIssue> bookmarkIssues, boolean showTitles) {
        super(context, 0);
        this.bookmarkIssues = bookmarkIssues;
        this.showTitles = showTitles;
    }

    @Override
    public int getCount() {
        return bookmarkIssues.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarkIssues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_issue, parent, false);
        }
        PMBookmarkIssue bookmarkIssue = bookmarkIssues.get(position);
        TextView titleText = (TextView) convertView.findViewById(R.id.bookmark_issue_title);
        boolean header = showTitles && bookmarkIssue.getViewType() == BookmarkDatabase.viewTypeHeader;
        titleText.setVisibility(header ? View.VISIBLE : View.GONE);
        titleText.setText(bookmarkIssue.titleName);
        ((TextView) convertView.findViewById(R.id.bookmark_issue_name)).setText(bookmarkIssue.issueName);
        ImageView cover = (ImageView) convertView.findViewById(R.id.bookmark_issue_cover);
        cover.setImageResource(R.drawable.image_placeholder);
        imageLoader.loadImage(bookmarkIssue.issueUrl, cover, false);
        return convertView;
    }
}
