package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Issue;

/**
 * The issue a purchase, claim or credit made the user's.
 */
public class PurchaseIssueResponse extends BaseJsonResponse {

    public Issue value;

    public Issue getIssue() {
        return value;
    }
}
