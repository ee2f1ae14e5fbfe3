/*
 * Plain record describing one publisher title: its id and guids, name, synopsis, language,
 * country, thumbnail and store links.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

public class PublisherTitlesInfo {

    public int TitleId;
    public String LanguageCode;
    public String ClientName;
    public String TitleGuid;
    public String TitleName;
    public String TitleSynopsis;
    public String CountryCode;
    public String ThumbnailUrl;
    public String ClientGuid;
    public String AndroidLink;
    public String AmazonLink;
}
