/*
 * Stores JSON strings as files in the app's internal files directory, either keyed by a URL's hash
 * code or as a fixed-name file in a given directory, and reads them back. File errors are printed
 * and swallowed, so callers see a no-op, null, empty text or a boolean rather than an exception.
 */
package com.dorvavo.magclonerreader.storage.json;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class JsonFileCache {

    /**
     * The fixed file name that saveJsonToDirectory writes to.
     */
    public static final String ISSUE_FILE_NAME = "issue.bin";

    private Context context;


    public JsonFileCache(Context context) {
        this.context = context;
    }

 
    /**
     * Names the file after url.hashCode() in decimal, so a hash of -42 gives the file "-42". Two
     * URLs with equal hashes share one file. A null url throws NullPointerException.
     */
    public void saveJson(String url, String json) {

        File cacheDir = getCacheDirectory(context);
        // When the files directory is unavailable, nothing is saved and the caller is not told.
        if (cacheDir != null) {

            File file = new File(cacheDir.getPath(), String.valueOf(url.hashCode()));
            // If createNewFile fails, the method returns without writing. An existing file is
            // overwritten by writeText.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

            }
            writeText(file, json);
        }

    }

    public void saveJsonToDirectory(File dirInternal, String json) {

        // The result of mkdirs is ignored. If the directory is still missing, file creation throws
        // and the method returns.
        dirInternal.mkdirs();
        File f = new File(dirInternal, ISSUE_FILE_NAME);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (Exception e) {
            return;
        }

        writeText(f, json);
    }

   
    /**
     * Returns null when there is no files directory or no file for that URL's hash. A read error
     * instead yields an empty or partial string from readText.
     */
    public String loadJson(String url) {

        File cacheDir = getCacheDirectory(context);
        if (cacheDir != null) {

            File jsonFile = new File(cacheDir.getPath(), String.valueOf(url.hashCode()));
            if (jsonFile.exists()) {
                return readText(jsonFile);
            }
        }
        return null;
    }

    
    /**
     * Reads any file through the same line-joining reader.
     */
    public String readFile(File file) {
        return readText(file);
    }

  
    /**
     * Returns true when there was nothing to delete, including when the directory is unavailable.
     * It returns false only when an existing file could not be deleted.
     */
    public boolean deleteJson(String url) {

        File cacheDir = getCacheDirectory(context);
        if (cacheDir != null) {

            File jsonFile = new File(cacheDir.getPath(), String.valueOf(url.hashCode()));
            if (jsonFile.exists()) {
                return jsonFile.delete();
            }
        }
        return true;
    }

    /**
     * Returns null for a null context or when getFilesDir throws. Every URL-keyed method checks
     * for this.
     */
    private File getCacheDirectory(Context context) {

        File dir = null;

        if (context != null) {
            try {
                dir = context.getFilesDir();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        return dir;
    }


    /**
     * Writes in the platform default charset and replaces any earlier content. Errors are only
     * logged, and the stream is always closed.
     */
    private void writeText(File jsonFile, String text) {
        OutputStreamWriter out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(jsonFile));
            out.write(text);
            out.flush();
        } catch (Exception e) {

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

    /**
     * readLine strips line terminators, so line breaks are lost. For example, "a\nb" is returned
     * as "ab". An error mid-read returns whatever was read so far. The reader closes in all cases.
     */
    private String readText(File jsonFile) {
        BufferedReader in = null;

        // Starts empty, so an empty or unreadable file gives "".
        StringBuilder buf = new StringBuilder();

        try {
            in = new BufferedReader(new FileReader(jsonFile));
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buf.toString();
    }

}
