/*
 * Shares the start of an article through the system chooser. shareArticle starts a task that reads
 * the article's HTML and builds an ACTION_SEND intent on a background thread, then shows the
 * chooser on the main thread from onPostExecute. The text sent is a slice of the HTML beginning at
 * the headline heading, with a read-more link appended, converted to styled text by Html.fromHtml.
 */
package com.dorvavo.epubreader.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;

import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.magclonerreader.AppResources;

public class ArticleShare {

    /**
     * Counts characters of HTML markup, not of visible text.
     */
    private static final int PREVIEW_LENGTH = 1000;


    public static void shareArticle(Context context, EpubArticle article, String ePubLocation) {
        new ShareIntentTask(context, article, ePubLocation).execute();
    }

    private static class ShareIntentTask extends AsyncTask<Void, Void, Intent> {

        private Context context;
        private EpubArticle article;
        private String ePubLocation;

        public ShareIntentTask(Context context, EpubArticle article, String ePubLocation){
            this.context = context;
            this.article = article;
            this.ePubLocation = ePubLocation;
        }


        @Override
        protected Intent doInBackground(Void... params) {
            return buildShareIntent(params);
        }

        @Override
        protected void onPostExecute(Intent intent) {
            startChooser(intent);
        }

        protected Intent buildShareIntent(Void...params){
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

            shareIntent.setType("text/html");

            // The subject format resource receives the app name and the headline as its two
            // arguments, in that order.
            String subject = String.format(context.getString(AppResources.StringIds.shareSubjectFormat), context.getString(AppResources.StringIds.appName), article.getHeadline());

            String fullText = ArticleHtmlReader.readHtml(ePubLocation, article);

            String intentText;
            // Take up to PREVIEW_LENGTH characters starting at the headline
            int searchFromIndex = fullText.indexOf("<h2 id=\"headline\"");
            int textLength = fullText.length();
            int searchToIndex = fullText.lastIndexOf("</p>", Math.min(textLength, PREVIEW_LENGTH));
            // The slice ends PREVIEW_LENGTH characters after the headline tag, clamped to the text
            // length. With the headline at 300 in a 5000-character file it is 300 to 1300; with
            // the headline at 100 in an 800-character file it is 100 to 800.
            searchToIndex = Math.min(textLength, searchFromIndex + PREVIEW_LENGTH);

            intentText = fullText.substring(searchFromIndex, searchToIndex);

            intentText += "... <br /><br /><a href='https://www.reader-app.example'>Read more in the app from https://www.reader-app.example/</a>";

            Spanned htmlText = Html.fromHtml(intentText);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // EXTRA_TEXT gets the Spanned, which is a CharSequence rather than a String, so the
            // styling from fromHtml stays in the extra.
            shareIntent.putExtra(Intent.EXTRA_TEXT, htmlText);

            return shareIntent;
        }

        protected void startChooser(Intent shareIntent){
            context.startActivity(Intent.createChooser(shareIntent, context.getString(AppResources.StringIds.shareChooserTitle)));
        }
    }
}
