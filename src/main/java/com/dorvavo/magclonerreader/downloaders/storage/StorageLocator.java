/*
 * Resolves where the app keeps downloaded issues, galleries and cache files, and moves that
 * content when a new location is chosen. The chosen location is held in AppPrefs; when none is
 * set, the external files directory is the default, or the internal files directory if that is
 * unavailable. moveStorage records the new path first and then copies and deletes on a background
 * thread, reporting progress through MoveListener. moveCacheFilesToStorage also runs on its own
 * thread, renaming top-level cache directories into issue storage.
 */
package com.dorvavo.magclonerreader.downloaders.storage;

import android.content.Context;

import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageLocator {
    private static final String externalDataPath = "/Android/data/";
    private final Context context;
    private final AppPrefs preferences;
    public static final String galleriesFolder = "galleries";
    public static final String cacheFolder = "store_cache";
    protected static final String logTag = "StorageLocation";

    public StorageLocator(Context _context, AppPrefs mcPreferences) {
        context = _context;
        preferences = mcPreferences;
    }

    /**
     * When nothing needs moving, onComplete runs on the caller's thread; otherwise every listener
     * callback comes from the background thread.
     */
    public void moveStorage(String storageDirPath, final MoveListener listener) throws FileNotFoundException {
        File originalDir = new File(preferences.getStorageLocation(getDefaultStorage().getPath()));
        String dataPath = "";
        // A path that is neither the default nor ends in /files gets the app's data subpath added,
        // so "/storage/card" becomes "/storage/card/Android/data/" plus the package name plus
        // "/files/".
        if (!storageDirPath.equals(getDefaultStorage().getPath()) && !storageDirPath.endsWith("/files")) {
            dataPath = externalDataPath + context.getPackageName() + "/files/";
        }

        File newStorageDir = new File(storageDirPath + dataPath);
        // Absolute paths are compared so that choosing the current location completes at once
        // without copying.
        if (newStorageDir.getAbsoluteFile().equals(originalDir.getAbsoluteFile())) {
            if (listener != null) listener.onComplete();
            return;
        }
        newStorageDir.mkdirs();
        // The preference changes before the copy starts, so the new location is reported even
        // while the copy runs or after it fails.
        preferences.setStorageLocation(newStorageDir.getPath());
        moveContentsAsync(originalDir, newStorageDir, listener);

    }

    public File getGalleriesDir() throws FileNotFoundException {
        return (getIssueStorage() == null
                ? null
                : new File(getIssueStorage().getPath() + File.separator + galleriesFolder));
    }

    /**
     * If reading the preference or building the File throws, issueDir stays null and the caller
     * gets a FileNotFoundException.
     */
    public File getIssueStorage() throws FileNotFoundException {
        File issueDir = null;
        try {
            issueDir = new File(preferences.getStorageLocation(getDefaultStorage().getPath()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (issueDir == null) {
            throw new FileNotFoundException("Issue storage location is null");
        }

        return issueDir;
    }

    public File getDefaultStorage() throws FileNotFoundException {
        File issueDir = null;
        try {
            issueDir = context.getExternalFilesDir(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Falls back to internal storage when external storage is absent or its lookup threw.
        if (issueDir == null) issueDir = context.getFilesDir();
        if (issueDir == null){
            throw new FileNotFoundException("Default storage location null");
        }

        return issueDir;
    }

    public File getCacheDir() {
        File cacheDir = null;
        try {
            // If getExternalCacheDir returns null, the File constructor treats the parent as
            // absent and the result is the relative path store_cache.
            cacheDir = new File(context.getExternalCacheDir(), cacheFolder);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cacheDir;
    }

    public File getShareDir(){
        // The share folder sits under the cache folder and is created on every call.
        File dir = new File(getCacheDir(), "/share/");
        dir.mkdirs();
        return dir;
    }

    public void moveCacheFilesToStorage(){
        Thread t = new Thread(){
            public void run() {
                try {
                    File cacheDir = context.getExternalCacheDir();
                    String cacheDirPath = cacheDir.getPath();
                    String issueLocation = getIssueStorage().getPath();
                    File[] allFiles = cacheDir.listFiles();
                    if (allFiles != null){
                        Logger.logVerbose(logTag, "Files found: " + allFiles.length);
                        for (File file : allFiles) {
                            // Only top-level directories move; loose top-level files and the
                            // store_cache folder itself stay in the cache.
                            if (file.isDirectory() && !file.getName().equals(cacheFolder)) {
                                try {
                                    Logger.logVerbose(logTag,"Moving file: " + file.getPath());
                                    // Move this file to storage dir
                                    String newLocation = file.getPath();
                                    // The new path swaps the cache directory prefix for the issue
                                    // location, so cache/issue1 becomes storage/issue1.
                                    newLocation = newLocation.replace(cacheDirPath,issueLocation);
                                    file.renameTo(new File(newLocation));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };
        t.start();
    }

    private void moveContentsAsync(final File originalDir, final File newDir, final MoveListener listener) {
        Thread t = new Thread() {
            public void run() {
                try {
                    // We aren't moving anything so this is a special case
                    if (originalDir.list() == null || originalDir.list().length == 0) {
                        if (listener != null) listener.onComplete();
                    } else {
                        // Counting happens first so the listener knows the total before any
                        // onFileCopied call arrives.
                        int filesToMove = countFiles(originalDir);
                        if (listener != null) listener.onFilesCounted(filesToMove);
                        copyRecursive(originalDir, newDir, listener);
                        // Deletion happens only after the whole copy returns; a per-file copy
                        // failure throws from copyRecursive, so the source is kept in that case.
                        deleteRecursive(originalDir);
                        if (listener != null) listener.onComplete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (listener != null) listener.onError(ex);
                }
            }
        };
        t.start();
    }

    private void copyRecursive(File sourceLocation, File targetLocation, MoveListener listener)
            throws IOException {

        // Directories are recreated at the target and walked recursively; each regular file is
        // copied and reported once.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < sourceLocation.listFiles().length; i++) {

                copyRecursive(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]), listener);
            }
        } else {
            try {
                Logger.logVerbose(logTag,
                        "Copying: " + sourceLocation.getPath() + " to " + targetLocation.getPath());
                if (!copyFile(sourceLocation, targetLocation)) {
                    throw new IOException("Could not copy " + sourceLocation.getPath());
                }
                listener.onFileCopied();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure is wrapped as IOException, which reaches moveContentsAsync, so
                // onError is called and the source is not deleted.
                throw new IOException(ex);
            }
        }

    }

    /**
     * Returns false if opening, reading or writing fails; the finally block closes the streams
     * again, which the close calls above make a repeat on success.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        byte[] buf = new byte[8192];
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            if (in != null) in.close();
            if (out != null)  out.close();
        }
    }

    /**
     * Empties each directory depth first and then deletes the given file or directory itself.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                child.delete();
                deleteRecursive(child);
            }

        fileOrDirectory.delete();
    }

    /**
     * Counts regular files in the whole tree, not directories, which matches the number of
     * onFileCopied calls a full copy makes.
     */
    private int countFiles(File file) {
        int filesCount = 0;
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                filesCount += countFiles(f);
            } else {
                filesCount++;
            }
        }
        return filesCount;
    }

    /**
     * Progress callbacks for a storage move: one count, one call per copied file, then either
     * onComplete or onError.
     */
    public interface MoveListener {
        void onFilesCounted(int fileCount);

        void onFileCopied();

        void onError(Exception ex);

        void onComplete();
    }
}
