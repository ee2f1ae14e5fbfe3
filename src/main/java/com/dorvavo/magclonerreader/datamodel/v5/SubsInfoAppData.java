/*
 * Holds one subscription offer and moves it through a Parcel. The server's fields fill most of it,
 * and the setters then add the store's price text, micros amount and currency code. writeToParcel
 * and the Parcel constructor must keep the same field order, with the two flags packed into one
 * boolean array.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subscription offer. HumanPrice, PriceMicros and PriceCurrencyCode come from the store, not
 * the server. Parcel fields are written and read in one order.
 */
public class SubsInfoAppData implements Parcelable {

    public int SubscriptionId;
    public String Name;
    public String InAppPurchaseString;
    public boolean IsAutorenewable;
    public int NumberOfMonths;
    public int NumberOfIssues;
    public boolean HasFreeTrial;
    public int TrialLengthDays;
    public String CurrencySymbol;
    public String HumanPrice;
    /**
     * Price in millionths of the currency unit, so 4.99 is stored as 4990000.
     */
    public long PriceMicros;
    public String PriceCurrencyCode;

    public int getSubscriptionId() {
        return SubscriptionId;
    }

    /**
     * The offer's label as the server words it, e.g. "12 months".
     */
    public String getName(Context context) {
        return Name;
    }

    public String getInAppPurchaseString() {
        return InAppPurchaseString;
    }

    public boolean isAutorenewable() {
        return IsAutorenewable;
    }

    public int getNumberOfMonths() {
        return NumberOfMonths;
    }

    public int getNumberOfIssues() {
        return NumberOfIssues;
    }

    public boolean hasFreeTrial() {
        return HasFreeTrial;
    }

    public int getTrialLengthDays() {
        return TrialLengthDays;
    }

    public String getCurrencySymbol() {
        return CurrencySymbol;
    }

    public String getHumanPrice() {
        return HumanPrice;
    }

    /**
     * Stays null until the store's formatted price is set; the Parcel carries it either way.
     */
    public void setHumanPrice(String humanPrice) {
        HumanPrice = humanPrice;
    }

    public long getPriceAmountMicros() {
        return PriceMicros;
    }

    public void setPriceMicros(long priceMicros) {
        PriceMicros = priceMicros;
    }

    public String getPriceCurrencyCode() {
        return PriceCurrencyCode;
    }

    /**
     * The store gives the ISO currency code of the price.
     */
    public void setCurrencyLocale(String currencyCode) {
        PriceCurrencyCode = currencyCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(SubscriptionId);
        dest.writeString(Name);
        dest.writeString(InAppPurchaseString);
        // Both flags go out as one two-element array. readBooleanArray fails unless the reader's
        // array has the same length.
        dest.writeBooleanArray(new boolean[]{IsAutorenewable, HasFreeTrial});
        dest.writeInt(NumberOfMonths);
        dest.writeInt(NumberOfIssues);
        dest.writeInt(TrialLengthDays);
        dest.writeString(CurrencySymbol);
        dest.writeString(HumanPrice);
        dest.writeLong(PriceMicros);
        dest.writeString(PriceCurrencyCode);
    }

    /**
     * Reads in writeToParcel's order: id, name, product string, flags, three ints, symbol, price
     * text, micros, currency code.
     */
    public SubsInfoAppData(Parcel in) {
        SubscriptionId = in.readInt();
        Name = in.readString();
        InAppPurchaseString = in.readString();
        // Sized to match the array written. Index 0 is IsAutorenewable and index 1 is
        // HasFreeTrial, the order they were packed in.
        boolean[] flags = new boolean[2];
        in.readBooleanArray(flags);
        IsAutorenewable = flags[0];
        HasFreeTrial = flags[1];
        NumberOfMonths = in.readInt();
        NumberOfIssues = in.readInt();
        TrialLengthDays = in.readInt();
        CurrencySymbol = in.readString();
        HumanPrice = in.readString();
        PriceMicros = in.readLong();
        PriceCurrencyCode = in.readString();
    }

    public static final Parcelable.Creator<SubsInfoAppData> CREATOR = new Parcelable.Creator<SubsInfoAppData>() {
        @Override
        public SubsInfoAppData createFromParcel(Parcel source) {
            return new SubsInfoAppData(source);
        }

        @Override
        public SubsInfoAppData[] newArray(int size) {
            return new SubsInfoAppData[size];
        }
    };
}
