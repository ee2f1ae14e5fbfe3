/*
 * Carries one title through the library. It is filled from server JSON, built by hand from listing
 * fields, derived from one of its issues, or rebuilt from a parcel. Cover addresses come from the
 * inherited getters, which work from Url, so a title built from an issue shows that issue's
 * covers. Titles sort by name, and the store link is chosen per store.
 */
package com.dorvavo.magclonerreader.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One title. The JSON names follow the publisher title rows (v5/PublisherTitlesInfo). Parcel
 * fields are written and read in declaration order, the BaseIssueTitle fields first; subclasses
 * append theirs after them.
 */
public class Magazine extends BaseIssueTitle implements Parcelable, Comparable<Magazine> {

    public int TitleId;
    public String TitleName;
    public String TitleSynopsis;
    public String LanguageCode;
    public String AndroidLink;
    public String AmazonLink;
    public String BasicSubInAppString;
    public ArrayList<GetSubscriptions.GetSubscriptionsValue> ListActiveSubscriptionInfoAppData;

    public Magazine(String titleGuid, String titleName, String titleSynopsis, String countryCode,
                    int titleId, String languageCode, String url, String androidLink,
                    String amazonLink, String basicSubInAppString) {
        TitleGuid = titleGuid;
        TitleName = titleName;
        TitleSynopsis = titleSynopsis;
        CountryCode = countryCode;
        TitleId = titleId;
        LanguageCode = languageCode;
        Url = url;
        AndroidLink = androidLink;
        AmazonLink = amazonLink;
        BasicSubInAppString = basicSubInAppString;
    }

    /**
     * The title an issue belongs to, with the issue's files standing for its cover.
     */
    public Magazine(Issue issue) {
        // Only the fields an issue also carries are copied; LanguageCode, both app links,
        // BasicSubInAppString and the subscription list stay null.
        TitleGuid = issue.getTitleGuid();
        TitleName = issue.getTitleName();
        TitleSynopsis = issue.getTitleSynopsis();
        CountryCode = issue.getCountryCode();
        TitleId = issue.getTitleId();
        Url = issue.getUrl();
    }

    public int getTitleId() {
        return TitleId;
    }

    public String getName() {
        return TitleName;
    }

    public String getTitleSynopsis() {
        return TitleSynopsis;
    }

    public String getBasicSubInAppString() {
        return BasicSubInAppString;
    }

    public String getAppLink(boolean isAmazon) {
        // Either link may be null, for example on a title built from an Issue.
        return isAmazon ? AmazonLink : AndroidLink;
    }

    /**
     * Null when the server sent no subscription state for this title.
     */
    public ArrayList<GetSubscriptions.GetSubscriptionsValue> getListActiveSubscriptionInfoAppData() {
        return ListActiveSubscriptionInfoAppData;
    }

    /**
     * Alphabetical by name, ignoring case; a title without a name sorts first.
     */
    @Override
    public int compareTo(Magazine other) {
        // Example: "zoo" against "Apple" gives a positive result, a null name against "Apple" a
        // negative one, and "abc" against "ABC" gives 0.
        String name = TitleName == null ? "" : TitleName;
        String otherName = other.TitleName == null ? "" : other.TitleName;
        return name.compareToIgnoreCase(otherName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each read in Magazine(Parcel) takes the value at the same position, so this order and
        // that constructor must change together.
        dest.writeString(TitleGuid);
        dest.writeString(CountryCode);
        dest.writeString(Url);
        dest.writeInt(TitleId);
        dest.writeString(TitleName);
        dest.writeString(TitleSynopsis);
        dest.writeString(LanguageCode);
        dest.writeString(AndroidLink);
        dest.writeString(AmazonLink);
        dest.writeString(BasicSubInAppString);
        // Each subscription value writes itself with its own writeToParcel; a null list is written
        // as a null marker and read back as null.
        dest.writeTypedList(ListActiveSubscriptionInfoAppData);
    }

    public Magazine(Parcel in) {
        TitleGuid = in.readString();
        CountryCode = in.readString();
        Url = in.readString();
        TitleId = in.readInt();
        TitleName = in.readString();
        TitleSynopsis = in.readString();
        LanguageCode = in.readString();
        AndroidLink = in.readString();
        AmazonLink = in.readString();
        BasicSubInAppString = in.readString();
        // The element CREATOR must be GetSubscriptionsValue's, to pair with the typed list written
        // last.
        ListActiveSubscriptionInfoAppData = in.createTypedArrayList(GetSubscriptions.GetSubscriptionsValue.CREATOR);
    }

    public static final Parcelable.Creator<Magazine> CREATOR = new Parcelable.Creator<Magazine>() {
        @Override
        public Magazine createFromParcel(Parcel source) {
            return new Magazine(source);
        }

        @Override
        public Magazine[] newArray(int size) {
            return new Magazine[size];
        }
    };
}
