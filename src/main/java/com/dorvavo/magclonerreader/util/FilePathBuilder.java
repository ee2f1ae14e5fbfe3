/*
 * Builds file system paths for an issue's downloaded content on top of the directory that
 * IssueStorage reports for the issue. Page paths go to the inherited binPagePath, while picker
 * media paths are derived from the picker's hyperlink and its type, which chooses an audio, video
 * or html folder. Embedded html gets its own directory named after the picker id, created on
 * demand.
 */
package com.dorvavo.magclonerreader.util;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.util.issue.PagePaths;

import java.io.File;
import java.io.IOException;

public class FilePathBuilder extends PagePaths {


    /**
     * This nested enum is separate from PagePaths.FolderType; buildPagePath takes the PagePaths
     * one.
     */
    public enum FolderType {
        VIDEO,
        AUDIO,
        HTML
    }

    private static final String TAG = "FilePathBuilder";

    private final IssueStorage fileTools;

    public FilePathBuilder(IssueStorage fileTools) {
        this.fileTools = fileTools;
    }

    public String buildPagePath(Issue issue, PagePaths.FolderType folder, int page) {
        String url = binPagePath(fileTools.getIssuePath(issue), folder, page);
        Logger.logVerbose(TAG, url);
        return url;
    }

    /**
     * The name runs from the hyperlink's last slash, which it keeps, up to its last dot, or to the
     * end when no dot follows that slash; the hyperlink must contain a slash, since lastIndexOf
     * returning -1 makes substring throw. For "media/clip.mp4" the name is "/clip". A picker type
     * that is not audio, video or embedded html gets an IOException instead of a path.
     */
    public String buildPickerPath(Issue issue, Picker picker) throws IOException {
        final String PATH = "%s%s/%s.bin";
        String hyperlink = picker.getHyperlink();
        int slash = hyperlink.lastIndexOf("/");
        int dot = hyperlink.lastIndexOf(".");
        String name = hyperlink.substring(slash, dot > slash ? dot : hyperlink.length());
        String folder;

        if (picker.getType().isAudio()) {
            folder = "audio";
        } else if (picker.getType().isVideo()) {
            folder = "video";
        } else if (picker.getType().isEmbeddedHtml()) {
            folder = "html";
        } else {
            throw new IOException("Picker path not specified");
        }

        return String.format(PATH, fileTools.getIssuePath(issue), folder, name);
    }

    public File buildPickerFile(Issue issue, Picker picker) throws IOException {
        return new File(buildPickerPath(issue, picker));
    }

    /**
     * mkdirs creates any missing parents; its result is not checked, so the returned File may name
     * a directory that could not be made.
     */
    public File ensurePickerDirectory(Issue issue, Picker picker) {
        File f = new File(buildHtmlDirectoryPath(issue, picker));
        if (!f.exists()) {
            f.mkdirs();
        }

        return f;
    }

    /**
     * For picker id 42 the path is the issue path followed by html/42/, with a trailing slash.
     */
    protected String buildHtmlDirectoryPath(Issue issue, Picker picker) {
        // Embedded HTML content lives in a folder named after the picker id
        String path = "%shtml/%s/";
        return String.format(path, fileTools.getIssuePath(issue), String.valueOf(picker.getId()));
    }
}
