/*
 * Lets a gallery image move between Android components as a Parcel. The URL string is written
 * before the picker list, and the Parcel constructor reads them back in that same order.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.Picker;

import java.util.ArrayList;

/**
 * One image of a gallery picker: OriginalPath is its URL; an image may carry pickers of its own.
 */
public class IssueGalleryImage implements Parcelable {

    public String OriginalPath;
    /**
     * Rebuilt with Picker.CREATOR, so each item must itself be a Parcelable Picker.
     */
    public ArrayList<Picker> ListGalleryPickerItems;

    public String getOriginalPath() {
        return OriginalPath;
    }

    public ArrayList<Picker> getListGalleryPickerItems() {
        return ListGalleryPickerItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OriginalPath);
        dest.writeTypedList(ListGalleryPickerItems);
    }

    /**
     * writeTypedList marks a null list, and createTypedArrayList turns that mark back into null.
     * An image without pickers therefore stays null after the trip rather than becoming empty.
     */
    public IssueGalleryImage(Parcel in) {
        OriginalPath = in.readString();
        ListGalleryPickerItems = in.createTypedArrayList(Picker.CREATOR);
    }

    public static final Parcelable.Creator<IssueGalleryImage> CREATOR = new Parcelable.Creator<IssueGalleryImage>() {
        @Override
        public IssueGalleryImage createFromParcel(Parcel source) {
            return new IssueGalleryImage(source);
        }

        @Override
        public IssueGalleryImage[] newArray(int size) {
            return new IssueGalleryImage[size];
        }
    };
}
