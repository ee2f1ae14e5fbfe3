/*
 * Describes one interactive area of a page and carries it through parcels. Server pickers arrive
 * with their fields set from JSON, while ePub links are built here from a map page, an article
 * file and a coordinate string. Both lists and Settings are created on first access and kept, so
 * their getters never return null. Hot spot visibility is held per picker, changed through
 * setHotSpotVisible, and parcelled with the rest, so a shown hot spot stays shown after a round
 * trip.
 */
package com.dorvavo.magclonerreader.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;

import java.util.ArrayList;
import java.util.List;

/**
 * An interactive area on a page (link, gallery, video, hot spot...). X, Y, Width and Height place
 * it on its page as fractions of the page size. A hot spot (IsHotSpot) stays hidden until an
 * activator (PickerElementId naming it) or a multi hot spot (ListOverlayItems) shows it; a close
 * button names its opener in OverlayParentId. Parcel fields are written and read in one order.
 */
public class Picker implements Parcelable {

    public int Id;
    public String Name;
    public int PageNumber;
    public Type PickerType;
    public String Hyperlink;
    public float X;
    public float Y;
    public float Width;
    public float Height;
    public String TextMessageNumber;
    public String TextMessageText;
    public boolean IsHotSpot;
    public int PickerElementId;
    public int OverlayParentId;
    public ArrayList<Integer> ListOverlayItems;
    public ArrayList<IssueGalleryImage> ListIssueGalleryImageAppData;
    public Settings Settings;
    /**
     * Set in code only by setHotSpotVisible and the parcel constructor; it starts false, so a new
     * picker's hot spot begins hidden.
     */
    private boolean hotSpotVisible;
    /**
     * Set in code only by the ePub and parcel constructors.
     */
    private String epubArticleFileName;

    /**
     * A link from a replica map page (counted from 0) to an ePub article; the coordinates are the
     * area's "x,y,width,height" as fractions of the page.
     */
    public Picker(int page, String epubArticleFileName, String coordinates) {
        // Stored one higher than the page passed: map page 0 becomes PageNumber 1.
        PageNumber = page + 1;
        this.epubArticleFileName = epubArticleFileName;
        // Example: "0.1,0.2,0.5,0.25" gives X 0.1, Y 0.2, Width 0.5, Height 0.25. Fewer than four
        // parts throws ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException,
        // and parts after the fourth are ignored.
        String[] area = coordinates.split(",");
        X = Float.parseFloat(area[0]);
        Y = Float.parseFloat(area[1]);
        Width = Float.parseFloat(area[2]);
        Height = Float.parseFloat(area[3]);
        // Id stays 0 and every list, link and setting is left unset; the lazy getters fill the
        // lists and Settings on demand.
        PickerType = Type.EPUB;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public Type getType() {
        return PickerType;
    }

    public String getHyperlink() {
        return Hyperlink;
    }

    public String getTextMessageNumber() {
        return TextMessageNumber;
    }

    public String getTextMessageText() {
        return TextMessageText;
    }

    public boolean isHotSpot() {
        return IsHotSpot;
    }

    public boolean isHotSpotVisible() {
        return hotSpotVisible;
    }

    public void setHotSpotVisible(boolean visible) {
        hotSpotVisible = visible;
    }

    public int getPickerElementId() {
        return PickerElementId;
    }

    public int getOverlayParentId() {
        return OverlayParentId;
    }

    public List<Integer> getListOverlayItems() {
        if (ListOverlayItems == null) {
            // Kept on the picker, so later calls return this same list and writeToParcel writes
            // it.
            ListOverlayItems = new ArrayList<>();
        }
        return ListOverlayItems;
    }

    public ArrayList<IssueGalleryImage> getListIssueGalleryImageAppData() {
        if (ListIssueGalleryImageAppData == null) {
            ListIssueGalleryImageAppData = new ArrayList<>();
        }
        return ListIssueGalleryImageAppData;
    }

    public String getEpubArticleFileName() {
        return epubArticleFileName;
    }

    /**
     * Never null: a picker sent without settings has all of them off.
     */
    public Settings getSettings() {
        if (Settings == null) {
            // Stored, so later changes to the returned Settings stick and are what writeToParcel
            // packs.
            Settings = new Settings();
        }
        return Settings;
    }

    /**
     * Sent by the server as "PickerType", the constant's name, e.g. "GALLERY".
     */
    public enum Type {
        /**
         * writeToParcel and Picker(Parcel) pass the constant's name, not its ordinal, so adding or
         * reordering constants keeps parcels readable, while renaming one stops a name written
         * earlier from being read.
         */
        AUDIO, VIDEO, GALLERY, URL, PAGE_JUMP, PHONE, EMAIL, WEB_VIEW, EMBEDDED_HTML, TEXT_MESSAGE,
        EPUB, HOT_SPOT, MULTI_HOT_SPOT, CLOSE_BUTTON;

        public boolean isAudio() { return this == AUDIO; }
        public boolean isVideo() { return this == VIDEO; }
        public boolean isGallery() { return this == GALLERY; }
        public boolean isUrl() { return this == URL; }
        public boolean isPageJump() { return this == PAGE_JUMP; }
        public boolean isPhone() { return this == PHONE; }
        public boolean isEmail() { return this == EMAIL; }
        public boolean isWebView() { return this == WEB_VIEW; }
        public boolean isEmbeddedHtml() { return this == EMBEDDED_HTML; }
        public boolean isTextMessage() { return this == TEXT_MESSAGE; }
        public boolean isEpub() { return this == EPUB; }
        public boolean isHotSpot() { return this == HOT_SPOT; }
        public boolean isMultiHotSpot() { return this == MULTI_HOT_SPOT; }
        public boolean isCloseButton() { return this == CLOSE_BUTTON; }

        /**
         * Both kinds of hot spot button open hot spots.
         */
        public boolean IsHotSpotActivator() { return this == HOT_SPOT || this == MULTI_HOT_SPOT; }
    }

    /**
     * All three switches default to false, which is the state getSettings supplies when the server
     * sent none.
     */
    public static class Settings {
        public boolean NonExpandable;
        public boolean TextMessageIncludePage;
        public boolean FullScreenHotSpot;

        public boolean isNonExpandable() { return NonExpandable; }
        public boolean textMessageIncludePage() { return TextMessageIncludePage; }
        public boolean isFullScreenHotSpot() { return FullScreenHotSpot; }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Goes through getSettings so that a picker without Settings still writes three false
        // flags; as a side effect the picker gains a Settings object.
        Settings settings = getSettings();
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeInt(PageNumber);
        // A null type is written as a null string and read back as null; any other constant
        // travels as its name.
        dest.writeString(PickerType == null ? null : PickerType.name());
        dest.writeString(Hyperlink);
        // The area is packed as four floats in X, Y, Width, Height order and unpacked by index in
        // Picker(Parcel).
        dest.writeFloatArray(new float[]{X, Y, Width, Height});
        dest.writeString(TextMessageNumber);
        dest.writeString(TextMessageText);
        // Five flags: the two hot spot states, then the three settings; Picker(Parcel) reads them
        // at indices 0 to 4 in this order.
        dest.writeBooleanArray(new boolean[]{IsHotSpot, hotSpotVisible, settings.NonExpandable,
                settings.TextMessageIncludePage, settings.FullScreenHotSpot});
        dest.writeInt(PickerElementId);
        dest.writeInt(OverlayParentId);
        // Both lists are written as they are held, so a null list reads back as null until its
        // getter fills it.
        dest.writeList(ListOverlayItems);
        dest.writeTypedList(ListIssueGalleryImageAppData);
        dest.writeString(epubArticleFileName);
    }

    public Picker(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        PageNumber = in.readInt();
        String type = in.readString();
        // valueOf throws IllegalArgumentException for a name with no matching constant.
        PickerType = type == null ? null : Type.valueOf(type);
        Hyperlink = in.readString();
        float[] area = new float[4];
        in.readFloatArray(area);
        X = area[0];
        Y = area[1];
        Width = area[2];
        Height = area[3];
        TextMessageNumber = in.readString();
        TextMessageText = in.readString();
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        IsHotSpot = flags[0];
        hotSpotVisible = flags[1];
        // Always a fresh Settings, so a picker read from a parcel never has null settings.
        Settings = new Settings();
        Settings.NonExpandable = flags[2];
        Settings.TextMessageIncludePage = flags[3];
        Settings.FullScreenHotSpot = flags[4];
        PickerElementId = in.readInt();
        OverlayParentId = in.readInt();
        ListOverlayItems = in.readArrayList(Integer.class.getClassLoader());
        ListIssueGalleryImageAppData = in.createTypedArrayList(IssueGalleryImage.CREATOR);
        epubArticleFileName = in.readString();
    }

    public static final Parcelable.Creator<Picker> CREATOR = new Parcelable.Creator<Picker>() {
        @Override
        public Picker createFromParcel(Parcel source) {
            return new Picker(source);
        }

        @Override
        public Picker[] newArray(int size) {
            return new Picker[size];
        }
    };
}
