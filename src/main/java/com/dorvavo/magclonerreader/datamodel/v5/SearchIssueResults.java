package com.dorvavo.magclonerreader.datamodel.v5;

import java.util.ArrayList;

/**
 * The pages of one issue whose text matches a search.
 */
public class SearchIssueResults extends BaseJsonResponse {

    public ArrayList<PageHit> value;

    public static class PageHit {
        public int PageNumber;
        public String Text;
    }
}
