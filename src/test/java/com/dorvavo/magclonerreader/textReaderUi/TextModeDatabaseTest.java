/*
 * Uses the text-mode article database directly on Robolectric's SQLite, under a plain Application
 * so that no app start runs. Articles for issues 7 and 8 are saved interleaved, and loading issue
 * 7 must return only its two articles, in the order they were saved.
 */
package com.dorvavo.magclonerreader.textReaderUi;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextModeDatabaseTest {

    /** Text-mode articles come back for their own issue only, in the order saved. */
    @Test
    public void articlesAreKeptPerIssueInOrder() {
        Gson gson = new Gson();
        TextModeDatabase db = new TextModeDatabase(RuntimeEnvironment.getApplication()).open();
        // The apostrophe in the title must come back unchanged.
        db.saveArticle(7, gson.fromJson("{\"PageFrom\":4,\"PageTo\":5,\"Title\":\"Studio's visit\"}", Article.class));
        // Issue 8's article is saved between issue 7's two, so the load has to filter by issue
        // while keeping the save order.
        db.saveArticle(8, gson.fromJson("{\"PageFrom\":1,\"PageTo\":1,\"Title\":\"Other issue\"}", Article.class));
        db.saveArticle(7, gson.fromJson("{\"PageFrom\":2,\"PageTo\":2,\"Title\":\"Letters\"}", Article.class));

        ArrayList<Article> articles = db.loadArticles(7);
        // The checks run after close, so the list from loadArticles must already hold its
        // articles.
        db.close();
        assertEquals(2, articles.size());
        assertEquals("Studio's visit", articles.get(0).Title);
        // PageTo 5 comes from the first save and shows that fields other than the title are kept.
        assertEquals(5, articles.get(0).PageTo);
        assertEquals("Letters", articles.get(1).Title);
    }
}
