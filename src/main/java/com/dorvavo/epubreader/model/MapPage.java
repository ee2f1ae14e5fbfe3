/*
 * Pairs a page number with the article areas printed on that page and makes the pair Parcelable,
 * so EPub can look up pages by number or by article file.
 */
package com.dorvavo.epubreader.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A printed page (0-based) of the replica map and the article areas on it; the list is null for a
 * page without any.
 */
public class MapPage implements Parcelable {

    private int pageNumber;
    private ArrayList<MapArticle> mapArticles;

    public MapPage(int pageNumber, ArrayList<MapArticle> mapArticles) {
        this.pageNumber = pageNumber;
        this.mapArticles = mapArticles;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public ArrayList<MapArticle> getMapArticles() {
        return mapArticles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNumber);
        // A null list is written as a null marker and createTypedArrayList below returns null for
        // it, so a page without articles still reads back with a null list that callers must
        // check.
        dest.writeTypedList(mapArticles);
    }

    public MapPage(Parcel in) {
        pageNumber = in.readInt();
        mapArticles = in.createTypedArrayList(MapArticle.CREATOR);
    }

    public static final Parcelable.Creator<MapPage> CREATOR = new Parcelable.Creator<MapPage>() {
        @Override
        public MapPage createFromParcel(Parcel source) {
            return new MapPage(source);
        }

        @Override
        public MapPage[] newArray(int size) {
            return new MapPage[size];
        }
    };
}
