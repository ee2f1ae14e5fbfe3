/*
 * Sends a page bitmap to the Android print framework through the support PrintHelper. The job is
 * titled with the issue's title name, its name and the page number.
 */
package com.dorvavo.magclonerreader.reader.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.support.v4.print.PrintHelper;

import com.dorvavo.magclonerreader.datamodel.Issue;

public class PagePrinter {
    private Issue issue;

    public PagePrinter(Context context, Issue issue) {
        this.issue = issue;
    }

    public boolean canPrint(int page) {
        if (PrintHelper.systemSupportsPrint()) {

        }
        return false;
    }

    /**
     * Failures while printing are logged.
     */
    public void printPage(Context context, Bitmap bitmap, int page) {
        try {
            Bitmap bmp = prepareBitmap(bitmap);

            PrintHelper photoPrinter = new PrintHelper(context);
            // Fit mode scales the whole page onto the paper without cropping.
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            // For page 12 the job title reads as the title name, " | ", the issue name, " - 12".
            photoPrinter.printBitmap(issue.getTitleName() + " | " + issue.getName() + " - " + page, bmp);

        } catch (Exception e) {
            // Any exception while preparing or submitting the job is logged with the page number,
            // and nothing is raised to the caller.
            Log.e("PagePrinter", "Printing page " + page + " failed", e);
        }
    }

    private Bitmap prepareBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
