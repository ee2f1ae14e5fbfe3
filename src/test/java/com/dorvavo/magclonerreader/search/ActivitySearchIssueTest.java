/*
 * Follows a text search from the page reader into the issue search and back. The reader opens at
 * item 0 of the server's first issue, "clay" is submitted from its search box, and the
 * ActivitySearchIssue it starts lists the matching page with its text. Tapping that row finishes
 * the search with a result that moves the reader's pager. The expected row text and page come from
 * the server replacement's data. The result is handed back with receiveResult, because Robolectric
 * passes no result from one activity to another on its own.
 */
package com.dorvavo.magclonerreader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.R;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.start.EntryHost;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivitySearchIssueTest {

    @Test
    public void aPageFoundInTheIssueTextOpensInTheReader() throws Exception {
        String server = EntryHost.startServer();
        GetIssues issues;
        try (InputStreamReader in = new InputStreamReader(new URL(server + "/getissues/getissues?titleguid=interior-motives").openStream())) {
            issues = new Gson().fromJson(in, GetIssues.class);
        }
        Issue issue = issues.getIssuesArray(null).get(0);
        ReadMagazine reader = Robolectric.buildActivity(ReadMagazine.class,
                ReadMagazine.createIntent(RuntimeEnvironment.getApplication(), issue, 0)).setup().get();
        EntryHost.settle();

        // The reader's search box sends the query to the issue search
        reader.findViewById(R.id.menu_search).performClick();
        // The search box's text field is found by the support library's search_src_text id once
        // the menu_search view has been clicked.
        TextView query = (TextView) reader.findViewById(android.support.design.R.id.search_src_text);
        query.setText("clay");
        // IME_ACTION_SEARCH submits the query as the keyboard's search key would; the search
        // activity the reader starts is taken from its shadow just below.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(reader).getNextStartedActivity();
        ActivitySearchIssue results = Robolectric.buildActivity(ActivitySearchIssue.class, search).setup().get();
        EntryHost.settle();
        // texts gathers each shown TextView's trimmed text, so the page label and its excerpt
        // arrive as one entry joined by a newline.
        List<String> texts = EntryHost.texts(results);
        assertTrue(texts.toString(), texts.contains(
                "Page 4\nStudio visit: in the electric studio the clay model still rules, says the design chief."));

        // The page picked goes back to the reader, which moves to it
        shadowOf((ListView) results.findViewById(R.id.pageList)).performItemClick(0);
        // The search activity finishes after the tap, so its result code and intent are read from
        // its shadow and passed to the reader.
        ShadowActivity shadow = shadowOf(results);
        assertTrue(results.isFinishing());
        shadowOf(reader).receiveResult(search, shadow.getResultCode(), shadow.getResultIntent());
        // The row labelled Page 4 lands on pager item 3: the labels count from 1 and the items
        // from 0.
        assertEquals(3, reader.getViewPager().getCurrentItem());
    }
}
