/*
 * Groups the articles of one section file under the section's name; articles keep the order in
 * which addArticle was called, and the whole section can be passed in a Parcel.
 */
package com.dorvavo.epubreader.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Section implements Parcelable {

    private String name;
    private ArrayList<EpubArticle> articles = new ArrayList<>();

    public Section() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addArticle(EpubArticle article) {
        articles.add(article);
    }

    public ArrayList<EpubArticle> getArticles() {
        // Returns the live list, so changes made by a caller change the section itself.
        return articles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(articles);
    }

    public Section(Parcel in) {
        name = in.readString();
        // The list read from the Parcel replaces the empty list the field starts with.
        articles = in.createTypedArrayList(EpubArticle.CREATOR);
    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            return new Section(source);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
