/*
 * Downloads an issue's EPUB over HTTP into local storage on a background thread and reports
 * progress and the outcome to a listener. Each constructor first fills the injected fields from
 * the application's component and records the issue in the last-read store, so that happens as
 * soon as the task is built, before it is executed. doInBackground creates the target file,
 * streams the response body into it and returns the file, or null on any failure. onProgressUpdate
 * and onPostExecute then run on the main thread and pass the result on to the listener.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Type parameters: no input, progress as a fraction of the whole file, and the downloaded file as
 * the result, which is null when any step fails.
 */
public class EpubDownloadTask extends AsyncTask<Void, Double, File> {

    private static final String TAG = "EpubDownloader";

    @Inject
    IssueStorage fileTools;

    @Inject
    LastReadIssueStore localIssueCache;

    @Inject
    OkHttpClient okHttpClient;

    private EpubDownloadListener listener;

    private Issue issue;

    /**
     * When true, the worker thread drops to minimum priority for the download; only the second
     * constructor sets it, so it is otherwise false.
     */
    private boolean lowPriority;


    public EpubDownloadTask(Context context, Issue mIssue, EpubDownloadListener mListener) {

        ((ReaderApplication)context.getApplicationContext()).getAppComponent().inject(this);

        issue = mIssue;
        listener = mListener;

        localIssueCache.saveIssueToFile(issue);
    }

    /**
     * Injection runs first, then the passed storage replaces the injected one; the issue is saved
     * through the passed store, not through the injected field.
     */
    public EpubDownloadTask(Context context, Issue mIssue, EpubDownloadListener mListener,
            LastReadIssueStore mLocalIssueCache, IssueStorage mFileTools, boolean mLowPriority) {

        ((ReaderApplication)context.getApplicationContext()).getAppComponent().inject(this);

        issue = mIssue;
        listener = mListener;
        fileTools = mFileTools;
        lowPriority = mLowPriority;

        mLocalIssueCache.saveIssueToFile(issue);
    }

    @Override
    protected File doInBackground(Void... params) {

        if (lowPriority) {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        }

        Logger.logVerbose(TAG, "Downloading epub");

        int count;
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream outputStream = null;

        String epubUrlString = issue.getEpubUrl();
        URL epubUrl;
        try {
            epubUrl = new URL(epubUrlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        // The target path comes from the storage helper for this issue, and its folders and an
        // empty file are created before any network call.
        File localEpub = new File(fileTools.getEpubFilePath(issue));


        try {
            localEpub.getParentFile().mkdirs();
            localEpub.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }


        try {


            Request request = new Request.Builder()
                    .url(epubUrl)
                    .build();

            // A synchronous call that blocks this background thread until the response arrives.
            Response response = okHttpClient.newCall(request).execute();

            // A status outside the 2xx range closes the body to release the connection and fails
            // the task.
            if (!response.isSuccessful()) {
                Logger.logError(TAG, "Error during download");
                response.body().close();
                return null;
            }

            // Content length is -1 when unknown, so progress is published only when it is known.
            long lengthOfFile = response.body().contentLength();

            inputStream = response.body().byteStream();
            bufferedInputStream = new BufferedInputStream(inputStream);

            outputStream = new FileOutputStream(localEpub);

            int total = 0;

            byte data[] = new byte[8192];

            // Copies in 8 KB chunks and publishes bytes so far over the content length, e.g. 4096
            // of 16384 bytes gives 0.25, so the value runs from 0 to 1 rather than 0 to 100.
            while ((count = bufferedInputStream.read(data)) > 0) {
                total += count;
                // publishing the progress....
                if (lengthOfFile > 0) {
                    publishProgress((double) total / lengthOfFile);
                }

                outputStream.write(data, 0, count);
            }

            response.body().close();

            // The file is returned only after the whole body has been read; the finally block
            // still closes the streams.
            return localEpub;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logError(TAG, "Error during download");
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Logger.logError(TAG, "Error during download");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



        // Reached only after an exception, so every error path yields null.
        return null;
    }

    @Override
    protected void onProgressUpdate(Double... progress) {
        super.onProgressUpdate(progress);

        // Each publishProgress call passes a single value, so the first element holds the whole
        // update.
        listener.onProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);

        // Failure is reported both for a null result and for a file that is not on disk.
        if (result == null || !result.exists()) {
            listener.onDownloadFailed();
        } else {
            listener.onDownloadSucceeded();
        }
    }

    /**
     * All three callbacks are invoked on the main thread; onProgress receives a fraction between 0
     * and 1.
     */
    public interface EpubDownloadListener {
        void onProgress(double percentComplete);
        void onDownloadSucceeded();
        void onDownloadFailed();
    }
}
