/*
 * Carries a page number and its picker list across a Parcel. The number is written before the
 * list, and the Parcel constructor reads them back in that same order. CustomScrollPage keeps
 * lists of these.
 */
package com.dorvavo.magclonerreader.datamodel.custombuild;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.Picker;

import java.util.ArrayList;

/**
 * One page image of a custom build and the pickers on it.
 */
public class CustomPage implements Parcelable {

    private int page;
    /**
     * getPicker returns this list itself, so adding to the returned list changes the page. The
     * Parcel constructor replaces it with the list it rebuilds.
     */
    private ArrayList<Picker> picker = new ArrayList<>();

    public CustomPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public ArrayList<Picker> getPicker() {
        return picker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page);
        dest.writeTypedList(picker);
    }

    /**
     * Reads the int and then the typed list, mirroring writeToParcel; swapping the two would
     * misread every later byte.
     */
    public CustomPage(Parcel in) {
        page = in.readInt();
        picker = in.createTypedArrayList(Picker.CREATOR);
    }

    public static final Parcelable.Creator<CustomPage> CREATOR = new Parcelable.Creator<CustomPage>() {
        @Override
        public CustomPage createFromParcel(Parcel source) {
            return new CustomPage(source);
        }

        @Override
        public CustomPage[] newArray(int size) {
            return new CustomPage[size];
        }
    };
}
