package com.dorvavo.magclonerreader.datamodel.custombuild;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One position of the custom reader: the pages stacked in it and how they move, the scroll type
 * of its "pages" line in magazine.bin (1 jumps from page to page instead of scrolling freely).
 */
public class CustomScrollPage implements Parcelable {

    private static final int SCROLL_TYPE_JUMP = 1;

    private int scrollType;
    private ArrayList<CustomPage> customPages = new ArrayList<>();

    public CustomScrollPage() {
    }

    public void setScrollType(int scrollType) {
        this.scrollType = scrollType;
    }

    public boolean getIsJump() {
        return scrollType == SCROLL_TYPE_JUMP;
    }

    public ArrayList<CustomPage> getCustomPages() {
        return customPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scrollType);
        dest.writeTypedList(customPages);
    }

    public CustomScrollPage(Parcel in) {
        scrollType = in.readInt();
        customPages = in.createTypedArrayList(CustomPage.CREATOR);
    }

    public static final Parcelable.Creator<CustomScrollPage> CREATOR = new Parcelable.Creator<CustomScrollPage>() {
        @Override
        public CustomScrollPage createFromParcel(Parcel source) {
            return new CustomScrollPage(source);
        }

        @Override
        public CustomScrollPage[] newArray(int size) {
            return new CustomScrollPage[size];
        }
    };
}
