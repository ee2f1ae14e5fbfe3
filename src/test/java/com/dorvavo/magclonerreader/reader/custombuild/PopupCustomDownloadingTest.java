package com.dorvavo.magclonerreader.reader.custombuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazineCustom;
import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.URL;

import stubserver.StubServer;

/**
 * Reading a custom build: the owned custom issue tapped on the home offers its custom build, whose
 * magazine.bin and pages the download service fetches while the downloading popup waits, and the
 * custom reader shows its first scroll page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w600dp-h960dp-mdpi")
public class PopupCustomDownloadingTest {

    private ServiceController<IssueDownloadService2> downloads;

    @Test
    public void theCustomBuildIsDownloadedAndItsFirstPageShows() throws Exception {
        // A tablet with a large heap: one that can show custom builds
        ShadowSystemProperties.override("dalvik.vm.heapsize", "512m");
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        GridView grid = (GridView) home.findViewById(R.id.homepage_gridview_specials);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if ("Studio Build".equals(((Issue) grid.getAdapter().getItem(i)).getName()))
                position = i;
        // As if bought: owned issues open in a reader
        ((Issue) grid.getAdapter().getItem(position)).IsOwned = true;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        EntryHost.settle();

        // The format choice: the custom build comes first
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("the format choice shows", choice);
        shadowOf(choice).clickOnItem(0);
        EntryHost.settle();

        // As the system would: the download service runs and answers the popup's bind
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        Intent download = IssueDownloadService2.createIntent(RuntimeEnvironment.getApplication());
        downloads = Robolectric.buildService(IssueDownloadService2.class, download).create();
        host.setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), IssueDownloadService2.class), downloads.get().onBind(download));
        Intent popupIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PopupCustomDownloading.class.getName(), popupIntent.getComponent().getClassName());
        PopupCustomDownloading popup = Robolectric.buildActivity(PopupCustomDownloading.class, popupIntent).setup().get();
        EntryHost.settle();

        Intent open = shadowOf(popup).getNextStartedActivity();
        while (open != null && !ReadMagazineCustom.class.getName().equals(open.getComponent().getClassName()))
            open = shadowOf(popup).getNextStartedActivity();
        assertNotNull("the popup opens the custom reader once the pages are in", open);
        assertTrue(popup.isFinishing());
        ReadMagazineCustom reader = Robolectric.buildActivity(ReadMagazineCustom.class, open).setup().get();
        EntryHost.settle();

        // The build's three scroll pages (server data); the first one's page is on screen
        ViewPager pager = (ViewPager) reader.findViewById(AppResources.ViewIds.reader_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getChildCount() > 0);

        // A tap on the page shows the controls with the thumbnail strip and page slider
        reader.onPickerTouch(null, 0, 0);
        assertTrue(reader.findViewById(R.id.reader_thumbnails).isShown());
        assertTrue(reader.findViewById(R.id.reader_seek_bar).isShown());

        // Opened again with the build in, the popup counts its four pages alone, not its
        // magazine.bin and low/ folder beside them
        PopupCustomDownloading again = Robolectric.buildActivity(PopupCustomDownloading.class, popupIntent).setup().get();
        assertEquals("100%", ((TextView) again.findViewById(R.id.progress_text)).getText().toString());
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
