package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.ArrayList;

/**
 * The pages, across a title's issues, whose text matches a search.
 */
public class SearchTitleResults extends BaseJsonResponse {

    public ArrayList<IssueHit> value;

    public static class IssueHit {
        public Issue Issue;
        public int PageNumber;
        public String Text;
    }
}
