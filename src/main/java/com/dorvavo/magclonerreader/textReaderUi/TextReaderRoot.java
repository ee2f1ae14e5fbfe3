/*
 * Lists the saved text-mode articles of one issue by title and opens the tapped one in
 * TextReaderActivity. onCreate loads the articles from TextModeDatabase in save order and keeps
 * them, so a list position indexes the same article in onItemClick.
 */
package com.dorvavo.magclonerreader.textReaderUi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the text-mode articles saved for the issue in the "id" extra; tapping one shows its text
 */
public class TextReaderRoot extends BaseActivity implements AdapterView.OnItemClickListener {

    private ArrayList<Article> articles;
    private int issueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the search results layout, which has the list and the empty-text views this
        // screen needs.
        setContentView(R.layout.activity_search_pages);
        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without the extra the issue id is 0, which finds only articles saved under id 0.
        issueId = getIntent().getIntExtra(TextReaderActivity.EXTRA_ISSUE_ID, 0);
        TextModeDatabase db = new TextModeDatabase(this);
        // The open, load, close sequence runs synchronously on the main thread while the screen is
        // created.
        db.open();
        articles = db.loadArticles(issueId);
        db.close();

        ArrayList<String> titles = new ArrayList<>();
        for (Article article : articles) {
            // Titles are added in the same order as articles, so positions line up.
            titles.add(article.Title);
        }
        ListView list = (ListView) findViewById(R.id.pageList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        TextView emptyText = (TextView) findViewById(R.id.pageListEmpty);
        // An issue with no saved articles shows the empty text over a blank list.
        emptyText.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A one-item list, so the reader shows only the tapped article.
        ArrayList<Article> selected = new ArrayList<>();
        selected.add(articles.get(position));
        Intent intent = new Intent(this, TextReaderActivity.class);
        intent.putParcelableArrayListExtra(TextReaderActivity.EXTRA_ARTICLES, selected);
        intent.putExtra(TextReaderActivity.EXTRA_ISSUE_ID, issueId);
        startActivity(intent);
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
