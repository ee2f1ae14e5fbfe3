/*
 * Carries one article preview between screens as a Parcelable and gives views its fields under
 * several names: the link doubles as id and file path, the headline as title, the body as subtitle
 * and the section name as toolbar title. Equality and hash use the link alone, while ordering uses
 * the headline, so two articles can sort as equal and still be unequal.
 */
package com.dorvavo.epubreader.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An article preview from a section file. The link names the article's file (relative to the
 * ePub's base path) and identifies the article. Adverts are hidden from lists. Parcel fields are
 * written and read in declaration order.
 */
public class EpubArticle implements Parcelable, Comparable<EpubArticle> {

    private String sectionName;
    private boolean advert;
    private String image;
    private String link;
    private String headline;
    private String body;

    public EpubArticle() {
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setAdvert(boolean advert) {
        this.advert = advert;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getId() {
        return link;
    }

    public String getHeadline() {
        // Never null, unlike getTitle(), so compareTo can sort articles that have no headline;
        // they come first because they sort as the empty string.
        return headline == null ? "" : headline;
    }

    public String getTitle() {
        return headline;
    }

    public String getSubtitle() {
        return body;
    }

    public String getToolbarTitle() {
        return sectionName;
    }

    public String getImagePath() {
        return image;
    }

    public String getFilePath() {
        return link;
    }

    /**
     * The article file as a URL, for a base path that ends with a separator.
     */
    public String getUrl(String basePath) {
        return "file://" + basePath + link;
    }

    public boolean isHidden() {
        return advert;
    }

    @Override
    public int compareTo(EpubArticle other) {
        // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
        return getHeadline().compareTo(other.getHeadline());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpubArticle)) return false;
        // TextUtils.equals counts two null links as equal, so all articles without a link match
        // one another, in line with hashCode returning 0 for them.
        return TextUtils.equals(link, ((EpubArticle) o).link);
    }

    @Override
    public int hashCode() {
        return link == null ? 0 : link.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionName);
        // The flag travels as a byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (advert ? 1 : 0));
        dest.writeString(image);
        dest.writeString(link);
        dest.writeString(headline);
        dest.writeString(body);
    }

    public EpubArticle(Parcel in) {
        sectionName = in.readString();
        advert = in.readByte() != 0;
        image = in.readString();
        link = in.readString();
        headline = in.readString();
        body = in.readString();
    }

    public static final Parcelable.Creator<EpubArticle> CREATOR = new Parcelable.Creator<EpubArticle>() {
        @Override
        public EpubArticle createFromParcel(Parcel source) {
            return new EpubArticle(source);
        }

        @Override
        public EpubArticle[] newArray(int size) {
            return new EpubArticle[size];
        }
    };
}
