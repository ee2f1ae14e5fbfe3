/*
 * Parcelable store category holding an id, a name, a list of subcategories and two slug URLs.
 * writeToParcel and the Parcel constructor must keep the same field order. The subcategory list is
 * rebuilt through StoreSubCategory.CREATOR.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StoreCategory implements Parcelable{

    public int Id;
    public String Name;
    public ArrayList<StoreSubCategory> SubCategories;
    private String FullSlugUrl;
    private String CategorySlugUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeTypedList(SubCategories);
        dest.writeString(FullSlugUrl);
        dest.writeString(CategorySlugUrl);
    }

    public StoreCategory(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        // readTypedList fills a list the caller supplies, so an empty one is created before
        // reading.
        SubCategories = new ArrayList<>();
        in.readTypedList(SubCategories, StoreSubCategory.CREATOR);
        FullSlugUrl = in.readString();
        CategorySlugUrl = in.readString();
    }

    public final static Parcelable.Creator<StoreCategory> CREATOR = new Parcelable.Creator<StoreCategory>(){
        @Override
        public StoreCategory createFromParcel(Parcel source) {
            return new StoreCategory(source);
        }

        @Override
        public StoreCategory[] newArray(int size) {
            return new StoreCategory[size];
        }
    };

    /**
     * When FullSlugUrl is null this falls back to the store's base address instead of returning
     * null, so callers always get a parsed Uri.
     */
    public Uri getFullSlugUrl() {
        if(FullSlugUrl != null){
            return Uri.parse(FullSlugUrl);
        }else{
            return Uri.parse("https://www.magstore.example");
        }

    }

    /**
     * Unlike getFullSlugUrl, returns the raw string, which is null if none was parcelled.
     */
    public String getCategorySlugUrl() {
        return CategorySlugUrl;
    }
}
