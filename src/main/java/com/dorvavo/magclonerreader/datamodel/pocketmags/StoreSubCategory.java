/*
 * Parcelable store subcategory with an id, name and slug URL. StoreCategory uses its CREATOR to
 * rebuild its subcategory list.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreSubCategory implements Parcelable{

    public int Id;
    public String Name;
    private String FullSlugUrl;

    /**
     * Returns the stored string as is, possibly null, with no fallback like StoreCategory's.
     */
    public String getFullSlugUrl() {
        return FullSlugUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(FullSlugUrl);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: int, then name, then slug URL.
     */
    public StoreSubCategory(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        FullSlugUrl = in.readString();
    }

    public final static Parcelable.Creator<StoreSubCategory> CREATOR = new Parcelable.Creator<StoreSubCategory>(){
        @Override
        public StoreSubCategory createFromParcel(Parcel source) {
            return new StoreSubCategory(source);
        }

        @Override
        public StoreSubCategory[] newArray(int size) {
            return new StoreSubCategory[size];
        }
    };
}
