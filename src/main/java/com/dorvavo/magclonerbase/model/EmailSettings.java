package com.dorvavo.magclonerbase.model;

/**
 * A user's email choices for one title: news from the title (OptIn) and from its partners.
 */
public class EmailSettings {

    public String TitleGuid;
    public String TitleName;
    public boolean OptIn;
    public boolean PartnerOptIn;

    public String getTitleGuid() {
        return TitleGuid;
    }

    public boolean getOptIn() {
        return OptIn;
    }

    public boolean getPartnerOptIn() {
        return PartnerOptIn;
    }
}
