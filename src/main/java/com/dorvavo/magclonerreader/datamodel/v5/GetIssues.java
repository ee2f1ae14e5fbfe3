package com.dorvavo.magclonerreader.datamodel.v5;

import android.net.Uri;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;

/**
 * The issues of one title, with the title's store settings.
 */
public class GetIssues extends BaseJsonResponse {

    public TitleIssues value;

    /**
     * The issues, each completed with the title data the server left out of it (guid, id, name,
     * synopsis, country) from the title they were asked for. Null when there are none.
     */
    public ArrayList<Issue> getIssuesArray(Magazine magazine) {
        if (value == null || value.Issues == null) {
            return null;
        }
        if (magazine != null) {
            for (Issue issue : value.Issues) {
                if (issue.TitleGuid == null) issue.TitleGuid = magazine.getTitleGuid();
                if (issue.TitleId == 0) issue.TitleId = magazine.getTitleId();
                if (issue.TitleName == null) issue.TitleName = magazine.getName();
                if (issue.TitleSynopsis == null) issue.TitleSynopsis = magazine.getTitleSynopsis();
                if (issue.CountryCode == null) issue.CountryCode = magazine.getCountryCode();
            }
        }
        return value.Issues;
    }

    public static class TitleIssues {
        public boolean TitleAllowSearch;
        public String FullSlugURL;
        public ArrayList<Issue> Issues;

        /**
         * The title's store page, or null when the server sent none.
         */
        public Uri getFullSlugURL() {
            return FullSlugURL == null ? null : Uri.parse(FullSlugURL);
        }
    }
}
