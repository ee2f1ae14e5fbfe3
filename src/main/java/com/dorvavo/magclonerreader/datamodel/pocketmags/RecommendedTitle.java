/*
 * Extends Magazine with one extra string, ReferredName, which is carried through parcels after the
 * fields the parent writes.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.Magazine;

public class RecommendedTitle extends Magazine{

    public String ReferredName;

    public static final Parcelable.Creator<RecommendedTitle> CREATOR = new Parcelable.Creator<RecommendedTitle>() {
        public RecommendedTitle createFromParcel(Parcel in) {
            return new RecommendedTitle(in);
        }

        public RecommendedTitle[] newArray(int size) {
            return new RecommendedTitle[size];
        }
    };

    /**
     * Reads the parent's fields first and then ReferredName, matching writeToParcel's order. If
     * the order differed on either side, the string would be misread.
     */
    public RecommendedTitle(Parcel in) {
        super(in);
        ReferredName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        super.writeToParcel(dest, arg1);
        dest.writeString(ReferredName);
    }
}
