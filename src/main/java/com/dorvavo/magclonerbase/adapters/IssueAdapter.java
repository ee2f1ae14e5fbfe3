package com.dorvavo.magclonerbase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.dorvavo.magclonerbase.adapters.base.IssueListAdapter;
import com.dorvavo.magclonerbase.adapters.holders.CoverViewHolder;
import com.dorvavo.magclonerbase.adapters.listeners.ItemClickListener;
import com.dorvavo.magclonerbase.views.IssuePinProgress;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

/**
 * Grid of issue covers (the card_pm_issuemagazine cells) with name, price, download pin and
 * overflow menu. Selected cells are highlighted and archived issues drawn in grey. Issues are
 * grouped into sections by content sub-category, in list order, for the fast scroller.
 */
public class IssueAdapter extends IssueListAdapter<Issue> implements SectionIndexer {

    private String[] sections;
    private int[] sectionStarts;

    public IssueAdapter(Context context, ArrayList<Issue> issues, ItemClickListener listener) {
        this(context, issues, listener, 0);
    }

    public IssueAdapter(Context context, ArrayList<Issue> issues, ItemClickListener listener, @ColorInt int brandColour) {
        super(context, brandColour);
        this.context = context;
        this.clickListener = listener;
        initGreyPaint();
        setFilteredItems(issues);
    }

    @Override
    public void setFilteredItems(ArrayList<Issue> items) {
        issues = items != null ? items : new ArrayList<Issue>();
        buildSections();
        notifyDataSetChanged();
    }

    /**
     * A new section starts wherever the sub-category order changes from the issue before.
     */
    private void buildSections() {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> starts = new ArrayList<>();
        for (int i = 0; i < issues.size(); i++) {
            Issue issue = issues.get(i);
            if (i == 0 || issue.getContentSubCategoryOrder() != issues.get(i - 1).getContentSubCategoryOrder()) {
                String name = issue.getContentSubCategoryName();
                names.add(name != null ? name : "");
                starts.add(i);
            }
        }
        sections = names.toArray(new String[names.size()]);
        sectionStarts = new int[starts.size()];
        for (int i = 0; i < sectionStarts.length; i++) {
            sectionStarts[i] = starts.get(i);
        }
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionStarts.length == 0) {
            return 0;
        }
        return sectionStarts[Math.max(0, Math.min(sectionIndex, sectionStarts.length - 1))];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        while (section + 1 < sectionStarts.length && sectionStarts[section + 1] <= position) {
            section++;
        }
        return section;
    }

    @Override
    public int getCount() {
        return issues.size();
    }

    @Override
    public Object getItem(int position) {
        return issues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return issues.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverViewHolder holder;
        if (convertView == null) {
            // Inflated in the screen's context, whose theme the card's attributes come from.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pm_issuemagazine, parent, false);
            holder = new CoverViewHolder(convertView);
            // A focusable button would take the grid's item clicks.
            holder.overflowButton.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (CoverViewHolder) convertView.getTag();
        }
        Issue issue = issues.get(position);

        if (holder.imageContainer != null) {
            holder.imageContainer.cancel();
        }
        holder.coverImage.setImageResource(R.drawable.image_placeholder);
        holder.imageContainer = imageLoader.loadImage(issue.getLowCoverUrl(), holder.coverImage, false);

        holder.primaryText.setText(issue.getName());
        holder.secondaryText.setText(issue.getTitleName());
        if (issue.isOwned() || issue.getHumanPrice() == null) {
            holder.priceText.setVisibility(View.GONE);
        } else {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(issue.getHumanPrice());
        }

        holder.typeIcon.setBackgroundColor(brandColour);
        if (issue.isCustom() || issue.getHasEPub()) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(issue.isCustom() ? R.drawable.ic_choice_custom : R.drawable.ic_choice_epub);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }

        holder.pinProgress.setColour(brandColour);
        holder.pinProgress.setIssue(issue);
        setupOverflowButton(holder.overflowButton, position);

        // Selected cards take the light selection tint, so their text stays readable.
        Boolean selected = selectedPositions.get(position);
        ((CardView) convertView).setCardBackgroundColor(selected != null && selected
                ? ContextCompat.getColor(context, R.color.home_navigation_drawer_item_bgr_selected)
                : Color.WHITE);
        if (archivedItems.isIssueArchived(issue)) {
            convertView.setLayerType(View.LAYER_TYPE_HARDWARE, greyPaint);
        } else {
            convertView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        return convertView;
    }

    /**
     * Redraws the download pin of the cell at this position.
     */
    @Override
    public void onProgressChanged(int position, IssuePinProgress pinView) {
        if (pinView != null && position >= 0 && position < issues.size()) {
            pinView.setIssue(issues.get(position));
        }
    }
}
