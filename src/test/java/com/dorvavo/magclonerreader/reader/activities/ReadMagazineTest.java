package com.dorvavo.magclonerreader.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;

import stubserver.StubServer;

/**
 * Reading an issue: a free issue tapped on the branded home is downloaded by the download service
 * from the server's page files, and the page reader shows its pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadMagazineTest {

    private ServiceController<IssueDownloadService2> downloads;

    @Test
    public void aFreeIssueTappedOnTheHomeIsDownloadedAndItsPagesShow() throws Exception {
        ActivityBrandedHome home = claimWinter2025();

        // As the system would: the download service the home started runs, and answers binds
        downloads = EntryHost.runStartedDownload();
        assertNotNull("the issue's download was started", downloads);

        Intent open = shadowOf(home).getNextStartedActivity();
        ReadMagazine reader = Robolectric.buildActivity(ReadMagazine.class, open).setup().get();
        EntryHost.settle();

        // The issue's six pages (server data) are on the device and the first one is on screen
        assertEquals(6, reader.getViewPager().getAdapter().getCount());
        assertEquals(100, IssueStorage.getDownloadPercent(reader, (Issue) open.getParcelableExtra("issue")));
        assertTrue(reader.getPickerView(reader.getViewPager().getCurrentItem()).hasBitmaps());
    }

    @Test
    public void aReaderOpenedBeforeThePagesArriveShowsTheFirstPageOnceTheDownloadEnds() throws Exception {
        ActivityBrandedHome home = claimWinter2025();
        downloads = EntryHost.bindStartedDownload();
        ReadMagazine reader = Robolectric.buildActivity(ReadMagazine.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // The pages reach the open reader only through the download's progress reports
        downloads.startCommand(0, 1);
        EntryHost.settle();

        assertEquals(0, reader.getViewPager().getCurrentItem());
        assertTrue(reader.getPickerView(0).hasBitmaps());
    }

    @Test
    public void aLaterPageTurnedToBeforeThePagesArriveShowsOnceTheDownloadEnds() throws Exception {
        ActivityBrandedHome home = claimWinter2025();
        downloads = EntryHost.bindStartedDownload();
        ReadMagazine reader = Robolectric.buildActivity(ReadMagazine.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The reader is turned to the last page while none of the pages are on the device yet
        reader.getViewPager().setCurrentItem(5);

        downloads.startCommand(0, 1);
        EntryHost.settle();

        assertEquals(5, reader.getViewPager().getCurrentItem());
        assertTrue(reader.getPickerView(5).hasBitmaps());
    }

    /** Taps the free issue Winter 2025 on the branded home and claims it from its details. */
    public static ActivityBrandedHome claimWinter2025() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        GridView grid = (GridView) home.findViewById(R.id.homepage_gridView);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if ("Winter 2025".equals(((Issue) grid.getAdapter().getItem(i)).getName()))
                position = i;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Not yet owned, it opens its details; their Download button claims it from the server
        ShadowActivity.IntentForResult details = shadowOf(home).getNextStartedActivityForResult();
        PopupIssue popup = Robolectric.buildActivity(PopupIssue.class, details.intent).setup().get();
        popup.findViewById(R.id.popup_issue_button_buy_issue).performClick();
        shadowOf(home).receiveResult(details.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        EntryHost.settle();
        return home;
    }

    @After
    public void stopDownloadService() {
        if (downloads != null)
            downloads.destroy();
    }

    /** The device's server account starts from the server's data and leaves none of its changes. */
    @Before
    @After
    public void freshServer() throws Exception {
        StubServer.start(new URL(EntryHost.startServer()).getPort());
    }
}
