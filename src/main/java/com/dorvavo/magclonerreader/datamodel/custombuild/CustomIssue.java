package com.dorvavo.magclonerreader.datamodel.custombuild;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.ArrayList;

/**
 * An issue's custom (tablet) build, read from its magazine.bin: a row of scroll pages, each a
 * column of custom pages. Two custom builds are equal when they belong to the same issue. Parcel
 * fields are written and read in one order.
 */
public class CustomIssue implements Parcelable {

    private Issue issue;
    private boolean landscape;
    private ArrayList<CustomScrollPage> scrollPages;

    public CustomIssue(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public ArrayList<CustomScrollPage> getScrollPages() {
        return scrollPages;
    }

    public void setScrollPages(ArrayList<CustomScrollPage> scrollPages) {
        this.scrollPages = scrollPages;
    }

    /**
     * True when some scroll page holds more than one page, stacked vertically.
     */
    public boolean hasVerticalPages() {
        if (scrollPages != null) {
            for (CustomScrollPage scrollPage : scrollPages) {
                if (scrollPage.getCustomPages().size() > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The number of page images the build needs, over all scroll pages.
     */
    public int getNumDownloadPages() {
        int count = 0;
        if (scrollPages != null) {
            for (CustomScrollPage scrollPage : scrollPages) {
                count += scrollPage.getCustomPages().size();
            }
        }
        return count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomIssue)) return false;
        CustomIssue other = (CustomIssue) o;
        return issue == null ? other.issue == null : issue.equals(other.issue);
    }

    @Override
    public int hashCode() {
        return issue == null ? 0 : issue.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(issue, flags);
        dest.writeByte((byte) (landscape ? 1 : 0));
        dest.writeTypedList(scrollPages);
    }

    public CustomIssue(Parcel in) {
        issue = in.readParcelable(Issue.class.getClassLoader());
        landscape = in.readByte() != 0;
        scrollPages = in.createTypedArrayList(CustomScrollPage.CREATOR);
    }

    public static final Parcelable.Creator<CustomIssue> CREATOR = new Parcelable.Creator<CustomIssue>() {
        @Override
        public CustomIssue createFromParcel(Parcel source) {
            return new CustomIssue(source);
        }

        @Override
        public CustomIssue[] newArray(int size) {
            return new CustomIssue[size];
        }
    };
}
