/*
 * Declares the Dagger bindings for image caching, image loading and path helpers. The ImageLoader
 * binding combines the singleton ImageCache, a RequestQueue and the network ImageCache. That
 * network ImageCache is itself built on the same singleton ImageCache, so both loaders share one
 * memory-and-disk cache. Bindings marked @Singleton are kept once per component, and the rest are
 * rebuilt on each injection. Both bitmap caches take their memory budget from the device memory
 * class: a quarter for the main cache and an eighth for thumbnails.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import com.android.volley.RequestQueue;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageCache;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.disk.DiskLruImageCache;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.reader.adapter.BitmapCache;
import com.dorvavo.magclonerreader.reader.adapter.ThumbnailLoader;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.ImagePathBuilder;
import com.dorvavo.magclonerreader.util.IssueStorage;
import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;
import okhttp3.OkHttpClient;

@Module
public class CacheModule {


    @Provides
    @Singleton
    ImageLoader provideImageCache(ImageCache volleyCache, RequestQueue requestQueue, com.dorvavo.magclonerreader.k.network.ImageCache mcImageLoader){
        return new ImageLoader(volleyCache, requestQueue, mcImageLoader);
    }


    @Provides
    @Singleton
    ImageCache provideVolleyCache(LruCache<String, Bitmap> memoryCache, DiskLruImageCache diskLruImageCache){
        return new ImageCache(memoryCache, diskLruImageCache);
    }


    @Provides
    LruCache<String, Bitmap> provideMemoryCache(Application app){
        // Get memory class.
        ActivityManager activityManager =
                (ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE);
        int memClass = activityManager.getMemoryClass();

        // Calculate memory size to use for memory cache. Use 1/4th the available memory.
        final int cacheSize = 1024 * 1024 * memClass / 4;

        return new LruCache<String, Bitmap>(cacheSize){
            // Measuring each entry by its bitmap's byte count makes the cache limit a byte budget
            // rather than an entry count.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return entrySize(key, bitmap);
            }

            protected int entrySize(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }


    @Provides
    DiskLruImageCache provideDiskCache(Application app, StorageLocator storageLocation){
        // The size argument 250*1024*1024 evaluates to 262,144,000, and since this binding has no
        // scope, a new disk cache object is built on every injection.
        return new DiskLruImageCache(app, "store_cache", 250*1024*1024, 100, storageLocation);
    }


    @Provides
    com.dorvavo.magclonerreader.k.network.ImageCache provideMcImageLoader(RequestQueue requestQueue, ImageCache volleyCache){
        return new com.dorvavo.magclonerreader.k.network.ImageCache(requestQueue, volleyCache);
    }


    @Provides
    @Singleton
    FilePathBuilder provideFileAccessor(IssueStorage fileTools){
        return new FilePathBuilder(fileTools);
    }


    @Provides
    @Singleton
    ImagePathBuilder provideExternalFileTools(){
        return new ImagePathBuilder();
    }


    @Provides
    BitmapDecoder provideBinToBitmap(){
        return new BitmapDecoder();
    }


    @Provides
    @Singleton
    ThumbnailLoader provideThumbnailProvider(Application app, BitmapCache thumbnailCache, BitmapDecoder binToBitmap){
        return new ThumbnailLoader(app, thumbnailCache, binToBitmap);
    }


    @Provides
    @Singleton
    BitmapCache provideThumbnailCache(Application context){
        // Get memory class.
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        int memClass = activityManager.getMemoryClass();

        // Calculate memory size to use for memory cache. Use 1/8th the available memory.
        final int cacheSize = 1024 * 1024 * memClass / 8;

        return new BitmapCache(cacheSize);
    }


    @Provides
    GalleryImageDownloader provideGalleryImageLoader(StorageLocator storageLocation, BitmapDecoder binToBitmap, OkHttpClient okHttpClient){
        return new GalleryImageDownloader(storageLocation, binToBitmap, okHttpClient);
    }


}
