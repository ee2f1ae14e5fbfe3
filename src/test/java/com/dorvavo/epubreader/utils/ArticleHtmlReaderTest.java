/*
 * Checks, under Robolectric, that an article's HTML is read from the ops folder below the epub's
 * base path, and that the search matches articles on the text of that file. The test writes one
 * xhtml file into a temporary folder and points an EPub at it. It then compares an article linked
 * to that file with one whose file does not exist.
 */
package com.dorvavo.epubreader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.model.Section;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * The epub search reads each article's file from the epub's article folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleHtmlReaderTest {

    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so the written file
     * cannot reach other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EpubArticle article(String headline, String link) {
        EpubArticle article = new EpubArticle();
        article.setHeadline(headline);
        article.setLink(link);
        return article;
    }

    @Test
    public void searchFindsArticlesByTheTextOfTheirFiles() throws Exception {
        File ops = new File(folder.getRoot(), "ops");
        ops.mkdirs();
        FileWriter writer = new FileWriter(new File(ops, "a1.xhtml"));
        writer.write("<html><body><p>The clay model still rules.</p></body></html>");
        writer.close();

        EPub epub = new EPub();
        epub.setLocation(folder.getRoot().getPath());
        Section section = new Section();
        // The link carries a fragment, yet the read below still finds a1.xhtml, so the part from #
        // on is not used when the file is looked up.
        EpubArticle withText = article("Studio visit", "a1.xhtml#top");
        EpubArticle missing = article("Sketches", "missing.xhtml");
        section.addArticle(withText);
        section.addArticle(missing);
        epub.addSection(section);

        assertTrue(ArticleHtmlReader.readHtml(epub.getBasePath(), withText).contains("clay model"));
        // A link to a missing file reads as an empty string rather than throwing, so the search
        // below can walk both articles and return just the one containing clay.
        assertEquals("", ArticleHtmlReader.readHtml(epub.getBasePath(), missing));

        ArrayList<EpubArticle> found = ArticleSearch.searchArticles(epub, "clay", epub.getBasePath());
        assertEquals(1, found.size());
        assertEquals("Studio visit", found.get(0).getHeadline());
    }
}
