/*
 * Feeds a list with one row per bookmark, each showing the bookmarked page's low-resolution
 * thumbnail and its page number. Row views come from the inherited injected inflater, and image
 * files are located through the inherited path builder. Rows are recycled: the first inflation
 * stores a view holder as the view's tag, and later calls reuse it instead of looking the child
 * views up again.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.util.issue.PagePaths;

import java.io.File;
import java.util.ArrayList;

public class BookmarkAdapter extends ReaderBaseAdapter {

    private Issue issue;
    /**
     * Held by reference, so changes the caller makes to this list show up on the next count or
     * bind once the list is notified.
     */
    private ArrayList<Bookmark> bookmarks;

    public BookmarkAdapter(ArrayList<Bookmark> array, Context context, Issue issueObject){
        super(context);

        bookmarks = array;
        issue = issueObject;
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A null convertView means a fresh row is inflated and its holder is attached as the tag.
     * Otherwise the tag is cast back to BookmarkViewHolder, so convertView must be a row this
     * adapter created.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BookmarkViewHolder viewHolder;
        View view;

        if(convertView == null) {
            view = inflater.inflate(R.layout.mag_bookmark_list_item, parent, false);

            viewHolder = new BookmarkViewHolder();
            viewHolder.thumbnail = (ImageView)view.findViewById(R.id.mag_page_thumbnail);
            viewHolder.pageNumberText = (TextView)view.findViewById(R.id.mag_thumbnail_page_txt);

            view.setTag(viewHolder);
        }
        else {
            view = convertView;
            viewHolder = (BookmarkViewHolder)view.getTag();
        }

        // The bookmark's page is a zero-based index, used as-is for the LOW folder path and
        // shifted by one for display, so page 0 shows as "1".
        File file = new File(filePathBuilder.buildPagePath(issue, PagePaths.FolderType.LOW, bookmarks.get(position).page));
        // No load callback is passed, so the number text is set straight away, whether or not the
        // thumbnail has finished loading.
        imageLoader.loadThumbnail(file, viewHolder.thumbnail, null);

        viewHolder.pageNumberText.setText(String.valueOf(bookmarks.get(position).page + 1));

        return view;
    }

    /**
     * Caches the row's child views so scrolling does not repeat findViewById for each bind.
     */
    private class BookmarkViewHolder {
        ImageView thumbnail;
        TextView pageNumberText;
    }
}
