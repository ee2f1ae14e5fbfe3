/*
 * Two-level bitmap cache: an in-memory LRU bounded by the total bytes of its bitmaps, and a disk
 * cache bounded by DISK_CACHE_SIZE. Memory entries are stored under whatever key the caller
 * passes. Disk entries are keyed by the decimal string of url.hashCode(). putBitmap always fills
 * memory and writes to disk only when no disk entry exists yet. getBitmap(url) reads only memory,
 * while getBitmap(url, width, height) reads only the disk.
 */
package com.dorvavo.magclonerreader.downloaders.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;

import com.dorvavo.magclonerreader.downloaders.disk.DiskLruImageCache;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.util.Logger;

/**
 * Memory and disk cache for bitmaps
 */
public class ImageCache implements com.dorvavo.magclonerreader.k.network.ImageCache.ImageCacheLayer {

    /**
     * 250 * 1024 * 1024 = 262,144,000 bytes.
     */
    public static final int DISK_CACHE_SIZE = 250 * 1024 * 1024;
	private LruCache<String, Bitmap> memoryCache;
    private final DiskLruImageCache diskCache;

    public ImageCache(int maxMemoryCacheLimit, Context context) {
        // sizeOf returns each bitmap's byte count, so maxMemoryCacheLimit is a budget in bytes;
        // for example, a 1000x1000 ARGB_8888 bitmap takes 4,000,000 of it.
        memoryCache = new LruCache<String, Bitmap>(maxMemoryCacheLimit) {
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // The disk location comes from StorageLocator, which reads the app's default shared
        // preferences through AppPrefs.
        diskCache = new DiskLruImageCache(context, "store_cache", DISK_CACHE_SIZE,
                100, new StorageLocator(context, new AppPrefs(PreferenceManager.getDefaultSharedPreferences(context))));

    }

    public ImageCache(LruCache<String, Bitmap> cache, DiskLruImageCache imageCache){
        memoryCache = cache;
        this.diskCache = imageCache;
    }

    @Override
    public Bitmap getBitmap(String url) {
    	Bitmap bitmap = null;
    	
    	try
    	{
    		bitmap = memoryCache.get(url);
		}
		catch (OutOfMemoryError e)
		{
			// An out-of-memory failure only requests garbage collection, and the method then
			// returns null, as it does for any other exception.
			System.gc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    	
    	return bitmap;
    }

    @Override
    public void putBitmap(String url, String diskCacheId, Bitmap bitmap) {
        if(bitmap != null) {
            Logger.logVerbose("ImageLoaderStatic", "Putting bitmap in cache: "+url);
            // The memory entry is keyed by diskCacheId, not by the url that the disk key below is
            // built from.
            memoryCache.put(diskCacheId, bitmap);

            // isLocalImage checks the same hash key, so an image already on disk is not written
            // again.
            if(!isLocalImage(url))
            {
                // The key is only the hash, so two URLs with equal hashCode values share one disk
                // entry.
                diskCache.put(String.valueOf(url.hashCode()), bitmap);
            }
        }
    }

    @Override
    public boolean isLocalImage(String url) {
        boolean onDisk = false;
        try
        {
            // An IllegalArgumentException from the disk cache is reported as "not on disk" instead
            // of propagating.
            onDisk = diskCache.containsKey(String.valueOf(url.hashCode()));
        }
        catch(IllegalArgumentException ee)
        {
            ee.printStackTrace();
        }
        return onDisk;
    }

    @Override
    public Bitmap getBitmap(String url, int width, int height)
    {
        // The width and height go straight to the disk cache; this overload never consults the
        // memory cache.
        return diskCache.getBitmap(String.valueOf(url.hashCode()), width, height);
    }

    public void removeFromDisk(String url)
    {
        diskCache.remove(String.valueOf(url.hashCode()));
    }
}
