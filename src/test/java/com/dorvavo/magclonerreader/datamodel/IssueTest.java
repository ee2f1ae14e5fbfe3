/*
 * Tests Issue as parsed by Gson from a one-issue GetIssues response. The first test covers how a
 * right-to-left issue maps pager positions to page numbers, and the starting page ReaderPrefs
 * reports. The second test covers how getIssuesArray copies title data onto each issue and builds
 * its cover and preview URLs. It also checks that the issue survives a Gson round trip and a
 * Parcel round trip unchanged.
 */
package com.dorvavo.magclonerreader.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;

import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueTest {

    /**
     * One ten-page issue that is right-to-left and owned, with preview pages 0 and 3.
     */
    private static final String ISSUES_JSON = "{\"success\":true,\"value\":{\"TitleAllowSearch\":true,"
            + "\"FullSlugURL\":\"http://server.test/store/title-one\",\"Issues\":["
            + "{\"Id\":7,\"Guid\":\"ISSUE-7\",\"Name\":\"March\",\"Url\":\"http://server.test/files/Issue-7/\","
            + "\"NumberOfPages\":10,\"IsRtl\":true,\"IsOwned\":true,\"PreviewPages\":[0,3],"
            + "\"AndroidInAppPurchaseString\":\"sku.7\"}]}}";

    @Test
    public void rightToLeftIssueMapsPositionsToPagesBothWays() {
        // A null title is passed because this test reads no title fields.
        Issue issue = new Gson().fromJson(ISSUES_JSON, GetIssues.class).getIssuesArray(null).get(0);
        Context context = RuntimeEnvironment.getApplication();

        // The cover (page 0) sits at the far end of a right-to-left pager, so a first read starts there.
        assertEquals(9, ReaderPrefs.getLastPageRead(context, issue, false));
        // With ten pages right-to-left, position p maps to page 9 - p: 9 gives 0 and 3 gives 6.
        assertEquals(0, issue.getPageNumber(9));
        assertEquals(6, issue.getPageNumber(3));
        // Mapping twice returns the start (3 to 6 to 3), so the same call converts both ways.
        assertEquals(3, issue.getPageNumber(issue.getPageNumber(3)));

        // IsRtl is a public field, so the same issue can be switched to left-to-right in place.
        issue.IsRtl = false;
        // Left-to-right, positions and pages are the same, and a first read starts at position 0.
        assertEquals(3, issue.getPageNumber(3));
        assertEquals(0, ReaderPrefs.getLastPageRead(context, issue, false));
    }

    @Test
    public void serverIssuesTakeTheirTitleAndSurviveJsonAndParcelRoundTrips() {
        Gson gson = new Gson();
        GetIssues response = gson.fromJson(ISSUES_JSON, GetIssues.class);
        // The asserts below rely on the arguments TITLE-1, Title One, GB and 42 reaching the issue
        // as guid, name, country code and id.
        Magazine title = new Magazine("TITLE-1", "Title One", "About", "GB", 42, "en", null, null, null, null);

        ArrayList<Issue> issues = response.getIssuesArray(title);
        Issue issue = issues.get(0);
        assertTrue(response.value.TitleAllowSearch);
        assertEquals("http://server.test/store/title-one", response.value.getFullSlugURL().toString());
        assertEquals("TITLE-1", issue.getTitleGuid());
        assertEquals(42, issue.getTitleId());
        assertEquals("Title One", issue.getTitleName());
        // The cover URL lower-cases the issue folder ("Issue-7" becomes "issue-7"), adds "low/",
        // and pads the page number to four digits with ".bin".
        assertEquals("http://server.test/files/issue-7/low/0000.bin", issue.getLowCoverUrl());
        // Preview index 1 is the second entry of PreviewPages, page 3, hence 0003.
        assertEquals("http://server.test/files/issue-7/low/0003.bin", issue.getPreviewPageUrl(1, false));

        Issue fromJson = gson.fromJson(gson.toJson(issue), Issue.class);
        // Equality and the title guid both survive serialising to JSON and back.
        assertEquals(issue, fromJson);
        assertEquals("TITLE-1", fromJson.getTitleGuid());

        // Price fields are set only now, so that the parcel round trip also covers them.
        issue.setHumanPrice("£2.99");
        issue.setPriceMicros(2990000L);
        Parcel parcel = Parcel.obtain();
        issue.writeToParcel(parcel, 0);
        // Reading has to start from the beginning of the data that was just written.
        parcel.setDataPosition(0);
        Issue fromParcel = Issue.CREATOR.createFromParcel(parcel);
        // Recycled before the asserts; the copy is already built.
        parcel.recycle();
        assertEquals(issue, fromParcel);
        assertTrue(fromParcel.getIsRtl() && fromParcel.isOwned());
        assertEquals(10, fromParcel.getNumberOfPages());
        assertEquals("sku.7", fromParcel.getAndroidInAppPurchaseString());
        assertEquals(issue.getPreviewPages(), fromParcel.getPreviewPages());
        assertEquals("£2.99", fromParcel.getHumanPrice());
        assertEquals(2990000L, fromParcel.getPriceAmountMicros());
        assertEquals("GB", fromParcel.getCountryCode());
    }
}
