/*
 * Turns cached image files or byte arrays into Bitmaps, or into dimensions only. Bytes are read
 * whole into memory and classified as PNG or not by their bytes at indexes 2 and 3. Their first
 * two bytes are then overwritten with the matching JPEG or PNG header start before BitmapFactory
 * sees them. The two option objects are shared state that each call mutates, so every public
 * method is synchronized on the instance. decodeBytes also has to clear the bounds-only flag that
 * decodeBounds leaves set.
 */
package com.dorvavo.magclonerreader.downloaders.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvavo.magclonerreader.util.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapDecoder {
    private static final String LOG_TAG = "DecodeBitmap";
    /**
     * read() returns -1 once the stream is exhausted, which ends both copy loops.
     */
    private static final int END_OF_STREAM = -1;
    private static final int BUFFER_SIZE = 4096; //4k

    /**
     * Reused across calls. decodeBounds returns a separate copy of its out fields.
     */
    private BitmapFactory.Options rgbOptions;
    /**
     * The PNG path decodes with this ARGB_8888 config so transparency survives. It never gets
     * inSampleSize set, so a sample size only reaches JPEG-path decodes.
     */
    private BitmapFactory.Options argbOptions;

    public BitmapDecoder() {
        rgbOptions = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, and has no alpha channel.
        rgbOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        rgbOptions.inPurgeable = true;
        rgbOptions.inInputShareable = true;
        argbOptions = new BitmapFactory.Options();
        argbOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    /**
     * Returns null for a missing or empty file and for any failure. If readFileBytes returns null,
     * decodeBytes throws NullPointerException on data.length, and the catch below turns that into
     * a null result.
     */
    public synchronized Bitmap decodeFile(File file, int sampleSize) {

        Logger.logVerbose(LOG_TAG, "Decoding file " + file.getAbsoluteFile());
        Bitmap bitmap = null;

        // getImageFile in GalleryImageDownloader leaves a zero-length placeholder, so this length
        // check is what makes a not-yet-saved image yield null.
        if (!file.exists() || file.length() == 0)
            return bitmap;

        try {
            byte[] data = readFileBytes(file);
            bitmap = decodeBytes(sampleSize, data);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns the whole file with its header restored, or null on any caught failure. A file under
     * four bytes makes isNotPng throw ArrayIndexOutOfBoundsException, which the generic catch
     * turns into null.
     */
    public synchronized byte[] readFileBytes(File file) {

        FileInputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        byte[] data = null;

        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            bufferedOutputStream = new BufferedOutputStream(dataStream);

            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((END_OF_STREAM != (n = inputStream.read(buffer)))) {
                // Only the first n bytes are written, because the last read usually fills less
                // than the 4096-byte buffer.
                bufferedOutputStream.write(buffer, 0, n);
            }
            // Flushing pushes the bytes still held in the buffer into dataStream; without it,
            // toByteArray could miss the tail of the file.
            bufferedOutputStream.flush();
            bufferedOutputStream.close();

            data = dataStream.toByteArray();

            //restore the real png/jpeg header
            if (isNotPng(data)) {
                data = restoreJpegHeader(data);
            } else {
                data = restorePngHeader(data);
            }

        } catch (IOException e) {
            Logger.logError("Decode Failed", "Could not load Bitmap from: " + file.getAbsolutePath());
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing happens again here because an exception can leave the try block before its own
        // close calls run.
        try {
            if (null != inputStream) {
                inputStream.close();
            }

            if (null != bufferedOutputStream) {
                bufferedOutputStream.close();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * BitmapFactory itself returns null for bytes it can't decode. Example: sampleSize 2 on an
     * 800x600 JPEG gives 400x300, while a PNG stays full size because argbOptions keeps its
     * default sample size.
     */
    public synchronized Bitmap decodeBytes(int sampleSize, byte[] data) {
        Bitmap bitmap;
        // isNotPng reads indexes 2 and 3, so input shorter than four bytes fails there. This check
        // rejects such input.
        if (data.length < 4) return null;
        rgbOptions.inSampleSize = sampleSize;
        // decodeBounds may have left the shared options in bounds-only mode
        rgbOptions.inJustDecodeBounds = false;
        // Headers are restored here too, so a freshly downloaded array gets the same treatment.
        // For an array already restored, the same two bytes are simply written again.
        if (isNotPng(data)) {
            data = restoreJpegHeader(data);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, rgbOptions);
        } else {
            data = restorePngHeader(data);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, argbOptions);
        }
        return bitmap;
    }


    /**
     * Reads only the dimensions and returns them in a new options object, or null on failure.
     */
    public synchronized BitmapFactory.Options decodeBounds(File file, int sampleSize) {

        // Returns before touching the shared options, so a missing or placeholder file leaves them
        // as they were.
        if (!file.exists() || file.length() == 0)
            return null;

        BitmapFactory.Options bounds = null;
        FileInputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            bufferedOutputStream = new BufferedOutputStream(dataStream);

            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((END_OF_STREAM != (n = inputStream.read(buffer)))) {
                bufferedOutputStream.write(buffer, 0, n);
            }
            bufferedOutputStream.flush();
            bufferedOutputStream.close();

            byte[] data = dataStream.toByteArray();

            if (data.length < 4) {
                // This early return skips the shared close block below, so the stream is closed
                // here instead.
                inputStream.close();
                return null;
            }

            if (isNotPng(data)) {
                data = restoreJpegHeader(data);
            } else {
                data = restorePngHeader(data);
            }

            rgbOptions.inSampleSize = sampleSize;
            // In bounds-only mode decodeByteArray returns null and only fills the out fields. The
            // flag stays set on the shared object until decodeBytes clears it.
            rgbOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeByteArray(data, 0, data.length, rgbOptions);
            // The out fields are copied into a new object because the next call overwrites
            // rgbOptions. Example: with sampleSize 1, a 1200x900 image gives outWidth 1200 and
            // outHeight 900.
            bounds = new BitmapFactory.Options();
            bounds.inPreferredConfig = rgbOptions.inPreferredConfig;
            bounds.inSampleSize = sampleSize;
            bounds.inJustDecodeBounds = true;
            bounds.outWidth = rgbOptions.outWidth;
            bounds.outHeight = rgbOptions.outHeight;
            bounds.outMimeType = rgbOptions.outMimeType;
        } catch (IOException e) {
            Logger.logError("Download Failed", "Could not load Bitmap from: " + file.getAbsolutePath());
        } catch (OutOfMemoryError e) {

        }

        try {
            if (null != inputStream) {
                inputStream.close();
            }

            if (null != bufferedOutputStream) {
                bufferedOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bounds;
    }

    /**
     * Returns true unless the bytes at indexes 2 and 3 are 78 and 71, so any non-matching data
     * takes the JPEG path. The array must hold at least four bytes.
     */
    private boolean isNotPng(byte[] data) {
        if (data[2] != 78 || data[3] != 71) {
            return true;
        }
        return false;
    }

    /**
     * Writes in place and returns the same array, so the caller's array changes as well. Each
     * caller checks isNotPng first, so the guard does not fire from them.
     */
    private byte[] restoreJpegHeader(byte[] data) throws IllegalArgumentException {
        if (!isNotPng(data)) throw new IllegalArgumentException("data is not jpg");

        data[0] = (byte) 0xff;
        data[1] = (byte) 0xd8;
        return data;
    }

    /**
     * Like restoreJpegHeader, this mutates and returns the caller's array.
     */
    private byte[] restorePngHeader(byte[] data) throws IllegalArgumentException {
        if (isNotPng(data)) throw new IllegalArgumentException("data is not png");

        data[0] = (byte) 0x89;
        data[1] = (byte) 0x50;
        return data;
    }
}
