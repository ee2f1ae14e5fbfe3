package com.dorvavo.magclonerbase.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.views.IssuePinProgress;
import com.dorvavo.magclonerbase.views.MagazineTypeIcon;
import com.dorvavo.magclonerreader.k.network.ImageCache;
import com.ultimamedia.interiormotives.R;

/**
 * This ViewHolder is provided to help you quickly build an adapter for your list of magazine covers
 * and the associated metadata. In RecyclerView.ViewHolders you need to reference all of the
 * different elements of your view so that you can update them with new data.
 */
public class CoverViewHolder extends RecyclerView.ViewHolder {

    /**
     * Any of these views can be null if the layout has no view with the matching id.
     */
    public ImageView coverImage;
    // The line of text used to display the title of the magazine/cover
    public TextView primaryText;
    // The second line of text used to provide more detail about the magazine/cover
    public TextView secondaryText;
    public TextView priceText;
    // Used to display progress of the issue
    public IssuePinProgress pinProgress;
    public ImageButton overflowButton;
    public ImageView flagImage;
    public MagazineTypeIcon typeIcon;
    // Provide to store the image container
    public ImageCache.ImageContainer imageContainer;

    private View itemView;

    public View getItemView() {
        return itemView;
    }

    /**
     * Looks up every child view once so binding does not repeat the findViewById calls.
     */
    public CoverViewHolder(View v) {
        super(v);
        itemView = v;
        coverImage = (ImageView) v.findViewById(R.id.card_imageview_cover);
        primaryText = (TextView) v.findViewById(R.id.card_textview_primary);
        secondaryText = (TextView) v.findViewById(R.id.card_textview_secondary);
        priceText = (TextView) v.findViewById(R.id.card_textview_price);
        pinProgress = (IssuePinProgress) v.findViewById(R.id.card_issue_progress);
        overflowButton = (ImageButton) v.findViewById(R.id.card_imagebutton_overflow);
        flagImage = (ImageView) v.findViewById(R.id.card_imageview_flag);
        typeIcon = (MagazineTypeIcon) v.findViewById(R.id.card_pin_type);
    }
}
