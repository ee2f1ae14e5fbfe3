/*
 * Tests of three download pieces against the Robolectric application. In the first,
 * DownloadController records a start-service intent for IssueDownloadService2 and has nothing to
 * stop or return while no service runs. In the second, DiskLruImageCache is sized from one
 * measured entry and must drop the entry read longest ago. In the third, FileDownloader fetches
 * from a local HTTP server that sends fewer bytes than it announces.
 */
package com.dorvavo.magclonerreader.downloaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.disk.DiskLruImageCache;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.downloaders.tools.FileDownloader;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetSocketAddress;

/**
 * The download controller starts the service with its intents; the store cache evicts the
 * least recently used images; a page cut short is not kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadControllerTest {

    /**
     * Shared by all three tests as the context and the place files are written.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadsStartTheServiceAndStopNeedsItRunning() {
        ShadowApplication shadow = Shadows.shadowOf(app);
        // Only the fields the intent asserts need: id, guid and page count.
        Issue issue = new Gson().fromJson("{\"Id\":7,\"Guid\":\"ISSUE-7\",\"NumberOfPages\":10}", Issue.class);
        // A controller built with null.
        DownloadController controller = new DownloadController(null);

        // The third argument becomes the "allowmobile" extra checked below.
        controller.downloadIssue(app, issue, true);
        Intent started = shadow.getNextStartedService();
        assertEquals(IssueDownloadService2.class.getName(), started.getComponent().getClassName());
        assertEquals(7, ((Issue) started.getParcelableExtra("issue")).getId());
        assertTrue(started.getBooleanExtra("allowmobile", false));

        // Nothing runs, so there is nothing to stop and no service to hand out.
        controller.stopDownloads(app);
        // Stopping records no service start when none is running.
        assertNull(shadow.getNextStartedService());
        // With false as its second argument, getService returns null while nothing runs.
        assertNull(controller.getService(app, false));
    }

    @Test
    public void diskCacheEvictsTheLeastRecentlyUsed() {
        StorageLocator locator = new StorageLocator(app, new AppPrefs(PreferenceManager.getDefaultSharedPreferences(app)));
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A probe with an effectively unlimited size measures how many bytes one 40x40 entry takes
        // on disk; the entry is then removed so it does not count against the real cache.
        DiskLruImageCache probe = new DiskLruImageCache(app, "store_cache", Integer.MAX_VALUE, 100, locator);
        probe.put("size", bitmap);
        // The test assumes an entry is stored as a file named by its key in the locator's cache
        // directory.
        long entrySize = new java.io.File(locator.getCacheDir(), "size").length();
        probe.remove("size");

        // Room for two entries.
        DiskLruImageCache cache = new DiskLruImageCache(app, "store_cache", (int) (entrySize * 2 + entrySize / 2), 100, locator);
        cache.put("a", bitmap);
        cache.put("b", bitmap);
        // Reading "a" makes it more recently used than "b", so "b" is the one dropped when "c" is
        // added.
        assertEquals(40, cache.getBitmap("a", 0, 0).getWidth());
        cache.put("c", bitmap);

        assertTrue(cache.containsKey("a"));
        assertFalse(cache.containsKey("b"));
        assertTrue(cache.containsKey("c"));
        // The evicted key yields no bitmap.
        assertNull(cache.getBitmap("b", 10, 10));
    }

    /** A page whose transfer breaks off partway is not kept as a downloaded page. */
    @Test
    public void aPageCutShortIsNotKept() throws Exception {
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The header announces 1000 bytes, but only 100 are sent before the exchange closes,
            // which cuts the body short.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[100]);
            exchange.close();
        });
        server.start();
        try {
            java.io.File page = new java.io.File(app.getCacheDir(), "page_1.jpg");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page_1.jpg";
            // A cut-short transfer makes downloadToFile return null, and no partial file is left
            // at the target path.
            assertNull(new FileDownloader(new OkHttpClient()).downloadToFile(page, url, 0));
            assertFalse(page.exists());
        } finally {
            // Stopped in finally so that a failed assert still frees the port.
            server.stop(0);
        }
    }
}
