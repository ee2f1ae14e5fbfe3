/*
 * Keeps decoded images on disk as compressed files named by their keys, with an access-ordered
 * in-memory map of key to byte length that mirrors the folder. The constructor rebuilds that map
 * from the folder, oldest file first. put writes and registers a file, then trims. getBitmap moves
 * the key in the map order and updates the file time before decoding with a power-of-two sample
 * size. The public methods are synchronized on the instance, and trimToSize relies on put holding
 * that lock.
 */
package com.dorvavo.magclonerreader.downloaders.disk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps stored as files in the store cache folder, one file per key
 *
 * When the files together pass the size limit, the least recently used ones are deleted. The use
 * order is kept in the files' modification times, so it survives a restart.
 */
public class DiskLruImageCache {

    private static final String TAG = "DiskLruImageCache";

    private final File cacheDir;
    private final long maxSize;
    private final int compressQuality;
    /** key to file size, least recently used first */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Running total of the byte lengths in entries; each add or remove of an entry adjusts it, so
     * trimToSize can compare it to maxSize without touching the disk.
     */
    private long size;

    public DiskLruImageCache(Context context, String uniqueName, int maxSize, int compressQuality, StorageLocator storageLocator) {
        File dir = storageLocator.getCacheDir();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            // No external storage: fall back to the internal cache.
            dir = new File(context.getCacheDir(), uniqueName);
            dir.mkdirs();
        }
        this.cacheDir = dir;
        this.maxSize = maxSize;
        this.compressQuality = compressQuality;
        loadEntries();
    }

    private void loadEntries() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        // Oldest modification time first, so inserting in this order leaves the least recently
        // used file at the head of the access-ordered map; files touched at 10, 30 and 20 go in as
        // 10, 20, 30.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            // Sub-folders such as share/ are not cache entries.
            if (file.isFile()) {
                // The file name becomes the key, so keys passed to put must work as plain file
                // names inside cacheDir.
                entries.put(file.getName(), file.length());
                size += file.length();
            }
        }
    }

    private File getFile(String key) {
        return new File(cacheDir, key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        File file = getFile(key);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // PNG keeps transparency; Android ignores the quality value for PNG because that
            // format is lossless.
            Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            if (!bitmap.compress(format, compressQuality, out)) {
                Logger.logVerbose(TAG, "Unable to compress bitmap for " + key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The old length is dropped before the new one is added, so an overwrite is not counted
        // twice: replacing a 40 KB file with a 50 KB one raises size by 10 KB.
        Long oldSize = entries.remove(key);
        if (oldSize != null) {
            size -= oldSize;
        }
        if (file.exists()) {
            entries.put(key, file.length());
            size += file.length();
        }
        trimToSize();
    }

    public synchronized boolean containsKey(String key) {
        return entries.containsKey(key) && getFile(key).exists();
    }

    /**
     * Decodes the entry scaled down by powers of two to at least the given size
     *
     * @return null when there is no entry
     */
    public synchronized Bitmap getBitmap(String key, int width, int height) {
        if (!entries.containsKey(key)) {
            return null;
        }
        File file = getFile(key);
        // The read result is discarded; the call only moves the key to the most recent end of the
        // access-ordered map, and the new file time below keeps that order across a restart.
        entries.get(key);
        file.setLastModified(System.currentTimeMillis());

        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sampleSize = 1;
            // Doubles while halving again still covers the request: a 2000x1500 image asked for at
            // 400x300 goes through 1, 2 and 4, then stops because 250 < 400, so it decodes at
            // 500x375. A zero or negative width or height skips this step and decodes at full
            // size.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public synchronized void remove(String key) {
        Long oldSize = entries.remove(key);
        if (oldSize != null) {
            size -= oldSize;
        }
        getFile(key).delete();
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();
        // Evicts from the head until the total fits: with a limit of 100 and entries a=20, b=30
        // and c=80, which total 130, a and b are removed and size ends at 80. A freshly put file
        // that alone exceeds the limit is reached last and removed too.
        while (size > maxSize && iterator.hasNext()) {
            Map.Entry<String, Long> eldest = iterator.next();
            getFile(eldest.getKey()).delete();
            size -= eldest.getValue();
            iterator.remove();
        }
    }
}
