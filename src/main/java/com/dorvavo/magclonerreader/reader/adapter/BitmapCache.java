/*
 * Keeps bitmaps keyed by path in an LruCache; since sizeOf is not overridden, each entry counts as
 * one, so the constructor's limit is a number of bitmaps and the least recently used one is
 * evicted past it.
 */
package com.dorvavo.magclonerreader.reader.adapter;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {

    private LruCache<String, Bitmap> cache;

    public BitmapCache(int maximumNumber) {
        cache = new LruCache<>(maximumNumber);
    }

    public Bitmap get(String path) {
        return cache.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
