/*
 * Binds the rows of SearchHistory's suggestion cursor to list items that show a title and an icon.
 * newView inflates a row and keeps its views in a ViewHolder tag. bindView reads the cursor
 * columns by name: history rows show a drawable resource, and suggestion rows load the stored
 * image URL through ImageLoader. Each holder keeps its last image request, so a reused row cancels
 * that request before it is bound again.
 */
package com.dorvavo.magclonerbase.pm.search;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.k.network.ImageCache;
import com.ultimamedia.interiormotives.R;

public class SearchSuggestionsAdapter extends CursorAdapter{

    protected ImageLoader imageLoader;

    public SearchSuggestionsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        // One ImageLoader is obtained from getInstance when the adapter is built and used for
        // every row.
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Inflated against the parent so its layout params apply, but not attached, because the
        // adapter returns the view for the list to add.
        View view = LayoutInflater.from(context).inflate(R.layout.search_suggestions_item, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder();


        viewHolder.titleView = (TextView) view.findViewById(R.id.search_suggestions_text);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.search_suggestions_icon);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder)view.getTag();

        viewHolder.titleView.setText(getTitle(cursor));
        // A pending load from the row's previous binding is cancelled, so a late image cannot show
        // up next to a different title.
        if(viewHolder.imageRequest != null){
            viewHolder.imageRequest.cancel();
        }
        if(getSearchType(cursor) == SearchHistory.TYPE_HISTORY) {
            viewHolder.iconView.setImageResource(getIconId(cursor));
        }
        else{
            // The old bitmap is cleared first, so the previous image is not shown while the new
            // one loads.
            viewHolder.iconView.setImageBitmap(null);
            viewHolder.imageRequest = imageLoader.loadImage(getImageUrl(cursor), viewHolder.iconView);
        }
    }

    /**
     * Public, so code outside the adapter can read the title and type of a row through the same
     * column names; each call looks up the column index by name.
     */
    public String getTitle(Cursor cursor){
        return cursor.getString(cursor.getColumnIndex(SearchHistory.COLUMN_TITLE_NAME));
    }

    private int getIconId(Cursor cursor){
        return cursor.getInt(cursor.getColumnIndex(SearchHistory.COLUMN_ICON_ID));
    }

    public int getSearchType(Cursor cursor){
        return cursor.getInt(cursor.getColumnIndex(SearchHistory.COLUMN_SEARCH_TYPE));
    }

    private String getImageUrl(Cursor cursor){
        return cursor.getString(cursor.getColumnIndex(SearchHistory.COLUMN_IMAGE_URL));
    }

    class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageCache.ImageContainer imageRequest;
    }
}
