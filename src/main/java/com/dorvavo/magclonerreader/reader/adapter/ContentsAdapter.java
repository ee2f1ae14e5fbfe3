/*
 * Feeds a table-of-contents list with one row per Contents entry, showing that entry's
 * low-resolution page thumbnail, its description, its tagline and its page number. It relies on
 * the inflater, thumbnail loader and path builder that the base class injects. Recycled rows reuse
 * a view holder kept as the view's tag, so each bind only rewrites the thumbnail and the three
 * texts.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.datamodel.Contents;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.util.issue.PagePaths;

import java.io.File;
import java.util.ArrayList;

public class ContentsAdapter extends ReaderBaseAdapter {

    private Issue issue;
    /**
     * Held by reference: the adapter reads it on every count and bind and never copies it.
     */
    private ArrayList<Contents> contents;
    private Context context;

    public ContentsAdapter(ArrayList<Contents> array, Context context, Issue issue){
        super(context);

        this.contents = array;
        this.issue = issue;
        this.context = context;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * On a fresh row the holder is built once and tagged onto the view. A recycled row must carry
     * a ContentsViewHolder tag, so it has to come from this adapter.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ContentsViewHolder viewHolder;

        if(convertView == null) {

            view = inflater.inflate(R.layout.mag_contents_list_item, parent, false);

            viewHolder = new ContentsViewHolder();
            viewHolder.thumbnail = (ImageView)view.findViewById(R.id.mag_page_thumbnail);
            viewHolder.descriptionText = (TextView)view.findViewById(R.id.mag_content_description_txt);
            viewHolder.taglineText = (TextView)view.findViewById(R.id.mag_content_tagline_txt);
            viewHolder.pageNumberText = (TextView)view.findViewById(R.id.mag_thumbnail_page_txt);

            view.setTag(viewHolder);
        }
        else {
            view = convertView;
            viewHolder = (ContentsViewHolder)view.getTag();
        }

        // PageNumber is zero-based. The same value picks the LOW thumbnail file and, plus one, the
        // visible label, so an entry at PageNumber 4 shows page 5's image labelled "5".
        File file = new File(filePathBuilder.buildPagePath(issue, PagePaths.FolderType.LOW, contents.get(position).PageNumber));
        imageLoader.loadThumbnail(file, viewHolder.thumbnail, null);

        // All three texts are rewritten on every bind, so a recycled row never keeps the previous
        // entry's description or tagline.
        viewHolder.descriptionText.setText(contents.get(position).Description);
        viewHolder.taglineText.setText(contents.get(position).Tagline);
        viewHolder.pageNumberText.setText(String.valueOf(contents.get(position).PageNumber + 1));

        return view;
    }

    /**
     * Holds the row's four child views, found once when the row is inflated.
     */
    private class ContentsViewHolder {

        ImageView thumbnail;
        TextView descriptionText;
        TextView taglineText;
        TextView pageNumberText;
    }
}
