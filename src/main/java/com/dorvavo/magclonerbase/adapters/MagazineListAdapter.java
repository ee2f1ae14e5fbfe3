/*
 * Binds the user's magazine titles to grid cells inflated from card_pm_issuemagazine, and keeps a
 * holder in each cell's tag so recycled cells skip the lookups. setFilteredItems replaces the list
 * and redraws. getView loads the low-resolution cover, hides the unused text and icons, and wires
 * the overflow menu. It then draws the selection and archived state from the base class's
 * selectedPositions, brandColour, archivedItems and greyPaint.
 */
package com.dorvavo.magclonerbase.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.adapters.base.IssueListAdapter;
import com.dorvavo.magclonerbase.adapters.holders.CoverViewHolder;
import com.dorvavo.magclonerbase.adapters.listeners.ItemClickListener;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

/**
 * Grid of the user's magazine titles (the card_pm_issuemagazine cells) with an overflow menu.
 * Selected cells are highlighted and archived titles drawn in grey.
 */
public class MagazineListAdapter extends IssueListAdapter<Magazine> {

    private ArrayList<Magazine> magazines;

    public MagazineListAdapter(Context context, ArrayList<Magazine> magazines, ItemClickListener listener) {
        super(context, 0);
        this.context = context;
        this.clickListener = listener;
        initGreyPaint();
        setFilteredItems(magazines);
    }

    @Override
    public void setFilteredItems(ArrayList<Magazine> items) {
        // A null list becomes an empty one, so getCount, getItem and getView need no null checks.
        magazines = items != null ? items : new ArrayList<Magazine>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return magazines.size();
    }

    @Override
    public Object getItem(int position) {
        return magazines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the magazine's title id, not its position in the list.
        return magazines.get(position).getTitleId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.card_pm_issuemagazine, parent, false);
            holder = new CoverViewHolder(convertView);
            // A focusable button would take the grid's item clicks.
            holder.overflowButton.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (CoverViewHolder) convertView.getTag();
        }
        Magazine magazine = magazines.get(position);

        // A recycled cell may still be loading the cover of the title it showed before. Cancelling
        // that request and showing the placeholder stops the old cover from landing on this cell.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancel();
        }
        holder.coverImage.setImageResource(R.drawable.image_placeholder);
        holder.imageContainer = imageLoader.loadImage(magazine.getLowCoverUrl(), holder.coverImage, false);

        holder.primaryText.setText(magazine.getName());
        holder.secondaryText.setVisibility(View.GONE);
        holder.priceText.setVisibility(View.GONE);
        holder.typeIcon.setVisibility(View.GONE);
        holder.pinProgress.setVisibility(View.GONE);
        setupOverflowButton(holder.overflowButton, position);

        // selectedPositions may have no entry for a position. A missing or false entry sets the
        // background to 0, which also clears a recycled cell that was highlighted.
        Boolean selected = selectedPositions.get(position);
        convertView.setBackgroundColor(selected != null && selected ? brandColour : 0);
        // Both branches set the layer type because cells are recycled; otherwise an archived
        // cell's grey layer would stay on the next title drawn in it.
        if (archivedItems.isMagazineArchived(magazine)) {
            convertView.setLayerType(View.LAYER_TYPE_HARDWARE, greyPaint);
        } else {
            convertView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        return convertView;
    }
}
