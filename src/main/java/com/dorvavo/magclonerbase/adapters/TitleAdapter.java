/*
 * Supplies store grid cards for a list of titles, issues or recommended titles, and type alone
 * decides how each item is cast and bound. setItems swaps the list and redraws. Each row reuses a
 * recycled CardView when one is passed in.
 */
package com.dorvavo.magclonerbase.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvavo.magclonerbase.views.cards.CardView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;

import java.util.ArrayList;

/**
 * Grid adapter of the store lists: one card per title, issue or recommended title, optionally
 * numbered by rank.
 */
public class TitleAdapter<T> extends BaseAdapter {

    public enum Type {
        TITLE, ISSUES, RECOMMENDED_TITLE
    }

    private final Context context;
    private final Type type;
    private final boolean showRanking;
    private ArrayList<T> items;

    public TitleAdapter(Context context, ArrayList<T> items, Type type, boolean showRanking) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.showRanking = showRanking;
    }

    /**
     * Swaps the items in place, so a grid keeps its scroll position while pages are added.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardView card = convertView instanceof CardView ? (CardView) convertView : new CardView(context);
        // The items must match type, because each one is cast by type when its card is drawn.
        // TITLE goes to the default branch and binds a Magazine.
        switch (type) {
            case ISSUES:
                // showRanking and position are passed to the card so it can number the list by
                // rank.
                card.bindIssue((Issue) getItem(position), showRanking, position);
                break;
            case RECOMMENDED_TITLE:
                card.bindRecommendedTitle((RecommendedTitle) getItem(position));
                break;
            default:
                card.bindMagazine((Magazine) getItem(position), showRanking, position);
                break;
        }
        return card;
    }
}
