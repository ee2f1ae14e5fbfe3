package com.dorvavo.magclonerbase.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.pm.home.PmHomeCallbacks;
import com.dorvavo.magclonerbase.pm.ui.fragments.PocketmagsHomeFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.TitleListFragment;
import com.dorvavo.magclonerbase.pm.views.HomePromptView;
import com.dorvavo.magclonerbase.pm.views.IssueListView;
import com.dorvavo.magclonerbase.pm.views.LatestIssuesView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

/**
 * The rows of the store home feed, in the order of the list given; each row's style picks its
 * view.
 */
public class HomeItemsAdapter extends RecyclerView.Adapter<HomeItemsAdapter.RowHolder> {

    // Row styles, as HomeViewItem carries them
    public static final int STYLE_ISSUES = 0;
    public static final int STYLE_CATEGORY_ISSUES = 1;
    public static final int STYLE_SINGLE_ISSUE = 2;
    public static final int STYLE_TITLES = 3;
    public static final int STYLE_SINGLE_TITLE = 4;
    public static final int STYLE_LOGIN_PROMPT = 5;
    public static final int STYLE_RECOMMENDED = 6;
    public static final int STYLE_LATEST_ISSUES = 7;
    public static final int STYLE_RATING_PROMPT = 8;
    public static final int STYLE_COLLECTIONS = 9;

    private final Context context;
    private final PmHomeCallbacks callbacks;
    private final LatestIssuesView.DownloadServiceProvider serviceProvider;
    private ArrayList<HomeViewItem> items;

    public HomeItemsAdapter(Context context, ArrayList<HomeViewItem> items, PmHomeCallbacks callbacks,
                            LatestIssuesView.DownloadServiceProvider serviceProvider) {
        this.context = context;
        this.items = items;
        this.callbacks = callbacks;
        this.serviceProvider = serviceProvider;
    }

    public void setItems(ArrayList<HomeViewItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getStyle();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int style) {
        View view;
        switch (style) {
            case STYLE_LOGIN_PROMPT:
            case STYLE_RATING_PROMPT:
                view = new HomePromptView(context);
                break;
            case STYLE_LATEST_ISSUES:
                view = new LatestIssuesView(context, callbacks, serviceProvider);
                break;
            default:
                view = new IssueListView(context, callbacks);
                break;
        }
        if (view instanceof IssueListView) {
            ((IssueListView) view).setListWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RowHolder holder, int position) {
        HomeViewItem item = items.get(position);
        int style = item.getStyle();
        if (style == STYLE_LOGIN_PROMPT) {
            ((HomePromptView) holder.itemView).setPrompt(R.string.pm_home_login_prompt, R.string.login, item.getActionListener());
            return;
        } else if (style == STYLE_RATING_PROMPT) {
            ((HomePromptView) holder.itemView).setPrompt(R.string.pm_home_rating_prompt, R.string.pm_home_rating_prompt_action, item.getActionListener());
            return;
        }

        IssueListView row = (IssueListView) holder.itemView;
        row.setTitle(item.getTitle());
        row.setSubtitle(item.getSubtitle());
        row.setCategory(item.getCategory());
        switch (style) {
            case STYLE_LATEST_ISSUES:
                row.setIssues((ArrayList<Issue>) item.getItems(), true, PocketmagsHomeFragment.OTHER_ITEM_TYPE, false, false, false);
                break;
            case STYLE_ISSUES:
            case STYLE_CATEGORY_ISSUES:
                row.setIssues((ArrayList<Issue>) item.getItems(), true, item.getType(), false, false, false);
                break;
            case STYLE_SINGLE_ISSUE:
                row.setIssues((ArrayList<Issue>) item.getItems(), false, item.getType(), false, false, false);
                break;
            case STYLE_RECOMMENDED:
                row.setRecommendedTitles((ArrayList<RecommendedTitle>) item.getItems(), TitleListFragment.TYPE_RECOMMENDED);
                break;
            case STYLE_SINGLE_TITLE:
                row.setMagazines((ArrayList<Magazine>) item.getItems(), false, TitleListFragment.TYPE_FEATURED_TITLES);
                break;
            default:
                row.setMagazines((ArrayList<Magazine>) item.getItems(), true, TitleListFragment.TYPE_FEATURED_TITLES);
                break;
        }
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }
    }
}
