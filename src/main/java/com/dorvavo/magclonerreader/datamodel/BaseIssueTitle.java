package com.dorvavo.magclonerreader.datamodel;

import com.dorvavo.magclonerreader.util.ImagePathBuilder;
import com.dorvavo.magclonerreader.util.issue.PagePaths;

/**
 * What an issue and a title share. Url is the root under which the server keeps the page images
 * of the issue (for a title: of its latest issue); a cover is page 0 of a size folder.
 */
public class BaseIssueTitle {

    public String TitleGuid;
    public String CountryCode;
    public String Url;

    public String getTitleGuid() {
        return TitleGuid;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public String getBaseUrl() {
        return Url;
    }

    public String getLowCoverUrl() {
        return ImagePathBuilder.getBasePath(this, PagePaths.FolderType.LOW);
    }

    public String getMidCoverUrl() {
        return ImagePathBuilder.getBasePath(this, PagePaths.FolderType.MID);
    }

    public String getExtraLowCoverUrl() {
        return ImagePathBuilder.getBasePath(this, PagePaths.FolderType.EXTRALOW);
    }
}
