package com.dorvavo.epubreader.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;

import com.dorvavo.epubreader.model.EpubArticle;
import com.dorvavo.epubreader.utils.ReplicaMapParser;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.start.EntryHost;
import com.google.gson.Gson;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The article reader of an issue with an epub edition, against the server replacement: the epub is
 * downloaded and unpacked, its articles listed, one opened, and the in-epub search run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EpubActivityMainTest {

    private EpubActivityMain main;

    @Test
    public void theServersEpubListsItsArticlesOpensOneAndSearchesThem() throws Exception {
        ActivityArticlePager pager = openArticle("Turin sketchbook");
        List<String> texts = EntryHost.texts(main);
        for (String title : new String[] {"Features", "Studio visit", "Turin sketchbook", "Shows", "Concept cars"})
            assertTrue(texts.toString(), texts.contains(title));
        int current = ((ViewPager) pager.findViewById(R.id.articlePager)).getCurrentItem();
        String url = null;
        for (Fragment page : pager.getSupportFragmentManager().getFragments())
            if (page.getArguments().getInt("viewpagerposition") == current)
                url = shadowOf((WebView) page.getView().findViewById(R.id.webViewArticle)).getLastLoadedUrl();
        assertNotNull(url);
        String article = new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(article, article.contains("Turin sketchbook") && article.contains("pencil and marker"));

        shadowOf(main).clickMenuItem(R.id.menuSearch);
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((SearchView) search.findViewById(R.id.searchItem)).setQuery("clay", true);
        EntryHost.settle();
        texts = EntryHost.texts(search);
        assertTrue(texts.toString(), texts.contains("Studio visit"));
        assertFalse(texts.toString(), texts.contains("Turin sketchbook"));
    }

    /** Share article: a text share whose preview starts at the headline of the server's article. */
    @Test
    public void anArticleIsSharedWithItsHeadline() throws Exception {
        ActivityArticlePager pager = openArticle("Studio visit");
        shadowOf(pager).clickMenuItem(R.id.menuShareArticle);
        EntryHost.settle();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertNotNull("a share sheet opens", chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT), share.getStringExtra(Intent.EXTRA_SUBJECT).contains("Studio visit"));
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Studio visit"));
    }

    /**
     * The issue's epub is missing on the server (it answers 404): the download ends with the
     * error message, instead of the loading panel spinning forever.
     */
    @Test
    public void anEpubTheServerDoesNotHaveShowsTheDownloadError() throws Exception {
        // the server holds no epub in the second issue's folder
        Issue issue = serverIssue(1);
        issue.EpubUrl = issue.getUrl() + "epub.epub";
        ShadowToast.reset();
        open(issue);
        EntryHost.settle();

        assertEquals(main.getString(R.string.download_error_message), ShadowToast.getTextOfLatestToast());
    }

    /** The reader opens in day mode, and the night mode item turns it to night. */
    @Test
    public void theNightModeItemTurnsTheReaderToNight() throws Exception {
        articleList();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        shadowOf(main).clickMenuItem(R.id.nightModeItem);
        EntryHost.settle();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals("Night mode", ShadowToast.getTextOfLatestToast());
    }

    /** An element without a class in an article's preview is passed over, not the end of the article. */
    @Test
    public void aPreviewWithAnUnclassedElementKeepsItsHeadlineAndBody() throws Exception {
        File section = File.createTempFile("section_1", ".xhtml");
        Files.write(section.toPath(), ("<html><body><div class=\"sectionName\">Features</div><div id=\"preview_1\">"
                + "<figure><img class=\"sectionArticleImage\" src=\"a.png\"/></figure>"
                + "<h2 class=\"sectionArticleHeadline\">Studio visit</h2><p class=\"sectionArticleBody\">In clay</p></div></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        EpubArticle article = new ReplicaMapParser().parseSection(section).getArticles().get(0);
        assertEquals("Studio visit", article.getHeadline());
        assertEquals("In clay", article.getSubtitle());
    }

    /** The issue's article list, from the server's epub, and the article with the headline opened from it. */
    private ActivityArticlePager openArticle(String headline) throws Exception {
        row(articleList(), headline).performClick();
        ActivityArticlePager pager = Robolectric.buildActivity(ActivityArticlePager.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EntryHost.settle();
        return pager;
    }

    /** Opens the epub reader for the server's first issue and waits for its article list. */
    private RecyclerView articleList() throws Exception {
        Issue issue = serverIssue(0);
        assertTrue(issue.getHasEPub());
        open(issue);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewArticles);
        for (int i = 0; i < 10 && list.getAdapter() == null; i++) {
            EntryHost.settle();
            // the loading panel slides away before the list is filled
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return list;
    }

    /** The server's issue of the single title at that place in its list. */
    private static Issue serverIssue(int index) throws Exception {
        String server = EntryHost.startServer();
        try (InputStreamReader in = new InputStreamReader(new URL(server + "/getissues/getissues?titleguid=interior-motives").openStream())) {
            return new Gson().fromJson(in, GetIssues.class).getIssuesArray(null).get(index);
        }
    }

    /** Opens the epub reader for the issue, as the issue's screen does. */
    private void open(Issue issue) {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        EpubActivityMain.launch(opener, issue);
        main = Robolectric.buildActivity(EpubActivityMain.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
    }

    private static View row(RecyclerView list, String headline) {
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, headline, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty())
                return list.getChildAt(i);
        }
        throw new AssertionError("no row " + headline);
    }
}
