package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.util.IssueStorage;

/**
 * The download pin on a cover: it shows how much of an owned issue is on the device, and hides
 * itself while nothing is.
 */
public class IssuePinProgress extends PinProgressButton {

    public IssuePinProgress(Context context) {
        super(context);
    }

    public IssuePinProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIssue(Issue issue) {
        setIssue(issue, null);
    }

    /**
     * With a custom issue, its downloaded pages are shown rather than the print pages.
     */
    public void setIssue(Issue issue, CustomIssue customIssue) {
        int percent = 0;
        if (issue != null && issue.isOwned()) {
            percent = customIssue != null
                    ? IssueStorage.getCustomDownloadPercent(getContext(), customIssue)
                    : IssueStorage.getDownloadPercent(getContext(), issue);
        }
        setProgress(percent);
        setChecked(percent >= 100);
        setVisibility(percent > 0 ? VISIBLE : GONE);
    }

    public void setColour(int colour) {
        setProgressColour(colour);
    }
}
