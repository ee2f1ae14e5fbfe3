/*
 * Robolectric tests of the page reader, each starting from the state readTheSpringIssue sets up.
 * That setup restarts the stub server, redeems a gift code on the branded home and opens the
 * latest issue as a magazine. It then runs its download service and builds ReadMagazine from the
 * intent the home started. Tests drive the reader with synthetic taps and clicks and inspect
 * views, started intents and files. The picker helper swipes to a page and returns the hot spot of
 * one picker type on it. stopDownloadService tears down the service and restarts the stub server,
 * so no test sees another's changes.
 */
package com.dorvavo.magclonerreader.reader.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.ui.activities.ActivityArticlePager;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.gifting.ActivityGiftActivation2;
import com.dorvavo.magclonerbase.ui.gifting.ActivityGiftActivation2Test;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.reader.picker.ButtonPicker;
import com.dorvavo.magclonerreader.reader.picker.PickerActivity;
import com.dorvavo.magclonerreader.reader.views.PageView;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The page reader's controls and pickers in "Spring 2026", owned through its gift code on the
 * branded home, downloaded, and read as a magazine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BaseReaderTest {

    /**
     * Set in setup so stopDownloadService can destroy the running download service.
     */
    private ServiceController<IssueDownloadService2> downloads;
    /**
     * The reader activity that each test drives.
     */
    private ReadMagazine reader;

    @Test
    public void aTapShowsTheThumbnailStripAndSeekBarAndAThumbnailOpensItsPage() throws Exception {
        // A tap in the middle of the first page shows the reader's controls.
        tap(reader.getPickerView(0));
        RecyclerView thumbnails = (RecyclerView) reader.findViewById(R.id.reader_thumbnails);
        SeekBar seekBar = (SeekBar) reader.findViewById(R.id.reader_seek_bar);
        assertTrue(thumbnails.isShown());
        assertTrue(seekBar.isShown());

        // A seek to the fifth page brings its thumbnail into the strip; a tap on it opens the page
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // x sits four steps along the track: with a 270px track and a max of 9, it is the left
        // padding plus 120px, so the bar lands on the fifth page.
        tap(seekBar, seekBar.getPaddingLeft() + track * 4f / seekBar.getMax(), seekBar.getHeight() / 2f);
        // findViewHolderForAdapterPosition returns a holder only for laid-out rows, so the seek
        // has to bring position 4 into the strip first.
        thumbnails.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.magThumbnailContainer).performClick();
        EntryHost.settle();
        assertEquals(4, reader.getViewPager().getCurrentItem());
    }

    @Test
    public void aBookmarkAddedWhileTheStripShowsMarksItsPageCell() throws Exception {
        // The bookmark will be added for the page the pager shows, so the pager moves to index 3
        // first.
        reader.getViewPager().setCurrentItem(3);
        EntryHost.settle();
        tap(reader.getPickerView(3));
        RecyclerView thumbnails = (RecyclerView) reader.findViewById(R.id.reader_thumbnails);
        assertTrue(thumbnails.isShown());

        // The panel's add button binds the laid-out strip again with the new bookmark
        shadowOf(reader).clickMenuItem(R.id.menu_bookmarks);
        reader.findViewById(R.id.bookmarksAddButton).performClick();
        EntryHost.settle();
        // The strip is already showing, so this cell must have been rebound after the bookmark was
        // added.
        View cell = thumbnails.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.VISIBLE, cell.findViewById(R.id.mag_bookmarked_page_icon).getVisibility());
    }

    @Test
    public void theContentsMenuItemOpensTheContentsDrawer() throws Exception {
        tap(reader.getPickerView(0));
        // The toolbar's menu view, found in the decor view.
        ActionMenuView menu = EntryHost.find(reader.getWindow().getDecorView(), ActionMenuView.class);
        assertTrue(menu.getMenu().findItem(R.id.menu_contents).isVisible());
        // Triggers the contents item as a click on it would.
        menu.getMenu().performIdentifierAction(R.id.menu_contents, 0);
        EntryHost.settle();
        // Robolectric draws no frames: one drawn now moves the drawer on
        View window = reader.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        View contents = reader.findViewById(R.id.contentsList);
        // The contents list sits directly inside the DrawerLayout.
        assertTrue(((DrawerLayout) contents.getParent()).isDrawerVisible(contents));
    }

    @Test
    public void theTextMessagePickerAttachesItsOwnPage() throws Exception {
        // The picker helper fails the test if the seventh page has no text-message picker.
        ButtonPicker tellAFriend = picker(6, Picker.Type.TEXT_MESSAGE);
        tellAFriend.performClick();
        Intent sms = shadowOf(reader).getNextStartedActivity();
        // a send intent, as a send-to one carries no attachment, with the page shared by content URI
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        Uri stream = sms.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The receiving app can only read the content URI if this grant flag is set.
        assertTrue((sms.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] attached;
        // The stream holds the attachment's bytes, read back through the app's own content
        // resolver.
        try (InputStream in = reader.getContentResolver().openInputStream(stream)) {
            attached = in.readAllBytes();
        }
        // The seventh page (index 6), written as the picker writes it
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        reader.getPageBitmap(6).compress(Bitmap.CompressFormat.PNG, 80, page);
        // The attachment must match, byte for byte, the page bitmap compressed the same way.
        assertArrayEquals(page.toByteArray(), attached);
    }

    @Test
    public void anEpubArticleHotSpotOpensItsArticle() throws Exception {
        // "Studio visit" is on the fourth page (index 3) in the issue's epub
        ButtonPicker studioVisit = picker(3, Picker.Type.EPUB);
        // A hot spot of zero size could not be tapped, so the size is checked before clicking.
        assertTrue(studioVisit.getWidth() > 0 && studioVisit.getHeight() > 0);
        studioVisit.performClick();
        Intent article = shadowOf(reader).getNextStartedActivity();
        assertEquals(ActivityArticlePager.class.getName(), article.getComponent().getClassName());
        // The article extra points at the epub's article_1.xhtml.
        assertTrue(((EpubArticle) article.getParcelableExtra("article")).getFilePath().endsWith("article_1.xhtml"));
    }

    @Test
    public void theEmbeddedHtmlPickerShowsItsDownloadedPage() throws Exception {
        picker(5, Picker.Type.EMBEDDED_HTML).performClick();
        Intent shown = shadowOf(reader).getNextStartedActivity();
        assertNotNull("the picker opens a screen", shown);
        // The started intent is built into PickerActivity to see what its WebView loads.
        PickerActivity html = Robolectric.buildActivity(PickerActivity.class, shown).setup().get();
        String url = shadowOf(EntryHost.find(html.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The page is loaded from a local file, under html/107/index.html.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/html/107/index.html"));
        // The file's text is read from disk to confirm it is the downloaded page.
        assertTrue(new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath())).contains("Show stand"));
    }

    /** The picker of the given type on the page at the pager's index, once that page is swiped to. */
    private ButtonPicker picker(int index, Picker.Type type) throws Exception {
        // Swiping to the page before searching makes the pager create it along with its pickers.
        reader.getViewPager().setCurrentItem(index);
        EntryHost.settle();
        PageView page = reader.getPickerView(index);
        // Searches the page's direct children in order and returns the first ButtonPicker of the
        // requested type.
        for (int i = 0; i < page.getChildCount(); i++)
            if (page.getChildAt(i) instanceof ButtonPicker && ((ButtonPicker) page.getChildAt(i)).getPicker().getType() == type)
                return (ButtonPicker) page.getChildAt(i);
        throw new AssertionError("no " + type + " picker on page " + index);
    }

    private static void tap(View view) throws Exception {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static void tap(View view, float x, float y) throws Exception {
        // Both events share one down time, with the up 50ms after the down, at the same point; the
        // pair is a tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Settling lets the tap's effects, such as showing controls or changing page, take place
        // before the caller asserts.
        EntryHost.settle();
    }

    /** A new user owns "Spring 2026" with its gift code, downloads it and opens it as a magazine. */
    @Before
    public void readTheSpringIssue() throws Exception {
        // Restarted first so that gift redemption starts from the server's original data.
        freshServer();
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        // These helpers open the gift screen, sign a new user in and redeem the code.
        Intent giftIntent = ActivityGiftActivation2Test.openGiftScreen(home);
        ActivityGiftActivation2 gift = ActivityGiftActivation2Test.signIn(giftIntent);
        ActivityGiftActivation2Test.activate(gift, "IM-GIFT-SPRING");
        // The gift screen's result code goes back to the home as if the screen had finished, so
        // the home refreshes with the issue owned.
        shadowOf(home).receiveResult(giftIntent, shadowOf(gift).getResultCode(), null);
        EntryHost.settle();

        // The latest issue, now owned: read it as a magazine, the first of its formats
        home.findViewById(R.id.home_latest_issue_framelayout_cover).performClick();
        EntryHost.settle();
        // Tapping the cover offers the issue's formats in a dialog; item 0 is the magazine.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        EntryHost.settle();
        // EntryHost runs the download service that the choice started; null here means no download
        // began.
        downloads = EntryHost.runStartedDownload();
        assertNotNull("the issue's download was started", downloads);
        // The reader is built from the intent the home started once the download was under way.
        reader = Robolectric.buildActivity(ReadMagazine.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EntryHost.settle();
        // What the reader starts from here is the test's
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void stopDownloadService() throws Exception {
        // downloads stays null if setup failed before the service started.
        if (downloads != null)
            downloads.destroy();
        // Restarted after the test as well, so its changes to the account do not reach the next
        // test.
        freshServer();
    }

    /** The device's server account starts from the server's data and leaves none of its changes. */
    private static void freshServer() throws Exception {
        // The port is read from the address that startServer returns.
        StubServer.start(new URL(EntryHost.startServer()).getPort());
    }
}
