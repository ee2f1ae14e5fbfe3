package com.dorvavo.magclonerreader.reader.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.animation.ImageFader;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ThumbnailLoader
{
    private static ThumbnailLoader instance;
    private final BitmapCache thumbnailCache;
    private final BitmapDecoder bitmapDecoder;
    private final Context context;
    // Tasks started and not yet collected, for cancelAll.
    private final Set<BitmapWorkerTask> tasks = Collections.newSetFromMap(new WeakHashMap<BitmapWorkerTask, Boolean>());

    public static ThumbnailLoader getInstance(Context context)
    {
        // Only the first caller's context is kept; later calls return the same instance whatever
        // context they pass.
        if(instance == null)
        {
            // initialise the thumbnail loader with an eighth of the app's memory class as cache
            final int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // For example, a memory class of 64 gives 1024 * 1024 * 64 / 8 = 8388608.
            final int cacheSize = 1024 * 1024 * memoryClass / 8;
            BitmapCache cache = new BitmapCache(cacheSize);
            BitmapDecoder decoder = new BitmapDecoder();

            instance = new ThumbnailLoader(context, cache, decoder);
        }

        return instance;
    }

    public ThumbnailLoader(Context c, BitmapCache cache, BitmapDecoder dec)
    {
        context = c;
        thumbnailCache = cache;
        bitmapDecoder = dec;
    }

    public void loadThumbnail(File file, ImageView target, @Nullable OnImageLoadedListener listener)
    {
        Bitmap bitmap = thumbnailCache.get(file.getPath());

        // try the cache first
        if(bitmap != null)
        {
            target.setImageBitmap(bitmap);

            if(listener != null)
            {
                listener.onImageLoaded();
            }
        }
        else
        {
            // generate bitmap in background
            // check the file hasn't changed
            boolean shouldAddFile = cancelOutdatedTask(file, target);

            if(shouldAddFile)
            {
                // run a background task to decode and add the image
                BitmapWorkerTask task = new BitmapWorkerTask(target, listener);

                // set up an async drawable so that it can be canceled while in progress
                AsyncDrawable asyncDrawable = new AsyncDrawable(this.context.getResources(), null, task);

                // The placeholder must be set before execute so that a later call for this view
                // finds this task through getBitmapWorkerTask.
                target.setImageDrawable(asyncDrawable);
                tasks.add(task);
                task.file = file;
                task.execute(file);
            }
        }
    }

    /**
     * Returns false only when the view's current task was started for an equal File and is still
     * queued or running;
     * otherwise any task still attached to the view is cancelled and true is returned.
     */
    public static boolean cancelOutdatedTask(File file, ImageView target)
    {
        BitmapWorkerTask task = ThumbnailLoader.getBitmapWorkerTask(target);

        if(task != null)
        {
            File fileToLoad = task.file;

            // if the files are different or the old task was cancelled or has ended, start anew
            if(!file.equals(fileToLoad) || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED)
            {
                task.cancel(true);
            }
            else
            {
                // same work is already in progress
                return false;
            }
        }

        // task cancelled or none running, proceed with new task
        return true;
    }

    /* ======= Async stuff =========== */

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView target)
    {
        if(target != null)
        {
            Drawable drawable = target.getDrawable();

            if(drawable instanceof AsyncDrawable)
            {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }

        return null;
    }

    public interface OnImageLoadedListener
    {
        public void onImageLoaded();
    }

    /**
     * Inner, non-static class so it can use the loader's decoder and cache.
     */
    class BitmapWorkerTask extends AsyncTask<File, Integer, Bitmap>
    {
        private final WeakReference<ImageView> imageViewReference;
        private OnImageLoadedListener listener;
        private File file;

        public BitmapWorkerTask(ImageView target, @Nullable OnImageLoadedListener listen)
        {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<ImageView>(target);
            this.listener = listen;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(File... params)
        {
            Bitmap bmp = decodeFile(params);

            return bmp;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            displayBitmap(bitmap);
        }

        protected Bitmap decodeFile(File... params)
        {
            // get the file
            this.file = params[0];

            // Decode the bitmap and cache it
            Bitmap bmp = bitmapDecoder.decodeFile(this.file, 1);

            if(bmp != null)
            {
                // Cached under the same path key that loadThumbnail looks up, so a later request
                // for this file skips decoding.
                thumbnailCache.put(this.file.getPath(), bmp);
            }

            return bmp;
        }

        protected void displayBitmap(Bitmap bmp)
        {
            // A cancelled task must not bind its result, even if decoding finished, because a
            // newer task now owns the view.
            if(isCancelled())
            {
                bmp = null;
            }

            if(bmp != null)
            {
                final ImageView imageView = imageViewReference.get();

                BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

                // A cleared weak reference yields a null view, for which getBitmapWorkerTask
                // returns null, so this check also stops a bitmap being set on a collected view.
                // It also drops results from tasks that have since been replaced on a recycled
                // view.
                if(this == bitmapWorkerTask)
                {
                    imageView.setImageBitmap(bmp);

                    ImageFader.fadeInImage(imageView);

                    if(this.listener != null)
                    {
                        this.listener.onImageLoaded();
                    }
                }
            }
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress.
     * Contains a reference to the actual worker task, so that it can be stopped if a new binding is required, and makes sure that only the last started worker task can bind its result.
     */
    static class AsyncDrawable extends BitmapDrawable
    {
        private final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask)
        {
            super(res, bitmap);
            // Held weakly so the drawable does not keep a finished task alive; getTask may then
            // return null.
            taskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getTask()
        {
            return taskReference.get();
        }
    }

    /**
     * Cancels every thumbnail still decoding; finished thumbnails stay in the cache.
     */
    public void cancelAll()
    {
        for(BitmapWorkerTask task : new ArrayList<>(tasks))
        {
            task.cancel(true);
        }
        tasks.clear();
    }

    public void clearCache()
    {
        if(thumbnailCache != null)
        {
            thumbnailCache.clear();
        }
    }
}
