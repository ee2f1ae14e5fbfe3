/*
 * Downloads a URL into a local file with OkHttp, repairing one malformed scheme prefix and
 * rejecting URLs with more than one "//". downloadToFile creates the file if needed, streams the
 * response into it, and retries by recursion while the file is under 10 bytes, returning null once
 * retries run out. downloadUrl and copyStream do the transfer and report failure as false rather
 * than throwing.
 */
package com.dorvavo.magclonerreader.downloaders.tools;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.dorvavo.magclonerreader.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    private static final String logTag = "DownloadTools";
    private static final int maxRetries = 3;
    private final OkHttpClient client;

    public FileDownloader(OkHttpClient okHttpClient){
        client = okHttpClient;
    }

    public File downloadToFile(File file, String urlString, int retryNumber) throws IOException {
        URL url = parseUrl(urlString);

        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException createError) {
                Logger.logError(logTag, "Unable to create new file");
                throw new IOException("Unable to create new file");
            }
        }

        // FileOutputStream replaces any existing content, so every attempt starts from an empty
        // file.
        FileOutputStream os = new FileOutputStream(file);
        boolean complete = downloadUrl(url, os);
        os.close();
        // A transfer cut short is removed, so it counts as short and is fetched again.
        if (!complete) file.delete();
        // With retryNumber starting at 0, calls 0 to 2 can retry; the call at 3 returns null
        // if the file is still short.
        if (file.length() < 10 && retryNumber < maxRetries) {
            file = downloadToFile(file, url.toString(), retryNumber + 1);
        } else if (file.length() < 10) {
            // After the last allowed attempt a file still under 10 bytes gives null rather than a
            // file.
            file = null;
        }

        return file;
    }

    private URL parseUrl(String urlString) throws MalformedURLException {
        if (urlString.contains("http:/cdn")) {
            urlString = urlString.replace("http:/cdn", "http://cdn");
        }

        // Check for multiple // which might not have been changed
        int doubleSlashes = countOccurrences(urlString, "//");
        if (doubleSlashes > 1) {
            throw new MalformedURLException("Extra double forward slashes in the url");
        }
        URL url = new URL(urlString);
        return url;
    }

    /**
     * Counts non-overlapping matches by jumping past each one, so "///" counts a single "//".
     */
    private int countOccurrences(String string, String findString) {
        int counter = 0;
        int index = 0;
        while (index != -1) {
            index = string.indexOf(findString, index);
            if (index != -1) {
                counter++;
                index += findString.length();
            }
        }

        return counter;
    }

    /**
     * Parsing applies the same URL rules as downloadToFile; a rejected URL throws instead of
     * returning false.
     */
    protected boolean download(String url, OutputStream outputStream) throws MalformedURLException {
        URL parsedUrl = parseUrl(url);
        return downloadUrl(parsedUrl, outputStream);
    }

    /**
     * Network and read errors are logged, and false is returned; the output may then hold part of
     * the file.
     */
    protected boolean downloadUrl(URL url, OutputStream outputStream) {
        BufferedInputStream bufferedInputStream = null;
        Response response = null;
        try {
            Request request = new Request.Builder().url(url).build();
            response = client.newCall(request).execute();
            // Any status outside 200 to 299 is treated as a failed download.
            if (!response.isSuccessful()) throw new IOException("Unexpected HTTP status " + response.code());
            bufferedInputStream = new BufferedInputStream(response.body().byteStream());
            return copyStream(bufferedInputStream, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (response != null) {
                // The response body is closed whether the transfer succeeded or not.
                response.body().close();
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies until read returns no more bytes and leaves the output stream open for the caller to
     * close; any read or write error gives false.
     */
    public boolean copyStream(BufferedInputStream bis, OutputStream os) {
        try {
            byte[] buffer = new byte[8192];
            int len1 = 0;
            while ((len1 = bis.read(buffer)) > 0) {
                os.write(buffer, 0, len1);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logError(logTag, "Error during CopyStream");
            return false;
        }
    }

}
