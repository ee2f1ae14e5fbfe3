/*
 * Describes one page to download: its page number, the owning issue or custom issue, the pickers
 * on that page and a retina flag. Equality considers the page number alone.
 */
package com.dorvavo.magclonerreader.downloaders.pages;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;

import java.util.ArrayList;

public class PageDownloadItem
{
    public Issue issue;
    public CustomIssue customIssue;
    public int pageNumber;
    public boolean retina;
    public ArrayList<Picker> pickers;

    /**
     * Leaves customIssue null and retina false.
     */
    public PageDownloadItem(int pageNumber, Issue issue, ArrayList<Picker> pickers) {
        this.pageNumber = pageNumber;
        this.issue = issue;
        this.pickers = pickers;
    }

    public PageDownloadItem(int pageNumber,
                            Issue issue,
                            CustomIssue customIssue,
                            ArrayList<Picker> pickers,
                            boolean retina) {

        this.pageNumber = pageNumber;
        this.issue = issue;
        this.customIssue = customIssue;
        this.pickers = pickers;
        this.retina = retina;
    }


    /**
     * Items with the same page number are equal even across different issues or retina settings,
     * so list lookups such as contains or indexOf treat them as the same page.
     */
    @Override
    public boolean equals(Object other) {
        boolean isEqual = false;

        if (other instanceof PageDownloadItem) {
            PageDownloadItem otherPage = (PageDownloadItem) other;
            isEqual = (otherPage.pageNumber == this.pageNumber);
        }
        return isEqual;
    }
}
