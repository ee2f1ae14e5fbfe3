/*
 * Holds one article's file name and its area strings on a page, and carries them in a Parcel so
 * the replica map can be passed between components.
 */
package com.dorvavo.epubreader.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The areas of a page that belong to one article file; coordinates may be null.
 */
public class MapArticle implements Parcelable {

    private String fileName;
    private ArrayList<String> coordinates;

    public MapArticle(String fileName, ArrayList<String> coordinates) {
        this.fileName = fileName;
        this.coordinates = coordinates;
    }

    public String getFileName() {
        return fileName;
    }

    public ArrayList<String> getCoordinates() {
        return coordinates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        // A null coordinates list is written with a null marker, and createStringArrayList reads
        // it back as null, so a missing list stays null after the round trip.
        dest.writeStringList(coordinates);
    }

    public MapArticle(Parcel in) {
        fileName = in.readString();
        coordinates = in.createStringArrayList();
    }

    public static final Parcelable.Creator<MapArticle> CREATOR = new Parcelable.Creator<MapArticle>() {
        @Override
        public MapArticle createFromParcel(Parcel source) {
            return new MapArticle(source);
        }

        @Override
        public MapArticle[] newArray(int size) {
            return new MapArticle[size];
        }
    };
}
