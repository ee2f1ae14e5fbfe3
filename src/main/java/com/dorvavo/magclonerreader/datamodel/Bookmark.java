/*
 * Records one saved page of an issue, with the guids of both the title and the issue.
 */
package com.dorvavo.magclonerreader.datamodel;

public class Bookmark {

    public String titleGuid;
    public String issueGuid;
    public int page;

    public Bookmark(String titleGuid, String issueGuid, int page) {
        this.titleGuid = titleGuid;
        this.issueGuid = issueGuid;
        this.page = page;
    }
}
