/*
 * Plain record of a bookmarked issue and its title, with viewType also readable through
 * getViewType.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

public class PMBookmarkIssue {

    public String issueUrl;
    public String issueGuid;
    public String issueName;
    public String titleGuid;
    public String titleName;
    public int viewType;

    public int getViewType() {
        return viewType;
    }

}
