/*
 * Carries one issue from the server and through Android parcels, and derives what the reader needs
 * from it. Page and preview image addresses come from ImagePathBuilder, which is handed this issue
 * (and so its inherited Url) with a folder type and a page. Pager positions are mapped to page
 * numbers so that right-to-left issues run backwards. Equality uses Id and Guid and hashing uses
 * Id, so lists and sets match copies of one issue. The price fields start empty and change only
 * through their setters.
 */
package com.dorvavo.magclonerreader.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.util.ImagePathBuilder;
import com.dorvavo.magclonerreader.util.issue.PagePaths;

import java.util.ArrayList;

/**
 * One issue as the server describes it. HumanPrice, PriceMicros and CurrencyLocale are not sent by
 * the server: the store fills them in. Parcel fields are written and read in the same order as
 * they are declared here, the BaseIssueTitle fields first.
 */
public class Issue extends BaseIssueTitle implements Parcelable {

    public int Id;
    public String Guid;
    public String Name;
    public int TitleId;
    public String TitleName;
    public String TitleSynopsis;
    public String IssueSynopsis;
    public int NumberOfPages;
    public boolean IsRtl;
    public boolean IsOwned;
    public boolean IsFree;
    public boolean IsSpecial;
    public boolean IsCustom;
    public boolean IsCustomOnly;
    public boolean IsCustomRetina;
    public boolean HasEPub;
    public String EpubUrl;
    public String CustomBinFileLocation;
    public boolean IsAllowSearch;
    public boolean IsSinglePage;
    public boolean IsForcedLandscape;
    public boolean IsForcedPortrait;
    public int PricingTier;
    public String AmazonSku;
    public String AndroidInAppPurchaseString;
    public int ContentSubCategoryOrder;
    public String ContentSubCategoryName;
    public ArrayList<Integer> PreviewPages;
    public String HumanPrice;
    public long PriceMicros;
    public String CurrencyLocale;

    /**
     * An issue known only by its store sku, as a store receipt names it.
     */
    public Issue(String amazonSku) {
        // Every other field keeps its default: Id 0, Guid and Url null, no pages, all flags false.
        AmazonSku = amazonSku;
    }

    /**
     * Rebuilds an issue from a saved bookmark with just enough to locate its files and name it;
     * Id, page count and every flag stay at their defaults, so getPageNumber returns the position
     * unchanged.
     */
    public Issue(PMBookmarkIssue bookmark) {
        Url = bookmark.issueUrl;
        Guid = bookmark.issueGuid;
        Name = bookmark.issueName;
        TitleGuid = bookmark.titleGuid;
        TitleName = bookmark.titleName;
    }

    public int getId() {
        return Id;
    }

    public String getGuid() {
        return Guid;
    }

    public String getName() {
        return Name;
    }

    public int getTitleId() {
        return TitleId;
    }

    public String getTitleName() {
        return TitleName;
    }

    public String getTitleSynopsis() {
        return TitleSynopsis;
    }

    public String getIssueSynopsis() {
        return IssueSynopsis;
    }

    public String getUrl() {
        return Url;
    }

    public int getNumberOfPages() {
        return NumberOfPages;
    }

    /**
     * Turns a pager position into a page number. A right-to-left issue is laid out from its last
     * page, so position 0 is page NumberOfPages - 1; the mapping is its own inverse, so it also
     * turns a page number back into its position.
     */
    public int getPageNumber(int position) {
        // Example: 10 pages, right-to-left; position 0 gives page 9, position 9 gives page 0, and
        // feeding 9 back in gives position 0 again. Left-to-right returns the position as it is.
        return IsRtl ? NumberOfPages - 1 - position : position;
    }

    public boolean getIsRtl() {
        return IsRtl;
    }

    public boolean isOwned() {
        return IsOwned;
    }

    public boolean isFree() {
        return IsFree;
    }

    public boolean isSpecial() {
        return IsSpecial;
    }

    public boolean isCustom() {
        return IsCustom;
    }

    public boolean isCustomOnly() {
        return IsCustomOnly;
    }

    public boolean isCustomRetina() {
        return IsCustomRetina;
    }

    public boolean getHasEPub() {
        return HasEPub;
    }

    public String getEpubUrl() {
        return EpubUrl;
    }

    public String getCustomBinFileLocation() {
        return CustomBinFileLocation;
    }

    public boolean isAllowSearch() {
        return IsAllowSearch;
    }

    public boolean isSinglePage() {
        return IsSinglePage;
    }

    public boolean isForcedLandscape() {
        return IsForcedLandscape;
    }

    public boolean isForcedPortrait() {
        return IsForcedPortrait;
    }

    public int getPricingTier() {
        return PricingTier;
    }

    public String getAmazonSku() {
        return AmazonSku;
    }

    public String getAndroidInAppPurchaseString() {
        return AndroidInAppPurchaseString;
    }

    public int getContentSubCategoryOrder() {
        return ContentSubCategoryOrder;
    }

    public String getContentSubCategoryName() {
        return ContentSubCategoryName;
    }

    /**
     * The page numbers the store may show before purchase; never null.
     */
    public ArrayList<Integer> getPreviewPages() {
        if (PreviewPages == null) {
            // The new list is stored on the issue, so items a caller adds are kept and are later
            // written to a parcel.
            PreviewPages = new ArrayList<>();
        }
        return PreviewPages;
    }

    /**
     * position indexes the preview list. A custom-only issue has no print pages, so its preview
     * is the custom page at that position.
     */
    public String getPreviewPageUrl(int position, boolean customOnly) {
        if (customOnly) {
            // Here position is used directly as the custom page index instead of being looked up
            // in PreviewPages.
            return ImagePathBuilder.getImagePath(this, PagePaths.FolderType.CUSTOM, position);
        }
        // Example: PreviewPages [0, 3, 7] and position 2 give the low-size image of page 7; a
        // position outside the list throws IndexOutOfBoundsException.
        return getLowPageUrl(getPreviewPages().get(position));
    }

    public String getLowPageUrl(int page) {
        // page is a page number, not a pager position; a position in a right-to-left issue must go
        // through getPageNumber first.
        return ImagePathBuilder.getImagePath(this, PagePaths.FolderType.LOW, page);
    }

    public String getHumanPrice() {
        return HumanPrice;
    }

    public void setHumanPrice(String humanPrice) {
        HumanPrice = humanPrice;
    }

    public long getPriceAmountMicros() {
        return PriceMicros;
    }

    public void setPriceMicros(long priceMicros) {
        PriceMicros = priceMicros;
    }

    public void setCurrencyLocale(String currencyLocale) {
        CurrencyLocale = currencyLocale;
    }

    /**
     * The same issue has the same id and guid, whichever request delivered it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Issue)) return false;
        Issue other = (Issue) o;
        // TextUtils.equals treats two null guids as equal, so when neither issue has a Guid they
        // are compared by Id alone.
        return Id == other.Id && TextUtils.equals(Guid, other.Guid);
    }

    @Override
    public int hashCode() {
        // Id alone is enough: issues that are equal share an Id and so share a hash, while issues
        // with one Id and different guids only collide.
        return Id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with Issue(Parcel): each value is read back by position, not by name,
        // so inserting or reordering a write shifts every later read.
        dest.writeString(TitleGuid);
        dest.writeString(CountryCode);
        dest.writeString(Url);
        dest.writeInt(Id);
        dest.writeString(Guid);
        dest.writeString(Name);
        dest.writeInt(TitleId);
        dest.writeString(TitleName);
        dest.writeString(TitleSynopsis);
        dest.writeString(IssueSynopsis);
        dest.writeInt(NumberOfPages);
        // Twelve flags packed into one array; Issue(Parcel) unpacks them by index 0 to 11 in this
        // order, so adding a flag means changing the array sizes and indices on both sides.
        dest.writeBooleanArray(new boolean[]{IsRtl, IsOwned, IsFree, IsSpecial, IsCustom, IsCustomOnly,
                IsCustomRetina, HasEPub, IsAllowSearch, IsSinglePage, IsForcedLandscape, IsForcedPortrait});
        dest.writeString(EpubUrl);
        dest.writeString(CustomBinFileLocation);
        dest.writeInt(PricingTier);
        dest.writeString(AmazonSku);
        dest.writeString(AndroidInAppPurchaseString);
        dest.writeInt(ContentSubCategoryOrder);
        dest.writeString(ContentSubCategoryName);
        // Written directly, not through getPreviewPages, so a null list is read back as null.
        dest.writeList(PreviewPages);
        // The store-set price fields travel too, so a parcelled issue keeps its price.
        dest.writeString(HumanPrice);
        dest.writeLong(PriceMicros);
        dest.writeString(CurrencyLocale);
    }

    public Issue(Parcel in) {
        TitleGuid = in.readString();
        CountryCode = in.readString();
        Url = in.readString();
        Id = in.readInt();
        Guid = in.readString();
        Name = in.readString();
        TitleId = in.readInt();
        TitleName = in.readString();
        TitleSynopsis = in.readString();
        IssueSynopsis = in.readString();
        NumberOfPages = in.readInt();
        // The length must match the twelve written; readBooleanArray throws a RuntimeException
        // when the parcel's array length differs.
        boolean[] flags = new boolean[12];
        in.readBooleanArray(flags);
        IsRtl = flags[0];
        IsOwned = flags[1];
        IsFree = flags[2];
        IsSpecial = flags[3];
        IsCustom = flags[4];
        IsCustomOnly = flags[5];
        IsCustomRetina = flags[6];
        HasEPub = flags[7];
        IsAllowSearch = flags[8];
        IsSinglePage = flags[9];
        IsForcedLandscape = flags[10];
        IsForcedPortrait = flags[11];
        EpubUrl = in.readString();
        CustomBinFileLocation = in.readString();
        PricingTier = in.readInt();
        AmazonSku = in.readString();
        AndroidInAppPurchaseString = in.readString();
        ContentSubCategoryOrder = in.readInt();
        ContentSubCategoryName = in.readString();
        // Integer's class loader lets readArrayList rebuild the boxed page numbers that writeList
        // wrote.
        PreviewPages = in.readArrayList(Integer.class.getClassLoader());
        HumanPrice = in.readString();
        PriceMicros = in.readLong();
        CurrencyLocale = in.readString();
    }

    public static final Parcelable.Creator<Issue> CREATOR = new Parcelable.Creator<Issue>() {
        @Override
        public Issue createFromParcel(Parcel source) {
            return new Issue(source);
        }

        @Override
        public Issue[] newArray(int size) {
            return new Issue[size];
        }
    };
}
