/*
 * Feeds magazine cover cards to an adapter view, and shows only the first limit magazines. Each
 * row reuses a recycled CardView when one is passed in and binds it to the magazine at that
 * position.
 */
package com.dorvavo.magclonerbase.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvavo.magclonerbase.views.cards.CardView;
import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;

/**
 * Adapter of magazine cards that shows at most the first limit magazines.
 */
public class MagazineAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Magazine> magazines;
    private final int limit;

    public MagazineAdapter(Context context, ArrayList<Magazine> magazines, int limit) {
        this.context = context;
        this.magazines = magazines;
        this.limit = limit;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. With 12 magazines and a limit of 4 the view asks only for
        // positions 0 to 3, so getItem never gets an index past the limit.
        return magazines == null ? 0 : Math.min(magazines.size(), limit);
    }

    @Override
    public Magazine getItem(int position) {
        return magazines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardView card = convertView instanceof CardView ? (CardView) convertView : new CardView(context);
        card.bindMagazineCover(getItem(position));
        return card;
    }
}
