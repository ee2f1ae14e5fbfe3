/*
 * Shows the articles in the intent as one scrolling text. onCreate reads the parcelable list and
 * sets the result of buildText on the text view. buildText adds each title in bold at 1.3 times
 * the size, then each body converted from HTML, with a blank line after each part.
 */
package com.dorvavo.magclonerreader.textReaderUi;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.widget.TextView;

import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Shows the text of the articles given in the "article" extra, each headed by its title
 */
public class TextReaderActivity extends BaseActivity {

    public static final String EXTRA_ARTICLES = "article";
    public static final String EXTRA_ISSUE_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_reader);
        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The list may be null if the extra is missing; buildText then returns empty text.
        ArrayList<Article> articles = getIntent().getParcelableArrayListExtra(EXTRA_ARTICLES);
        TextView textView = (TextView) findViewById(R.id.articleText);
        textView.setText(buildText(articles));
    }

    /**
     * Static so that it can build the text without an activity.
     */
    static CharSequence buildText(ArrayList<Article> articles) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (articles == null) {
            return text;
        }
        for (Article article : articles) {
            if (article.Title != null) {
                // Offset where the title begins. For example, if the text is empty and the title
                // is "Shows", start is 0 and the spans cover 0 to 7, including the two newlines.
                int start = text.length();
                text.append(article.Title).append("\n\n");
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold and size from spreading to text appended
                // after the title.
                text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new RelativeSizeSpan(1.3f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // An article with neither title nor body adds nothing to the text.
            if (article.Body != null) {
                // Html.fromHtml turns the body's markup into styled spans, which are appended with
                // their styling intact.
                text.append(Html.fromHtml(article.Body)).append("\n\n");
            }
        }
        return text;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
