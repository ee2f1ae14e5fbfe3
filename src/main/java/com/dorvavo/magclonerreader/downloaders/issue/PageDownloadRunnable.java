/*
 * Downloads one page of an issue on a worker thread, then the gallery images and media attached to
 * it, and reports back through a listener. run checks the connection first. It then downloads
 * either a standard page or a custom page, depending on whether the item carries a custom issue,
 * and after that handles the pickers. Only the page download decides the success flag passed to
 * onPageDownloaded. Each runnable builds its own file downloader around the shared HTTP client and
 * storage.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.os.Process;

import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.callbacks.DownloadListener;
import com.dorvavo.magclonerreader.downloaders.pages.PageDownloadItem;
import com.dorvavo.magclonerreader.downloaders.tools.FileDownloader;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;

import okhttp3.OkHttpClient;

import java.util.ArrayList;

public class PageDownloadRunnable implements Runnable {

    public static final String TAG = "DownloadPageRunnable";

    /**
     * Attempts per gallery image, counting the first one.
     */
    private static final int MAX_RETRIES = 5;

    private final PageDownloadItem data;

    private final DownloadListener callback;

    private final IssueFileDownloader fileDownloader;

    /**
     * Passed back unchanged in the callback and in the log, so the listener can tell which worker
     * finished.
     */
    private final int threadNumber;

    private final ReaderPrefs readerPreferences;

    private final GalleryImageDownloader galleryImageUtils;

    private final DeviceInfo deviceInfo;


    public PageDownloadRunnable(PageDownloadItem mData,
            DownloadListener mCallback,
            int mThreadNumber,
            ReaderPrefs mReaderPreferences,
            GalleryImageDownloader mGalleryImageUtils,
            OkHttpClient mOkHttpClient,
            IssueStorage mFileTools,
            DeviceInfo mDeviceInfo) {

        data = mData;
        callback = mCallback;
        threadNumber = mThreadNumber;
        readerPreferences = mReaderPreferences;
        galleryImageUtils = mGalleryImageUtils;
        deviceInfo = mDeviceInfo;

        // Each runnable gets its own decoder, downloader and path builder wrapping the shared
        // client and storage.
        fileDownloader = new IssueFileDownloader(
                mData.issue,
                new BitmapDecoder(),
                new FileDownloader(mOkHttpClient),
                new FilePathBuilder(mFileTools)
        );
    }

    public int getPageNumber() {
        return data.pageNumber;
    }

    @Override
    public void run() {

        // Lowers the worker thread to Android background priority so downloads yield to the UI.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // When offline, only onDeviceOffline is called; nothing is downloaded and onPageDownloaded
        // is not called.
        if (!deviceInfo.isOnline()) {
            callback.onDeviceOffline();
            return;
        }

        boolean result;

        if (data.customIssue == null) {
            result = downloadIssueFiles();
        } else {
            result = downloadCustomPages();
        }

        // Picker downloads do not change result; the page alone decides success.
        if (data.pickers != null && data.pickers.size() > 0) {
            downloadGalleryAndVideos();
        }

        if (callback != null) {
            Logger.logVerbose("ImagePageDownloader", "Finished thread: " + threadNumber);
            callback.onPageDownloaded(data, result, threadNumber);
        }
    }

    /**
     * Any exception, including a failed small copy, maps to false.
     */
    private boolean downloadIssueFiles() {

        boolean success = false;

        try {
            fileDownloader.downloadHighResPage(data.pageNumber);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    private boolean downloadCustomPages() {

        boolean success = false;

        try {
            fileDownloader.downloadCustomPage(data.pageNumber);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    private void downloadGalleryAndVideos() {

        ArrayList<IssueGalleryImage> galleryImages = collectGalleryImages(data.pickers);

        if (galleryImages != null && galleryImages.size() > 0) {

            Logger.logVerbose("DownloadPageRunnable", "Downloading " + galleryImages.size() + " gallery images");

            for (IssueGalleryImage galleryImage : galleryImages) {

                int tryNumber = 0;
                boolean saved = false;

                // Gives each image up to five attempts, e.g. two failures then a success makes
                // three calls; after five failures it moves on without affecting the page result.
                while (tryNumber < MAX_RETRIES && !saved) {
                    saved = galleryImageUtils.saveImageToDisk(galleryImage);

                    if (!saved) {
                        Logger.logError("DownloadPageRunnable", "Failed to download gallery, retrying");
                        tryNumber++;
                    }
                }
            }
        }

        // Custom issues always fetch audio and video; otherwise the reader's preference decides.
        boolean downloadVideos = data.customIssue != null || readerPreferences.isDownloadVideos();

        for (Picker picker : data.pickers) {
            fileDownloader.downloadPicker(picker, downloadVideos);
        }
    }

    /**
     * Walks depth first: each gallery image is added before the images nested under it, which come
     * from its own picker list and are walked the same way. Only pickers of gallery type
     * contribute images.
     */
    private ArrayList<IssueGalleryImage> collectGalleryImages(ArrayList<Picker> pickers) {
        ArrayList<IssueGalleryImage> galleryImages = new ArrayList<>();

        for (Picker picker : pickers) {
            if (picker.getType().isGallery()) {

                for (IssueGalleryImage galleryImage : picker.getListIssueGalleryImageAppData()) {
                    galleryImages.add(galleryImage);

                    if (galleryImage.getListGalleryPickerItems() != null) {
                        galleryImages.addAll(collectGalleryImages(galleryImage.getListGalleryPickerItems()));
                    }
                }
            }
        }

        return galleryImages;
    }

}
