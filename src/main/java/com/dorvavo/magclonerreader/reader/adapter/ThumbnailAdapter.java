/*
 * Shows every page of an issue as a thumbnail in a RecyclerView. Each row has a low-resolution
 * image, a 1-based number label that appears once the image loads, and a bookmark icon for
 * bookmarked positions. The constructor injects the loader, inflater and path builder, then reads
 * the issue's bookmarks from BookmarkDatabase into a list of page values that binding checks each
 * row against. Row layout params are worked out once, from the first bound container wide enough
 * to measure, and then shared by all later rows. A tap reports the issue's page number for the
 * row's current position to the ThumbnailClickListener.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.issue.PagePaths;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    private static final String TAG = "ThumbnailAdapterRecycler";
    private Context context;
    @Inject ThumbnailLoader imageLoader;
    @Inject LayoutInflater inflater;
    @Inject FilePathBuilder filePathBuilder;


    private Issue issue;
    private ThumbnailClickListener listener;
    /**
     * Page values read from the issue's bookmarks, compared directly with adapter positions when
     * rows are bound. Duplicates do no harm because only containment is checked.
     */
    private ArrayList<Integer> bookmarkedPages;
    /**
     * Shared by every row once set; it stays null until a bound container measures wider than 50
     * px.
     */
    private FrameLayout.LayoutParams pageLayoutParams;

    /**
     * The int passed is the result of issue.getPageNumber for the tapped row, not the raw adapter
     * position.
     */
    public interface ThumbnailClickListener {
        void onThumbnailClicked(int position);
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;
        public ImageView thumbnail;
        public TextView pageNumberText;
        public ImageView bookmarkIcon;

        public ThumbnailViewHolder(View view) {
            super(view);

            container = (FrameLayout)view.findViewById(R.id.magThumbnailContainer);
            thumbnail = (ImageView)view.findViewById(R.id.thumbnail_page_image);
            pageNumberText = (TextView)view.findViewById(R.id.thumbnail_page_txt);
            bookmarkIcon = (ImageView)view.findViewById(R.id.mag_bookmarked_page_icon);
        }
    }

    /**
     * context must be stored before loadBookmarks, which opens the database with it. The
     * application context must be a ReaderApplication, or the cast throws.
     */
    public ThumbnailAdapter(Context context, Issue issueObject, ThumbnailClickListener listener) {

        ((ReaderApplication)context.getApplicationContext()).getAppComponent().inject(this);

        this.context = context;
        issue = issueObject;
        this.listener = listener;

        loadBookmarks();
    }

    /**
     * A container that has not been measured yet reports width 0, which fails the 50 px test and
     * leaves the params null, so a later bind tries again. A width of 320 gives params of 320 px
     * by the mag_thumbnail_height dimension.
     */
    private void initLayoutParams(View view) {
        if (pageLayoutParams == null) {
            int width = view.getMeasuredWidth();
            if (width > 50) {
                pageLayoutParams = new FrameLayout.LayoutParams(width, context.getResources().getDimensionPixelSize(R.dimen.mag_thumbnail_height));
            }
        }
    }

    /**
     * Rebuilds the list from the database on every call. Rows already on screen keep their icons
     * until they are bound again.
     */
    public void loadBookmarks() {

        // A new list replaces the old one, so calling this again does not pile up duplicate
        // entries.
        bookmarkedPages = new ArrayList<>();

        BookmarkDatabase db = new BookmarkDatabase(context);
        db.open();
        ArrayList<Bookmark> array = db.getBookmarks(issue.getGuid());

        for(Bookmark bookmark : array) {
            bookmarkedPages.add(bookmark.page);
        }
        // Closed right after reading, so no connection stays open between calls.
        db.close();
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.mag_thumbnail_layout, null);
        ThumbnailViewHolder viewHolder = new ThumbnailViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ThumbnailViewHolder viewHolder, final int position) {

        // The label is 1-based and hidden until the thumbnail loads, so position 0 later shows
        // "1".
        viewHolder.pageNumberText.setText(String.valueOf(position + 1));
        viewHolder.pageNumberText.setVisibility(View.INVISIBLE);

        File file = new File(filePathBuilder.buildPagePath(issue, PagePaths.FolderType.LOW, issue.getPageNumber(position)));
        imageLoader.loadThumbnail(file, viewHolder.thumbnail, new ThumbnailLoader.OnImageLoadedListener() {
            @Override
            public void onImageLoaded() {
                viewHolder.pageNumberText.setVisibility(View.VISIBLE);
            }
        });

        // position is autoboxed and compared by equals with the stored Integer values, so bookmark
        // page 7 marks the row at adapter position 7.
        if(bookmarkedPages.contains(position)) {
            viewHolder.bookmarkIcon.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.bookmarkIcon.setVisibility(View.GONE);
        }

        // setPadding takes pixels. Position 2 gets 15 px on its right and position 3 gets 15 px on
        // its left, so each even/odd pair is padded toward each other's side.
        if (position % 2 == 0) {
            viewHolder.container.setPadding(0, 0, 15, 0);
        }
        else {
            viewHolder.container.setPadding(15, 0, 0, 0);
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the adapter position at tap time and maps it through issue.getPageNumber.
                // If the row has been removed, the -1 position is passed to that call.
                listener.onThumbnailClicked(issue.getPageNumber(viewHolder.getAdapterPosition()));
            }
        });

        // Only the first binds try to measure. Once the params exist, the measuring step is
        // skipped.
        if (pageLayoutParams == null) {
            initLayoutParams(viewHolder.container);
        }
        // With shared params in place, the label is shown right away instead of waiting for the
        // image-load callback.
        if (pageLayoutParams != null) {
            viewHolder.container.setLayoutParams(pageLayoutParams);
            viewHolder.pageNumberText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per page, so the row count follows the issue's page count.
        return issue.getNumberOfPages();
    }
}
