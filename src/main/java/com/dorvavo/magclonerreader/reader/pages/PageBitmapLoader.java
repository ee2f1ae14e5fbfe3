/*
 * Decodes one issue's stored page images into bitmaps, from files that FilePathBuilder locates.
 * getSideBitmap maps a page number to the left or right file of a two-page spread, at low or high
 * resolution, using the layout mode from OrientationResolver. getLowBitmap and getBitmap read a
 * single page from one folder. The methods are synchronized on the instance, so decodes run one at
 * a time. Each returns null when the file is absent or decoding runs out of memory.
 */
package com.dorvavo.magclonerreader.reader.pages;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.bitmap.BitmapDecoder;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.option.PageSide;
import com.dorvavo.magclonerreader.reader.option.Quality;
import com.dorvavo.magclonerreader.util.FilePathBuilder;
import com.dorvavo.magclonerreader.util.Logger;
import com.dorvavo.magclonerreader.util.issue.PagePaths.FolderType;

import java.io.File;

public class PageBitmapLoader {
    private final Issue issue;
    private final BitmapDecoder bitmapDecoder;
    private final FilePathBuilder filePathBuilder;
    private final OrientationResolver orientationUtil;

    public PageBitmapLoader(Issue issue, BitmapDecoder bitmapDecoder, FilePathBuilder filePathBuilder, OrientationResolver orientationUtil) {
        this.issue = issue;
        this.bitmapDecoder = bitmapDecoder;
        this.filePathBuilder = filePathBuilder;
        this.orientationUtil = orientationUtil;
    }

    public synchronized Bitmap getSideBitmap(PageSide side, int pageNumber, Activity activity) {
        Bitmap bmp = null;

        int leftFiles;
        int rightFiles;

        OrientationResolver.LayoutMode layoutMode = orientationUtil.resolveForActivity(activity, issue);
        // In double-page landscape the page number counts spreads, so spread p maps to files 2p-1
        // and 2p; spread 3 gives files 5 and 6.
        if (layoutMode == OrientationResolver.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            leftFiles = pageNumber + (pageNumber - 1);
            rightFiles = pageNumber - 1 + pageNumber + 1;
        } else {
            // Pair the page with its neighbour: the odd page goes left, the even page right
            if (pageNumber % 2 == 0) {
                // For example, page 4 pairs as files 3 and 4, and page 5 as files 5 and 6.
                leftFiles = pageNumber - 1;
                rightFiles = pageNumber;
            } else {
                leftFiles = pageNumber;
                rightFiles = pageNumber + 1;
            }
        }

        // Only OutOfMemoryError is caught here, which leaves bmp null; other exceptions from path
        // building or decoding reach the caller.
        try {
            File bitmapFile;
            switch (side) {
                case LEFT_LOW:
                    bitmapFile = new File(filePathBuilder.buildPagePath(issue, FolderType.LOW, leftFiles));
                    // A missing file is not decoded, so the method returns null instead.
                    if (bitmapFile.exists())
                        bmp = bitmapDecoder.decodeFile(bitmapFile, 1);
                    break;

                case RIGHT_LOW:
                    bitmapFile = new File(filePathBuilder.buildPagePath(issue, FolderType.LOW, rightFiles));
                    if (bitmapFile.exists())
                        bmp = bitmapDecoder.decodeFile(bitmapFile, 1);
                    else if (rightFiles < issue.getNumberOfPages()) {
                    }
                    break;

                case LEFT_HIGH:
                    bitmapFile = new File(filePathBuilder.buildPagePath(issue, FolderType.HIGH, leftFiles));
                    if (bitmapFile.exists())
                        bmp = bitmapDecoder.decodeFile(bitmapFile, 1);
                    break;

                case RIGHT_HIGH:
                    bitmapFile = new File(filePathBuilder.buildPagePath(issue, FolderType.HIGH, rightFiles));
                    if (bitmapFile.exists())
                        bmp = bitmapDecoder.decodeFile(bitmapFile, 1);
                    else if (rightFiles < issue.getNumberOfPages()) {
                    }
                    break;
                // Any other side is logged and gives null.
                default:
                    Logger.logWtf("GetBitmap", "Asking for the wrong image!");
                    break;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Loads the low res bitmap of a page.
     *
     * @param page The requested page
     * @return Low res bitmap
     */
    public synchronized Bitmap getLowBitmap(int page) {
        try {
            File bitmapFile = new File(filePathBuilder.buildPagePath(issue, FolderType.LOW, page));
            if (bitmapFile.exists()) {
                return bitmapDecoder.decodeFile(bitmapFile, 1);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * HIGH reads the CUSTOM folder and LOW reads CUSTOM_LOW, both for the page number as given,
     * without spread mapping.
     */
    public synchronized Bitmap getBitmap(Quality quality, int pageNumber) {
        try {
            File bitmapFile = null;
            switch (quality) {
                case HIGH:
                    bitmapFile = new File(filePathBuilder.buildPagePath(issue, FolderType.CUSTOM, pageNumber));
                    break;
                case LOW:
                    bitmapFile = new File(filePathBuilder.buildPagePath(issue, FolderType.CUSTOM_LOW, pageNumber));
                    break;
            }

            if (bitmapFile.exists()) {
                return bitmapDecoder.decodeFile(bitmapFile, 1);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }
}
