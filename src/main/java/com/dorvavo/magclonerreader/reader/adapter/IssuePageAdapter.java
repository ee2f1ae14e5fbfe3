/*
 * Shows a custom issue's scroll pages in a RecyclerView, one row per scroll page, each row holding
 * thumbnails of up to two of that page's custom pages from the CUSTOM_LOW folder. The constructor
 * fills the inflater, thumbnail loader and path builder from the application's component before
 * any row is created. Binding reads the scroll page at the row's position, loads the first custom
 * page and, when there is one, the second, and clears any image it cannot load. A tap on a row is
 * passed to the caller's PageClickListener with the row's current adapter position.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.issue.PagePaths;

import java.io.File;

import javax.inject.Inject;

public class IssuePageAdapter extends RecyclerView.Adapter<IssuePageAdapter.IssuePageViewHolder> {

    @Inject ThumbnailLoader imageLoader;
    @Inject LayoutInflater inflater;
    @Inject FilePathBuilder filePathBuilder;
    /**
     * Receives the row tapped. Every bound row calls it, so it must be non-null.
     */
    private PageClickListener listener;

    private Context context;
    private CustomIssue issue;

    /**
     * Callback for a row tap; the int is a RecyclerView adapter position, not a page number.
     */
    public interface PageClickListener {
        void onPageClicked(int position);
    }

    /**
     * pageLayout takes the tap, and the two image views show the row's first and second custom
     * page.
     */
    public class IssuePageViewHolder extends RecyclerView.ViewHolder {
        public View pageLayout;
        public ImageView firstPage;
        public ImageView secondPage;

        public IssuePageViewHolder(View view) {
            super(view);
            pageLayout = view.findViewById(R.id.custom_page_layout);
            firstPage = (ImageView) view.findViewById(R.id.first_issue_page);
            secondPage = (ImageView) view.findViewById(R.id.second_issue_page);
        }
    }

    /**
     * Injection has to run before anything else because onCreateViewHolder and onBindViewHolder
     * use the injected fields. The application context must be a ReaderApplication, or the cast
     * throws ClassCastException.
     */
    public IssuePageAdapter(Context context, CustomIssue customIssue, PageClickListener listener) {
        ((ReaderApplication)context.getApplicationContext()).getAppComponent().inject(this);

        this.context = context;
        issue = customIssue;
        this.listener = listener;
    }

    @Override
    public IssuePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_page_layout, parent, false);
        IssuePageViewHolder viewHolder = new IssuePageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final IssuePageViewHolder viewHolder, final int position) {

        // When the issue has no vertical pages the second image is hidden. Nothing in this adapter
        // makes it visible again.
        if(!issue.hasVerticalPages()) {
            viewHolder.secondPage.setVisibility(View.GONE);
        }

        try {
            // A scroll page with no custom pages throws IndexOutOfBoundsException here, which the
            // catch below logs; the row's images are then cleared.
            File firstFile = new File(filePathBuilder.buildPagePath(issue.getIssue(), PagePaths.FolderType.CUSTOM_LOW, issue.getScrollPages().get(position).getCustomPages().get(0).getPage()));
            imageLoader.loadThumbnail(firstFile, viewHolder.firstPage, null);

            // A scroll page with only one custom page gets its second image cleared, so a recycled
            // row does not keep the bitmap from the page it showed before.
            if(issue.getScrollPages().get(position).getCustomPages().size() > 1) {
                File secondFile = new File(filePathBuilder.buildPagePath(issue.getIssue(), PagePaths.FolderType.CUSTOM_LOW, issue.getScrollPages().get(position).getCustomPages().get(1).getPage()));
                imageLoader.loadThumbnail(secondFile, viewHolder.secondPage, null);
            } else {
                viewHolder.secondPage.setImageBitmap(null);
            }
        }
        catch(IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            viewHolder.firstPage.setImageBitmap(null);
            viewHolder.secondPage.setImageBitmap(null);
        }
        // A new listener is set on every bind, replacing the one from the row's previous binding.
        viewHolder.pageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time rather than using the bound position, so
                // a row that moved since binding reports where it is now. If the row has been
                // removed it gives RecyclerView.NO_POSITION (-1).
                listener.onPageClicked(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per scroll page; the custom pages inside each scroll page do not add rows.
        return issue.getScrollPages().size();
    }
}
