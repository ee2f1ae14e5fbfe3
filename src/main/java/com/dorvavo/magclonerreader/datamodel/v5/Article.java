/*
 * Lets an article move between Android components as a Parcel. writeToParcel and the Parcel
 * constructor form a pair whose field order must stay the same.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One text-mode article, printed on pages PageFrom to PageTo (1-based, inclusive). Parcel fields
 * are written and read in declaration order.
 */
public class Article implements Parcelable {

    public int PageFrom;
    public int PageTo;
    public String Title;
    public String Body;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PageFrom);
        dest.writeInt(PageTo);
        dest.writeString(Title);
        dest.writeString(Body);
    }

    /**
     * Reads two ints and then two strings, exactly as writeToParcel writes them; any mismatch
     * shifts every later field.
     */
    public Article(Parcel in) {
        PageFrom = in.readInt();
        PageTo = in.readInt();
        Title = in.readString();
        Body = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild articles from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
