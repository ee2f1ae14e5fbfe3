/*
 * Runs text mode on a downloaded issue. ReadMagazineTest.claimWinter2025 claims the free issue on
 * the home, and runStartedDownload lets the download service fetch its pages before the reader
 * opens. The reader is then turned to item 3, where the text-mode menu item must be visible, and
 * clicking it starts a TextReaderActivity. That activity must show the server's article for the
 * page as its exact text. The server's data is reset before and after the test, and the download
 * service is destroyed once it ends.
 */
package com.dorvavo.magclonerreader.textReaderUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazineTest;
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

import java.net.URL;

import stubserver.StubServer;

/**
 * Text mode: on a page of the reader, the text-mode menu item opens the server's articles of that
 * page as text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextReaderActivityTest {

    /**
     * Held in a field so that stopDownloadService can destroy the service after the test, even
     * when a check fails.
     */
    private ServiceController<IssueDownloadService2> downloads;

    @Test
    public void theTextModeItemShowsTheArticlesOfThePage() throws Exception {
        ActivityBrandedHome home = ReadMagazineTest.claimWinter2025();
        // The download runs to its end before the reader is built, so that the reader finds the
        // pages already on the device.
        downloads = EntryHost.runStartedDownload();
        ReadMagazine reader = Robolectric.buildActivity(ReadMagazine.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EntryHost.settle();

        // Page 4 holds the second of the server's articles of the issue (pages 4 to 5)
        reader.getViewPager().setCurrentItem(3);
        // settle runs the main thread after the page change, before the options menu is read.
        EntryHost.settle();
        assertTrue(shadowOf(reader).getOptionsMenu().findItem(R.id.action_text_mode).isVisible());
        assertTrue(shadowOf(reader).clickMenuItem(R.id.action_text_mode));

        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(TextReaderActivity.class.getName(), open.getComponent().getClassName());
        TextReaderActivity text = Robolectric.buildActivity(TextReaderActivity.class, open).setup().get();
        String shown = ((TextView) text.findViewById(R.id.articleText)).getText().toString();
        // The exact string is checked: the title, a blank line, the body, and then four line
        // breaks.
        assertEquals("Designer of the year\n\nThe designer of the year, and the sketch that won it.\n\n\n\n", shown);
    }

    @After
    public void stopDownloadService() {
        if (downloads != null)
            downloads.destroy();
    }

    @Before
    @After
    public void freshServer() throws Exception {
        // Starting StubServer again on the running server's port returns it to the server's data,
        // undoing this test's changes.
        StubServer.start(new URL(EntryHost.startServer()).getPort());
    }
}
