/*
 * Renders the first page of a PDF to a bitmap at the requested pixel height, with the width scaled
 * to keep the page's aspect ratio, and writes it out as a JPEG at quality 80. convertPdfToImage
 * opens the file read-only and passes the descriptor to renderPage. It hands the resulting bitmap
 * to saveBitmap and closes the descriptor last. Any IOException along the way ends the call with
 * no image and nothing reported to the caller. PdfRenderer requires API 21 or later.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.dorvavo.magclonerreader.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@TargetApi(LOLLIPOP)
public class PdfPageRenderer
{
    private static final String TAG = "TestPDFRenderer";

    /**
     * The caller gets no result and no exception, so the only way to tell whether the image was
     * written is to check destinationFile afterwards.
     */
    public static void convertPdfToImage(File pdfFile, int requestedHeight, File destinationFile) {
        ParcelFileDescriptor fileDescriptor = null;

        try {
            fileDescriptor =
                    ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);

            Bitmap bitmap = renderPage(fileDescriptor, requestedHeight);

            saveBitmap(bitmap, destinationFile);

        } catch (FileNotFoundException noFile) {
            // Unable to open PDF File
        } catch (IOException e) {
        } finally {
            // This runs on every path, so the descriptor opened above is closed whether rendering
            // and saving succeeded or failed.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static Bitmap renderPage(ParcelFileDescriptor fileDescriptor, int requestedHeight)
            throws IOException
    {
        PdfRenderer renderer = new PdfRenderer(fileDescriptor);

        PdfRenderer.Page page = null;
        try {
            // Only page index 0 is rendered; no later page is opened.
            page = renderer.openPage(0);

            // scale the width by the same factor as the height
            double heightRatio = (double)requestedHeight / (double)page.getHeight();
            // Example: a 600 x 800 page with requestedHeight 1200 gives a ratio of 1.5 and a width
            // of 900. The int cast below drops any fraction, so 899.7 becomes 899.
            double finalWidth = page.getWidth() * heightRatio;

            Bitmap bitmap = Bitmap.createBitmap(
                    (int) finalWidth, requestedHeight, Bitmap.Config.ARGB_8888);

            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            return bitmap;
        } finally {
            // The page is closed before the renderer that opened it, and both are closed even when
            // render throws.
            if (page != null) {
                page.close();
            }
            renderer.close();
        }
    }

    private static File saveBitmap(Bitmap image, File destinationFile) throws IOException {
        // For a missing file, parent directories are created first so createNewFile can succeed. A
        // creation failure is logged and rethrown to convertPdfToImage.
        if(!destinationFile.exists()) {
            destinationFile.getParentFile().mkdirs();
            try {
                destinationFile.createNewFile();
            } catch(IOException io) {
                Logger.logError(TAG, "Unable to create new file");
                throw new IOException("Unable to create new file");
            }
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(destinationFile);
            image.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            return destinationFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            try {
                if(fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap is recycled in every case, so it cannot be drawn or reused after this
            // call.
            if(image != null)
                image.recycle();
        }
        return null;
    }
}
