package com.dorvavo.magclonerreader.k.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A canned request for getting an image at a given URL and calling
 * back with a decoded Bitmap.
 */
public class ImageRequest
        extends Request {
    /** Socket timeout in milliseconds for image requests */
    private static final int INITIAL_TIMEOUT_MS = 1000;

    /** Default number of retries for image requests */
    private static final int MAX_RETRIES = 2;

    /** Default backoff multiplier for image requests */
    private static final float BACKOFF_MULTIPLIER = 2f;

    private static final String TAG = "MCImageRequest";

    private final Response.Listener<Bitmap> listener;

    private final int maxWidth;

    private final int maxHeight;

    private static final Object LOCK = new Object();

    /**
     * Creates a new image request. The maximum width and height are stored,
     * the image itself is decoded at its natural size.
     *
     * @param url URL of the image
     * @param listener Listener to receive the decoded bitmap
     * @param maxWidth Maximum width of the bitmap, or zero for none
     * @param maxHeight Maximum height of the bitmap, or zero for
     *            none
     * @param errorListener Error listener, or null to ignore errors
     */
    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth,
                        int maxHeight, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // Volley adds the current timeout times the multiplier on each retry: 1000, 3000, then
        // 9000 ms, for up to three attempts.
        setRetryPolicy(
                new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULTIPLIER));
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;

    }

    @Override
    public Request.Priority getPriority() {
        // Volley takes higher-priority requests, such as the JSON calls, off the queue first.
        return Request.Priority.LOW;
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverBitmap((Bitmap)response);
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     *
     * @param maxPrimary Maximum size of the primary dimension (i.e. width for
     *        max width), or zero to maintain aspect ratio with secondary
     *        dimension
     * @param maxSecondary Maximum size of the secondary dimension, or zero to
     *        maintain aspect ratio with primary dimension
     * @param actualPrimary Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                           int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (LOCK) {
            try {
                return decodeResponse(response);

            } catch(OutOfMemoryError e) {
                // An out-of-memory decode becomes a ParseError, so it reaches the error listener
                // instead of ending the worker thread.
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }
        }
    }

    private Response<Bitmap> decodeResponse(NetworkResponse response){
        byte[] data = response.data;

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        decodeOptions.inPurgeable = true;
        Bitmap bitmap = decodeBitmap(data, decodeOptions);

        // A null bitmap means the bytes could not be decoded. Unlike JsonGetRequest, the server's
        // own cache headers decide how long Volley keeps the image.
        return (bitmap == null) ? Response.error(new ParseError()) :
                Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * The data must hold at least four bytes.
     */
    private Bitmap decodeBitmap(byte[] data, BitmapFactory.Options decodeOptions){
        // Restore the first two header bytes: PNG when bytes 2-3 read "NG", otherwise JPEG
        if(data[2] == 78 && data[3] == 71) {
            // The bytes are rewritten in place. response.data, and the cache entry built from it
            // afterwards, therefore hold the restored header.
            data[0] = (byte) 0x89;
            data[1] = (byte) 0x50;
            // PNG keeps full 4-byte ARGB for transparency. JPEG gets 2-byte RGB_565, so a
            // 1000x1000 image takes about 2 MB instead of 4 MB.
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }else {
            data[0] = (byte) 0xFF;
            data[1] = (byte) 0xD8;
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
    }

    protected void deliverBitmap(Bitmap response){
        // Unlike JsonGetRequest, there is no null check, so a listener is required.
        listener.onResponse(response);
    }

    /**
     * Returns the largest power-of-two divisor for use in downscaling a bitmap
     * that will not result in the scaling past the desired dimensions.
     *
     * @param actualWidth Actual width of the bitmap
     * @param actualHeight Actual height of the bitmap
     * @param desiredWidth Desired width of the bitmap
     * @param desiredHeight Desired height of the bitmap
     */
    static int calculateInSampleSize(int actualWidth, int actualHeight, int desiredWidth,
                                     int desiredHeight) {
        // The smaller of the two ratios
        double widthRatio = (double) actualWidth / (double) desiredWidth;
        double heightRatio = (double) actualHeight / (double) desiredHeight;
        // Example: 1000x800 down to 300x300 gives ratios 3.33 and 2.67. The smaller one, 2.67,
        // yields a sample size of 2, so neither side drops below the target.
        double ratio = Math.min(widthRatio, heightRatio);

        // Compute the closest power-of-two.
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

}
