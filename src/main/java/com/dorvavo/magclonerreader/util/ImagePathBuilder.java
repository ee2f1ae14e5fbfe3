/*
 * Builds lowercased file paths for an issue's pages and resources by passing its URL, base URL or
 * a raw location to the inherited PagePaths builders. Each path is then logged through Logger's
 * verbose channel, which writes nothing unless forced.
 */
package com.dorvavo.magclonerreader.util;

import com.dorvavo.magclonerreader.datamodel.BaseIssueTitle;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.util.issue.PagePaths;

public class ImagePathBuilder extends PagePaths
{

    private static final String TAG = "ImagePathBuilder";

    public static String getImagePath(Issue issue, FolderType folder, int imgIndex)
    {
        // Lowercasing covers the whole returned path, so URLs that differ only in case map to the
        // same file.
        String path = binPagePath(issue.getUrl(), folder, imgIndex).toLowerCase();

        Logger.logVerbose(TAG, path);

        return path;
    }

    public static String getBasePath(BaseIssueTitle issue, FolderType folder)
    {
        String path = binPagePath(issue.getBaseUrl(), folder, 0).toLowerCase();

        Logger.logVerbose(TAG, path);

        return path;
    }

    public static String getLocationPath(String location, FolderType folder)
    {
        String path = binPagePath(location, folder, 0).toLowerCase();

        Logger.logVerbose(TAG, path);

        return path;
    }

    public static String getCustomPath(Issue issue)
    {
        // A custom build gets one fixed entry named magazine under the CUSTOM folder rather than
        // an indexed page.
        String path = binNamedPath(issue.getUrl(), FolderType.CUSTOM, "magazine").toLowerCase();

        Logger.logVerbose(TAG, path);

        return path;
    }

    public static String getAlternateImagePath(Issue issue, FolderType folder, int pageIndex)
    {
        String path = pdfPagePath(issue.getUrl(), folder, pageIndex).toLowerCase();

        Logger.logVerbose(TAG, path);

        return path;
    }

}
