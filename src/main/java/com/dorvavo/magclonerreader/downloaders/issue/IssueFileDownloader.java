/*
 * Downloads the files that one issue page needs: the page image with a smaller re-encoded copy,
 * and the media or HTML bundles attached to the page through pickers. Page downloads resolve a
 * server URL and a local path from folder types and skip the work when a usable local file already
 * exists. They throw when either the download or the small copy fails, so callers treat any
 * exception as a failed page. Picker downloads only print I/O errors and write to the paths the
 * path builder gives for the issue and picker.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.downloaders.tools.FileDownloader;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.ImagePathBuilder;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.util.issue.PagePaths;
import com.dorvavo.magclonerreader.util.issue.PagePaths.FolderType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IssueFileDownloader {

    private static final String TAG = "IssueFileDownloader";

    /**
     * Local page files of this many bytes or fewer count as missing, so a truncated or empty file
     * is fetched again, e.g. a 5-byte file is replaced while a 6-byte one is kept.
     */
    private static final long MIN_VALID_FILE_SIZE = 5;

    private BitmapDecoder decoder;

    private final FileDownloader downloadTools;

    private final Issue issue;

    private final FilePathBuilder filePathBuilder;


    public IssueFileDownloader(Issue mIssue, BitmapDecoder mBitmapDecoder,
            FileDownloader mFileDownloader, FilePathBuilder mFilePathBuilder) {

        decoder = mBitmapDecoder;
        downloadTools = mFileDownloader;
        issue = mIssue;
        filePathBuilder = mFilePathBuilder;
    }


    /**
     * Standard pages use the high folder both on the server and locally, and put the small copy in
     * the low folder.
     */
    public void downloadHighResPage(int pageNumber) throws Exception {
        downloadHighAndLowPage(pageNumber, FolderType.HIGH, FolderType.LOW);
    }

    /**
     * Custom pages come from the retina folder on the server when the issue asks for it, yet are
     * always stored in the custom folder, with the small copy in the custom low folder.
     */
    public void downloadCustomPage(int pageNumber) throws Exception {

            FolderType retinaOrHigh = issue.isCustomRetina()
                    ? FolderType.CUSTOM_RETINA
                    : FolderType.CUSTOM;

            downloadPageWithLow(pageNumber, retinaOrHigh, FolderType.CUSTOM,
                    FolderType.CUSTOM_LOW);
    }

    /**
     * Audio and video are downloaded only when downloadVideo is true, and a thumbnail is then made
     * for video. Embedded HTML is always downloaded and unpacked into the picker's own directory.
     * Other picker types are ignored, and an I/O error is only printed, so the caller never learns
     * of it.
     */
    public void downloadPicker(Picker picker, boolean downloadVideo) {

        try {

            boolean canBeDownloaded = picker.getType().isAudio() || picker.getType().isVideo();

            if (canBeDownloaded) {
                if (downloadVideo) {
                    File saveLocation = filePathBuilder.buildPickerFile(issue, picker);
                    File file = downloadToFile(picker.getHyperlink(), saveLocation);

                    if (file != null && picker.getType().isVideo()) {
                        saveVideoThumbnail(file);
                    }
                }
            } else if (picker.getType().isEmbeddedHtml()) {

                File saveLocation = filePathBuilder.buildPickerFile(issue, picker);
                File file = downloadToFile(picker.getHyperlink(), saveLocation);

                if (file != null) {
                    File pickerDirectory = filePathBuilder.ensurePickerDirectory(issue, picker);

                    unzipHtml(file, pickerDirectory);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    private File getPageFile(int pageNumber, FolderType folderType) {
        return new File(filePathBuilder.buildPagePath(issue, folderType, pageNumber));
    }

    /**
     * Decodes the downloaded full-size file, writes it as JPEG at quality 80 into the low folder
     * and frees the bitmap. Returns null when the write fails, including when decoding gave no
     * bitmap, because compress then raises the NullPointerException caught below.
     */
    private File saveCompressedPage(File downloadedFile, FolderType lowFolderType,
            int pageNumber) throws IOException {

        Bitmap bitmap = decoder.decodeFile(downloadedFile, 4);

        File otherFile = getPageFile(pageNumber, lowFolderType);
        // The file and its folders are created only if missing; an existing file is overwritten by
        // the stream below.
        if (!otherFile.exists()) {
            otherFile.getParentFile().mkdirs();
            try {
                otherFile.createNewFile();
            } catch (IOException e) {
                Logger.logError(TAG, "Unable to create new file");
                throw new IOException("Unable to create new file");
            }
        }

        boolean success = false;

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(otherFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        if (success) {
            return otherFile;
        } else {
            return null;
        }
    }

    private void downloadHighAndLowPage(int pageNumber, FolderType highFolderType, FolderType lowFolderType) throws Exception {
        downloadPageWithLow(pageNumber, highFolderType, highFolderType, lowFolderType);
    }

    /**
     * The server folder chooses the URL and the local folder chooses the file, so a custom page
     * can be fetched from one folder and stored in another.
     */
    private void downloadPageWithLow(int pageNumber, FolderType serverFolderType, FolderType localFolderType,
            FolderType lowFolderType) throws Exception {

        final String pageUrl = ImagePathBuilder.getImagePath(issue, serverFolderType, pageNumber);

        File localFile = getPageFile(pageNumber, localFolderType);

        // When the full-size file is present and large enough, nothing is done and the small copy
        // is not regenerated either.
        if (!localFile.exists() || localFile.length() <= MIN_VALID_FILE_SIZE) {
            File downloadedFile = downloadTools.downloadToFile(localFile, pageUrl, 0);

            // A null result from the downloader counts as a failed download and becomes an
            // exception for the caller.
            if (downloadedFile == null) {
                throw new Exception("File did not download");
            }

            // The small copy is made from the file just downloaded, so it exists only for pages
            // fetched in this call.
            File lowImage = saveCompressedPage(downloadedFile, lowFolderType, pageNumber);

            if (lowImage == null) {
                throw new Exception("Could not create low file");
            }
        }
    }

    private void downloadCustomPageWithLow(int pageNumber, FolderType serverFolderType, FolderType localFolderType,
            FolderType lowFolderType) throws Exception {

        final String pageUrl = ImagePathBuilder.getAlternateImagePath(issue, serverFolderType, pageNumber);

        File localFile = getPageFile(pageNumber, localFolderType);

        File pdfFile = getPageFile(pageNumber, PagePaths.FolderType.PDF);

        if (!localFile.exists() || localFile.length() <= MIN_VALID_FILE_SIZE) {

            File downloadedFile = downloadTools.downloadToFile(pdfFile, pageUrl, 0);

            if (downloadedFile == null) {
                throw new Exception("File did not download");
            }

            File lowResFile = getPageFile(pageNumber, lowFolderType);

            PdfPageRenderer.convertPdfToImage(downloadedFile, 2048, localFile);
            PdfPageRenderer.convertPdfToImage(downloadedFile, 512, lowResFile);
        }
    }

    private File downloadToFile(String url, File saveFile) throws IOException {
        // The downloader takes the file first and the URL second, the reverse of this helper's
        // order.
        return downloadTools.downloadToFile(saveFile, url, 0);
    }

    /**
     * Writes a mini-kind frame grab beside the video with ".jpg" appended, e.g. "clip.mp4" gives
     * "clip.mp4.jpg", as JPEG at quality 70. Nothing is written when no thumbnail can be taken
     * from the video.
     */
    private void saveVideoThumbnail(File file) {

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);

        if (bitmap != null) {

            File saveLoc = new File(file.getPath() + ".jpg");

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(saveLoc);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } catch (FileNotFoundException e) {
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
        }
    }

    /**
     * Extracts the archive's entries under the destination, creating folders as needed, and
     * returns true only if the whole archive was read without an I/O error.
     */
    private boolean unzipHtml(File zipFilePath, File destination) {
        boolean success = false;

        ZipInputStream zis = null;
        FileOutputStream fout = null;

        try {
            FileInputStream fis = new FileInputStream(zipFilePath);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[1024];
            String filename;
            // The canonical form gets a trailing separator so the prefix test below cannot match a
            // sibling folder whose name begins with the same text, e.g. "/data/page" against
            // "/data/pages".
            String destinationPath = new File(String.valueOf(destination)).getCanonicalPath() + File.separator;

            // reading and writing
            while ((ze = zis.getNextEntry()) != null) {

                filename = ze.getName();
                File fmd = new File(destination + "/" + filename);

                // skip entries that would end up outside the destination folder
                if (!fmd.getCanonicalPath().startsWith(destinationPath)) {
                    continue;
                }

                if (ze.isDirectory()) {
                    fmd.mkdirs();
                } else {

                    File parent = fmd.getParentFile();

                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    // An exception before close is handled by closing both streams in finally.
                    fout = new FileOutputStream(destination + "/" + filename);

                    // Reading stops at -1, which marks the end of the current entry rather than of
                    // the whole archive.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis.closeEntry();
                }
            }

            zis.close();

            success = true;
        } catch (IOException e) {
            Logger.logError(TAG, "Error unzipping html");
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

}
