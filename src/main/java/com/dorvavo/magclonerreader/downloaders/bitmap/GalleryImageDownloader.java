/*
 * Downloads gallery images, caches each one as a re-encoded file under the galleries directory,
 * and reads that file back as a Bitmap or as its dimensions only. Every path goes through
 * getImageFile, which maps the image's original URL to a hash-named file and creates an empty one
 * when it is absent. Decoding is delegated to the shared BitmapDecoder. saveImageToDisk and
 * getImageBounds run on the caller's thread, while loadImageAsync decodes on AsyncTask's thread
 * pool and delivers the result through BitmapCallback.
 */
package com.dorvavo.magclonerreader.downloaders.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import okhttp3.OkHttpClient;

import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.downloaders.tools.FileDownloader;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class GalleryImageDownloader extends FileDownloader {
    private static final String LOG_TAG = "GalleryImageUtils";

    private final StorageLocator storageLocation;
    /**
     * The decoder's methods are synchronized, so loads running in parallel on the thread pool
     * still decode one at a time on it.
     */
    private final BitmapDecoder bitmapDecoder;

    public GalleryImageDownloader(StorageLocator storageLocation,
                                  BitmapDecoder bitmapDecoder,
                                  OkHttpClient okHttpClient) {
        super(okHttpClient);
        this.storageLocation = storageLocation;
        this.bitmapDecoder = bitmapDecoder;
    }

    /**
     * Receives the loaded bitmap on the UI thread
     */
    public interface BitmapCallback {
        /**
         * Receives null when the cached file is missing, empty or undecodable.
         */
        public void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Load the gallery artwork as bounds, not bitmap, on the calling thread
     */
    public BitmapFactory.Options getImageBounds(IssueGalleryImage image) {
        // getImageFile creates a missing file, so the exists check usually passes. An image not
        // saved yet is an empty file, for which decodeBounds returns null.
        File f = getImageFile(image);
        BitmapFactory.Options options;
        if (!f.exists()) {
            Logger.logError(LOG_TAG, "File is null: " + parseUrl(image.getOriginalPath()));
            options = null;
        } else {
            options = bitmapDecoder.decodeBounds(f, 1);
        }
        return options;
    }

    /**
     * Build the gallery artwork file path from gallery url, creating the file if missing
     *
     * @return the destination file
     */
    public synchronized File getImageFile(IssueGalleryImage image) {

        File f = null;

        try {
            String url = image.getOriginalPath();
            f = new File(parseUrl(url));

            if (!f.exists()) {
                File parent = f.getParentFile();
                if (parent != null) {
                    // The parent directories are created first because createNewFile throws
                    // IOException when the parent directory does not exist.
                    parent.mkdirs();
                }
                // The zero-length placeholder counts as missing to BitmapDecoder, so readers get
                // null until saveImageToDisk writes real bytes.
                f.createNewFile();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return f;
    }

    private String parseUrl(String url) {
        String s;
        try {
            // The file is named by the URL's String.hashCode, so equal URLs always map to the same
            // file. Example: a hash of -42 gives "<galleriesDir>/-42.0", keeping the minus sign.
            s = storageLocation.getGalleriesDir() + "/" + String.valueOf(url.hashCode()) + ".0";
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * Delete the gallery artwork file
     */
    public synchronized boolean deleteImageFile(IssueGalleryImage image) {

        // getImageFile creates the file if it is missing, so delete normally finds a file, even
        // for an image that was never saved.
        File f = getImageFile(image);

        if (null != f) {
            return f.delete();
        }

        return false;
    }

    public void loadImageAsync(IssueGalleryImage image, BitmapCallback callback) {
        // THREAD_POOL_EXECUTOR lets several loads overlap instead of queueing on AsyncTask's
        // serial default executor.
        new LoadBitmapTask(image, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private final IssueGalleryImage image;
        private final BitmapCallback callback;

        public LoadBitmapTask(IssueGalleryImage image, BitmapCallback callback) {
            this.image = image;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap b = null;
            // Runs on a pool thread, so both the placeholder creation in getImageFile and the
            // decoding stay off the UI thread.
            File f = getImageFile(image);
            if (f != null && f.exists()) {
                b = bitmapDecoder.decodeFile(f, 1);
            }
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread; with a null callback the bitmap is simply dropped.
            if (callback != null) {
                callback.onBitmapLoaded(bitmap);
            }
        }
    }

    /**
     * Download the gallery artwork and save it to disk on the calling thread
     *
     * @return whether the image was written to disk
     */
    public boolean saveImageToDisk(IssueGalleryImage image) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        boolean success = false;

        try {
            // complete is download's own result, and it is checked only after the bytes have been
            // decoded.
            boolean complete = download(image.getOriginalPath(), byteArrayOutputStream);
            byteArrayOutputStream.flush();

            byte[] data = byteArrayOutputStream.toByteArray();

            // The download is decoded first, so an undecodable or cut short response never
            // overwrites the cache file.
            Bitmap bitmap = bitmapDecoder.decodeBytes(1, data);

            if (complete && null != bitmap) {
                File f = getImageFile(image); //save file on disk

                if (null != f) {
                    // Overwrites the placeholder, or any earlier cache file, with the re-encoded
                    // image.
                    FileOutputStream out = new FileOutputStream(f);

                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

                    // A JPEG decoded as RGB_565 has no alpha, so it is stored as JPEG. A PNG is
                    // stored as PNG only if its ARGB_8888 bitmap reports alpha.
                    if (bitmap.hasAlpha()) {
                        format = Bitmap.CompressFormat.PNG;
                    }

                    // Quality 100 is ignored for lossless PNG; JPEG output is still re-encoded.
                    success = bitmap.compress(format, 100, out);
                    out.close();

                    if (success) {
                        Logger.logVerbose("GalleryImageDownload", "Gallery image added to disk cache");
                    }
                } else {
                    Logger.logError(LOG_TAG, "Couldn't create gallery file");
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                // close declares IOException, which is why it sits in its own try.
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

}
