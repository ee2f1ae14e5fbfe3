package com.dorvavo.magclonerbase.adapters;

import com.dorvavo.magclonerbase.pm.views.HomePromptView;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;

import java.util.ArrayList;

/**
 * One row of the store home feed. The type places the row in the feed, which is sorted by it; the
 * style picks the view that shows the row.
 */
public class HomeViewItem<T> implements Comparable<HomeViewItem> {

    private ArrayList<T> items;
    private final int type;
    private final int style;
    private String title;
    private String subtitle;
    private StoreCategory category;
    private HomePromptView.HomeItemAction actionListener;

    public HomeViewItem(ArrayList<T> items, int type, String title, int style) {
        this.items = items;
        this.type = type;
        this.title = title;
        this.style = style;
    }

    /**
     * A row showing a single issue or title.
     */
    public HomeViewItem(T item, int type, String title, int style) {
        this(new ArrayList<T>(), type, title, style);
        items.add(item);
    }

    /**
     * A row without items, such as a prompt card.
     */
    public HomeViewItem(int type, int style) {
        this(new ArrayList<T>(), type, null, style);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public int getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public StoreCategory getCategory() {
        return category;
    }

    public void setCategory(StoreCategory category) {
        this.category = category;
    }

    public HomePromptView.HomeItemAction getActionListener() {
        return actionListener;
    }

    public void setActionListener(HomePromptView.HomeItemAction actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Two rows are the same section when type and style match, whatever their items.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HomeViewItem)) {
            return false;
        }
        HomeViewItem other = (HomeViewItem) o;
        return type == other.type && style == other.style;
    }

    @Override
    public int hashCode() {
        return 31 * type + style;
    }

    @Override
    public int compareTo(HomeViewItem other) {
        return type < other.type ? -1 : (type == other.type ? 0 : 1);
    }
}
