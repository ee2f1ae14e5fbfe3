/*
 * Loads images into ImageViews or callbacks through a single shared instance. That instance wires
 * a two-level ImageCache, a Volley request queue and the k.network.ImageCache requester. The
 * view-based loadImage overloads fill in defaults and funnel into the seven-argument version,
 * which passes a listener to the requester. That listener recycles bitmaps that have no view,
 * cross-fades opaque bitmaps over the old drawable, and falls back to the placeholder resource on
 * errors. The callback overload reports only success or failure. evictFromCache reaches the disk
 * layer directly.
 */
package com.dorvavo.magclonerreader.downloaders.bitmap;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.animation.ImageFader;
import com.dorvavo.magclonerreader.k.network.ImageCache.ImageContainer;
import com.dorvavo.magclonerreader.k.network.ImageCache.ImageRequestListener;
import com.dorvavo.magclonerreader.util.Logger;

public class ImageLoader {
    private static final int RETRY_LIMIT = 5;
    /**
     * Passed to TransitionDrawable.startTransition for the cross-fade in the view listener.
     */
    private static final int TRANSITION_DURATION_MS = 400;
    private com.dorvavo.magclonerreader.k.network.ImageCache imageRequester;
    private static final int PLACEHOLDER_RES = AppResources.DrawableIds.image_placeholder;
    private RequestQueue requestQueue;
    private ImageCache cache;
    public static final String LOG_TAG = "ImageLoaderStatic";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ImageLoader instance = null;

    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);
        void onFailure();
    }

    protected ImageLoader(Context context) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass reports the per-app heap limit in megabytes.
        final int memClass = manager.getMemoryClass();

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memClass / 4;
        // Example: a memory class of 64 gives 1024 * 1024 * 64 / 4 = 16,777,216 bytes for the
        // memory cache.
        cache = new ImageCache(cacheSize, context);
        requestQueue = Volley.newRequestQueue(context);
        imageRequester = new com.dorvavo.magclonerreader.k.network.ImageCache(requestQueue, cache);
    }

    public static ImageLoader getInstance(Context context) {
        if (instance==null) {
            // The singleton keeps the application context, not the caller's context.
            instance = new ImageLoader(context.getApplicationContext());
            Logger.logVerbose("test",  "Creating new imageloader instance");
        }
        return instance;
    }

    /**
     * Builds a loader from ready-made parts without touching system services.
     */
    public ImageLoader(ImageCache cache, RequestQueue requestQueue, com.dorvavo.magclonerreader.k.network.ImageCache imageLoader) {
        this.cache = cache;
        this.requestQueue = requestQueue;
        this.imageRequester = imageLoader;
    }

    public Bitmap getCachedBitmap(String filePath, final String diskCacheId) {
        Bitmap bitmap = null;
        try {
            // The key is built with a 0x0 size, so this only finds a bitmap stored under the
            // unsized key, and it looks only in the memory layer; any exception yields null.
            String requestKey = com.dorvavo.magclonerreader.k.network.ImageCache.getCacheKey(filePath, 0, 0);
            bitmap = cache.getBitmap(requestKey);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public synchronized ImageContainer loadImage(
            final String filePath,
            final ImageView imageView)
    {
       // Defaults to fading in on load.
       return loadImage(filePath, imageView, true);
    }

    public synchronized ImageContainer loadImage(
            final String filePath,
            final ImageView imageView,
            boolean fadeInOnLoad)
    {
        // Defaults to clearing the view, not showing the placeholder, when no bitmap arrives.
        return loadImage(filePath, imageView, fadeInOnLoad, false);
    }

    public synchronized ImageContainer loadImage(
            final String filePath,
            final ImageView imageView,
            boolean fadeInOnLoad, boolean showPlaceHolder)
    {
        // Sizes come from the view's current layout; before layout, getWidth and getHeight return
        // 0, and a null view also leaves both at 0.
        int width = 0, height = 0;
        if(imageView != null) {
            width = imageView.getWidth();
            height = imageView.getHeight();
        }

        return loadImage(filePath, imageView, fadeInOnLoad, width, height, showPlaceHolder, 0);
    }


    public synchronized ImageContainer loadImage(
            final String filePath,
            final ImageView imageView,
            boolean fadeInOnLoad, int forceWidth, int forceHeight)
    {
        return loadImage(filePath, imageView, fadeInOnLoad, forceWidth, forceHeight, false, 0);
    }

    public synchronized ImageContainer loadImage(
            final String filePath,
            final ImageView imageView,
            boolean fadeInOnLoad, int forceWidth, int forceHeight, boolean showPlaceHolder, final int attemptNumber)
    {
        // attemptNumber is only logged here; nothing in this method retries.
        Logger.logVerbose(LOG_TAG, "Loading image: "+filePath+". Attempt: "+attemptNumber);
        // The returned container is whatever the requester hands back for this request.
        return imageRequester.get(filePath, new ImageRequestListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logError(LOG_TAG, "Error loading image: "+error.getLocalizedMessage());
                if (imageView != null) {
                    // On an error the placeholder is shown even when showPlaceHolder is false.
                    imageView.setImageResource(PLACEHOLDER_RES);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                boolean wasCancelled = response.canceled;
                // A cancelled response is ignored entirely, leaving the view as it was.
                if (!wasCancelled) {
                    if (response.getBitmap() != null) {
                        if (imageView == null) {
                            Logger.logVerbose("test", "Received bitmap with no imageview");
                            // With no view to show it in, the delivered bitmap is recycled at
                            // once.
                            response.getBitmap().recycle();
                        } else {
                            // Only opaque bitmaps are cross-faded, and only when fadeInOnLoad is
                            // set; everything else is applied directly.
                            if (!response.getBitmap().hasAlpha() && fadeInOnLoad) {
                                try {
                                    Drawable originaldrawable = imageView.getDrawable();

                                    //cannot do transitions with ninepatchdrawables - if there is one on the image already, just set it
                                    if (originaldrawable == null || originaldrawable instanceof NinePatchDrawable) {
                                        // A missing drawable or a nine-patch cannot be the start
                                        // of a transition, so the bitmap is applied directly
                                        // instead.
                                        applyBitmap(imageView, response.getBitmap(), isImmediate);
                                        return;
                                    }
                                    Drawable previousDrawable;
                                    if (originaldrawable instanceof TransitionDrawable) {
                                        //extract the correct drawable from the transitionDrawable
                                        TransitionDrawable td = (TransitionDrawable) imageView.getDrawable();
                                        // Layer 1 of an earlier transition is the image it faded
                                        // to, so the new fade starts from that image and
                                        // transitions do not nest.
                                        previousDrawable = td.getDrawable(1);
                                    } else {
                                        previousDrawable = originaldrawable;
                                    }


                                    // Fades from the previous image to the new bitmap over
                                    // TRANSITION_DURATION_MS (400 ms).
                                    Drawable[] layers = {previousDrawable, new BitmapDrawable(response.getBitmap())};
                                    TransitionDrawable td = new TransitionDrawable(layers);
                                    imageView.setImageDrawable(td);
                                    td.startTransition(TRANSITION_DURATION_MS);
                                } catch(Exception e) {
                                    // Any failure while building the transition falls back to a
                                    // plain set of the bitmap.
                                    applyBitmap(imageView, response.getBitmap(), isImmediate);
                                }
                            } else {
                                applyBitmap(imageView, response.getBitmap(), isImmediate);
                            }
                        }
                    } else if(imageView != null) {
                        // A response without a bitmap and without cancellation shows either the
                        // placeholder or an empty view.
                        if(showPlaceHolder) {
                            imageView.setImageResource(PLACEHOLDER_RES);
                        } else {
                            imageView.setImageBitmap(null);
                        }
                    }
                }
            }
        }, forceWidth, forceHeight);


    }

    public synchronized ImageContainer loadImage(
            final String filePath,
            ImageLoadCallback callback)
    {

        // Requests with a 0x0 size. The error path calls callback.onFailure even when the
        // VolleyError is null.
        return imageRequester.get(filePath, new ImageRequestListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error!=null) {
                    Logger.logVerbose(LOG_TAG, error.getMessage());
                }

                callback.onFailure();
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // Unlike the view listener, a cancelled response is reported here as a failure.
                if(response.getBitmap() != null && !response.canceled) {
                    callback.onSuccess(response.getBitmap());
                } else {
                    callback.onFailure();
                }
            }
        }, 0, 0);


    }

    private void applyBitmap(ImageView imageView, Bitmap bitmap, boolean isImmediate) {
        try {
            imageView.setImageBitmap(bitmap);
            // The fade animation runs only when isImmediate is false; an immediate result is shown
            // without animation.
            if (!isImmediate) {
                ImageFader.fadeInImage(imageView);
            }
        } catch(Exception e) {
            if (imageView != null) {
                // If setting the bitmap or fading throws, the placeholder is shown instead.
                imageView.setImageResource(PLACEHOLDER_RES);
            }
        }
    }

    public ImageContainer loadImage(String filePath, ImageRequestListener listener) {
        // Uses the requester's two-argument get, so no target size is given.
        return imageRequester.get(filePath, listener);
    }

    /** removes the cached image from the diskcache */
    public void evictFromCache(String cachedFilePath) {
        try {
            // Only the disk entry is removed; a copy in the memory layer stays.
            cache.removeFromDisk(cachedFilePath);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
