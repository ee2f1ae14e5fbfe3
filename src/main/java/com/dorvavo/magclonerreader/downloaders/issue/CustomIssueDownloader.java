/*
 * BaseIssueDownloader for CustomIssue. Every page of every scroll page becomes one
 * PageDownloadItem, in scroll-page order, and each item carries only the hyperlinks whose page
 * number matches that page. Progress and completion go to custom-issue notifications, with the
 * percentage taken from IssueStorage. Page numbers are passed to prioritizePage unchanged, and
 * hyperlink requests are always marked resumable.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomPage;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomScrollPage;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.pages.PageDownloadItem;
import com.dorvavo.magclonerreader.downloaders.notifications.IssueNotificationManager;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;

import java.util.ArrayList;

public class CustomIssueDownloader extends BaseIssueDownloader<CustomIssue>
{
    protected ArrayList<PageDownloadItem> buildPageData(int startPage, CustomIssue customIssueData, GetIssueHyperlinks pickerResponse) {
        ArrayList<PageDownloadItem> allPages = new ArrayList<>();
        ArrayList<CustomScrollPage> scrollPages = customIssueData.getScrollPages();

        for(CustomScrollPage scrollPage : scrollPages) {
            ArrayList<CustomPage> pages = scrollPage.getCustomPages();
            for(CustomPage page : pages) {
                ArrayList<Picker> pageHyperlinks = new ArrayList<>();
                // A null or unsuccessful hyperlink response gives every page an empty link list.
                if(pickerResponse!=null && pickerResponse.success) {
                    for (Picker pp : pickerResponse.value) {
                        // Every page scans the full picker list; for example, pickers for pages 1,
                        // 1 and 3 give page 1 two links.
                        if (pp.getPageNumber() == page.getPage()) {
                            pageHyperlinks.add(pp);
                        }
                    }
                }
                // highResMode was fixed by the base class at construction.
                allPages.add(new PageDownloadItem(page.getPage(), customIssueData.getIssue(), customIssueData, pageHyperlinks, highResMode));
            }
        }
        return allPages;
    }

    @Override
    protected boolean isResumable() {
        // Passed as the resumable flag of loadIssueHyperlinks.
        return true;
    }


    protected boolean isPageForIssue(PageDownloadItem data, CustomIssue customIssue) {
        // Compares the CustomIssue stored in the page item with the given one, so pages of a
        // replaced issue do not count toward the current one.
        return data.customIssue.equals(customIssue);
    }

    public boolean isCurrentIssue(int customIssueId) {
        // Matches on the id of the underlying Issue, not on CustomIssue equality.
        return currentIssue != null && currentIssue.getIssue().getId() == customIssueId;

    }

    @Override
    protected Issue getDownloadingIssue()
    {
        // Requires a current issue; the base class's message senders catch the exception thrown
        // when there is none.
        return currentIssue.getIssue();
    }

    public CustomIssueDownloader(Context context,
                                 DeviceInfo deviceInfo,
                                 MagazineRequests readerRequests,
                                 IssueStorage fileTools,
                                 LastReadIssueStore localIssueCache,
                                 IssueNotificationManager issueDownloadNotifications,
                                 ReaderPrefs readerPreferences,
                                 GalleryImageDownloader galleryImageUtils,
                                 OkHttpClient okHttpClient) {
        super(context, deviceInfo, readerRequests, fileTools, localIssueCache,
                issueDownloadNotifications, readerPreferences, galleryImageUtils, okHttpClient);
    }

    @Override
    protected void notifyIssueProgress(CustomIssue currentIssue) {
        // The percentage comes from what is already stored, not from the base class's page
        // counter.
        int percentDone = fileTools.getCustomDownloadPercent(currentIssue);
        issueNotifications.updateCustomIssueProgress(context, currentIssue, percentDone);
    }

    @Override
    protected void notifyIssueComplete(CustomIssue currentIssue) {
        issueNotifications.showDownloadedCustomIssue(context, currentIssue);
    }


    @Override
    protected int adjustPage(int page) {
        // Identity mapping, so prioritizePage only applies its one-based to zero-based step.
        return page;
    }
}
