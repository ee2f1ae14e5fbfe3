package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorvavo.magclonerbase.pm.home.PmHomeCallbacks;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.util.IssueStorage;

import java.util.ArrayList;

/**
 * The row of the user's latest issues on the store home, each card with a bar showing the
 * download of that issue.
 */
public class LatestIssuesView extends IssueListView {

    /**
     * Gives the download service, or null while it is not running.
     */
    public interface DownloadServiceProvider {
        IssueDownloadService2 getDownloadService();
    }

    private final DownloadServiceProvider serviceProvider;
    private ArrayList<Issue> issues = new ArrayList<>();

    public LatestIssuesView(Context context, PmHomeCallbacks callbacks, DownloadServiceProvider serviceProvider) {
        super(context, callbacks);
        this.serviceProvider = serviceProvider;
    }

    @Override
    public void setIssues(ArrayList<Issue> issues, boolean showMore, int type,
                          boolean removeOwned, boolean removeDuplicates, boolean showRanking) {
        super.setIssues(issues, showMore, type, removeOwned, removeDuplicates, showRanking);
        this.issues = issues;
        for (Issue issue : issues) {
            onProgress(issue.getId());
        }
    }

    /**
     * Each card gets its download bar below it.
     */
    @Override
    protected void addCard(View card) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.addView(card);
        ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setVisibility(GONE);
        cell.addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addCard(cell);
    }

    /**
     * Shows the download of the issue: the bar is up while the issue downloads or is part done.
     */
    public void onProgress(int issueId) {
        for (int i = 0; i < issues.size() && i < itemsContainer.getChildCount(); i++) {
            Issue issue = issues.get(i);
            if (issue.getId() == issueId) {
                ProgressBar bar = (ProgressBar) ((ViewGroup) itemsContainer.getChildAt(i)).getChildAt(1);
                int percent = IssueStorage.getDownloadPercent(getContext(), issue);
                IssueDownloadService2 service = serviceProvider != null ? serviceProvider.getDownloadService() : null;
                boolean downloading = service != null && service.getIssueDownloader().isDownloading(issue);
                bar.setProgress(percent);
                bar.setVisibility(downloading || (percent > 0 && percent < 100) ? VISIBLE : GONE);
                return;
            }
        }
    }
}
