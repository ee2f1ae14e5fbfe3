/*
 * Unpacks an issue's ePub archive into its unpacked folder when that folder is missing or empty,
 * then parses the folder into an EPub and hands it to a listener. extractAndLoad runs on a
 * background thread through doInBackground. notifyLoaded runs on the main thread through
 * onPostExecute and passes on the result, or null when the archive cannot be opened or loading
 * fails.
 */
package com.dorvavo.epubreader.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.util.IssueStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParserException;

public class EpubLoadTask extends AsyncTask<Void, Void, EPub> {

    private EpubLoadListener listener;
    private File zipFile;
    private Issue issue;
    /**
     * Supplies the per-issue folder that the archive is unpacked into.
     */
    private final IssueStorage fileTools;

    public EpubLoadTask(Issue issue, File zipFile, EpubLoadListener listener, IssueStorage fileTools){
        this.listener = listener;
        this.zipFile = zipFile;
        this.issue = issue;
        this.fileTools = fileTools;
    }

    @Override
    protected EPub doInBackground(Void... params) {
        return extractAndLoad(params);
    }

    @Override
    protected void onPostExecute(EPub ePub) {
        notifyLoaded(ePub);
    }

    protected EPub extractAndLoad(Void...params){
        EPub ePub = null;

        File unpacked = fileTools.getEpubUnpackedFile(issue);

        // An existing, non-empty folder counts as already unpacked, and the archive is not opened
        // at all.
        if(!unpacked.exists() || unpacked.listFiles().length <= 0) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(zipFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Nothing is parsed when the archive cannot be opened, so the listener receives
                // null.
                return ePub;
            }

            if (!unpacked.exists() || unpacked.listFiles().length == 0) {
                unpacked.mkdirs();
                // The trailing "/" matters because unzip builds each output path by appending the
                // entry name to this string.
                if (!unzip(fis, unpacked.getPath() + "/")) {
                    // A partly unpacked folder is emptied so the next load unpacks again.
                    deleteContents(unpacked);
                }
            }
        }


        try {
            // Load and parse errors are printed and leave ePub null; on success the unpacked
            // folder path is recorded on the result.
            ePub = EpubLoader.load(unpacked);
            if(ePub != null){
                ePub.setLocation(unpacked.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return ePub;
    }


    protected void notifyLoaded(EPub ePub){
        // Runs on the main thread because onPostExecute calls it; the listener is called with null
        // as well as with a loaded EPub.
        super.onPostExecute(ePub);
        listener.onEpubLoaded(ePub);
    }


    public interface EpubLoadListener{
        public void onEpubLoaded(EPub ePub);
    }


    /**
     * Empties dir depth-first, clearing each subdirectory before deleting it, because File.delete
     * cannot remove a non-empty directory. dir itself is kept.
     */
    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }


    /**
     * Returns true once the stream is fully read; an error in any entry is logged and makes it
     * return false.
     */
    private boolean unzip(InputStream is, String targetDirectory) {

        boolean success = false;

        ZipInputStream zipStream = null;
        try {
            zipStream = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry zEntry = null;
            // Entry data is copied through this 1 KB buffer, one read at a time.
            byte[] buffer = new byte[1024];
            while ((zEntry = zipStream.getNextEntry()) != null) {
                String unzipFile = "";
                try {
                    unzipFile = zEntry.getName();

                    File file = new File(targetDirectory + unzipFile);

                    // Skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(new File(targetDirectory).getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    if (zEntry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // Parent folders are made here because an archive may list a file without
                        // a separate entry for its directory.
                        File files = new File( file.getParent() );
                        if( !files.exists() ){
                            files.mkdirs();
                        }

                        FileOutputStream fileOutputStream
                                = new FileOutputStream(targetDirectory + unzipFile);
                        try {
                            int bytesRead;
                            // read returns -1 at the end of the current entry, not at the end of
                            // the whole archive.
                            while((bytesRead = zipStream.read(buffer)) != -1)
                                fileOutputStream.write(buffer, 0, bytesRead);
                        } finally {
                            fileOutputStream.close();
                        }
                        zipStream.closeEntry();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // One bad entry stops the whole unpack; the finally block still closes the
                    // stream.
                    return false;
                }
            }
            zipStream.close();

            success = true;
        } catch(IOException e){
            // A failure while reading the archive itself leaves success false.
            Log.e("MainActivity", "Error unzipping html");
            e.printStackTrace();
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }
}
