package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;

/**
 * The other titles of a title's publisher; each row has the PublisherTitlesInfo fields, read as a
 * Magazine.
 */
public class GetPublisherTitles extends BaseJsonResponse {

    public PublisherTitles value;

    public static class PublisherTitles {
        public ArrayList<Magazine> PublisherTitlesInfo;
    }
}
