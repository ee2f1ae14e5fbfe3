/*
 * Checks ImageCache through the ImageCacheLayer interface that the request-layer ImageCache
 * declares. It builds the cache from a small in-memory LruCache and a DiskLruImageCache, stores a
 * bitmap under a URL and key, and expects that URL to count as local afterwards and to return a
 * bitmap.
 */
package com.dorvavo.magclonerreader.downloaders.bitmap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;

import com.dorvavo.magclonerreader.downloaders.disk.DiskLruImageCache;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheTest {

    /** The request layer (k.network.ImageCache) asks the cache layer for local images this way. */
    @Test
    public void storedBitmapIsFoundOnDiskThroughTheRequestLayerInterface() {
        Context context = RuntimeEnvironment.getApplication();
        StorageLocator locator = new StorageLocator(context,
                new AppPrefs(PreferenceManager.getDefaultSharedPreferences(context)));
        // Holding the object as the interface type checks that ImageCache implements it. The
        // memory cache holds 10 entries, and the disk cache is limited to 1 MiB under
        // "store_cache".
        com.dorvavo.magclonerreader.k.network.ImageCache.ImageCacheLayer layer = new ImageCache(
                new LruCache<String, Bitmap>(10),
                new DiskLruImageCache(context, "store_cache", 1024 * 1024, 100, locator));
        String url = "http://localhost/covers/1.jpg";

        // Before the put, the URL must not count as local.
        assertFalse(layer.isLocalImage(url));
        // Stored under both the URL and the key "cover1"; the later lookups use only the URL.
        layer.putBitmap(url, "cover1", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        assertTrue(layer.isLocalImage(url));
        // The lookup asks for the stored size, 40 by 20.
        assertNotNull(layer.getBitmap(url, 40, 20));
    }
}
