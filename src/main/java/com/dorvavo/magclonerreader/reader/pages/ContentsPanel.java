/*
 * Loads an issue's table of contents through MagazineRequests and shows it in a ListView of the
 * reader activity; tapping an entry moves the reader to that entry's page. The menu item that
 * opens the panel is shown only after a response with at least one entry arrives, and hidden on an
 * error or an empty response. The reply and setMenuItem can arrive in either order, so both paths
 * go through setMenuVisible, which ignores calls made while no menu item is set.
 */
package com.dorvavo.magclonerreader.reader.pages;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.datamodel.Contents;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueContents;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.magclonerreader.reader.adapter.ContentsAdapter;
import com.dorvavo.magclonerreader.reader.listener.ReaderView;

import java.util.ArrayList;

import javax.inject.Inject;

public class ContentsPanel {
    @Inject
    MagazineRequests readerRequests;

    private Context context;
    private ListView contentsList;
    private ArrayList<Contents> contents;
    private ReaderView pageListener;
    private MenuItem menuItem;
    private Issue issue;

    public ContentsPanel(Context context, ReaderView pageListener, Issue issue, ReadMagazine readMagazine) {
        ((ReaderApplication) readMagazine.getApplication()).getAppComponent().inject(ContentsPanel.this);
        this.context = context;
        this.pageListener = pageListener;
        this.issue = issue;
        bindList(readMagazine);
        loadContents();
    }

    public void setMenuItem(MenuItem menuItem){
        this.menuItem = menuItem;
        // When the contents arrived before the menu item existed, this applies their state now.
        // contents is set only for a response with entries, so non-null means there is something
        // to show.
        setMenuVisible(contents != null);
    }

    private void bindList(ReadMagazine readMagazine){
        contentsList = (ListView) readMagazine.findViewById(AppResources.ViewIds.contentsList);
        setupClickListener();
    }

    private void setupClickListener(){
        contentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // contents is set before the adapter, so every row that can be clicked has a
                // matching entry at the same position.
                Contents content = contents.get(position);
                if (content!=null){
                    pageListener.setCurrentPage(content.PageNumber);
                }
            }
        });
    }

    private void loadContents(){
        readerRequests.loadIssueContents(issue, new Response.Listener<GetIssueContents>() {
            @Override
            public void onResponse(GetIssueContents getIssueContents) {
                // A null response changes nothing, so the menu keeps its current visibility.
                if (getIssueContents != null){
                    showContents(getIssueContents);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setMenuVisible(false);
            }
        }, false);
    }

    private void showContents(GetIssueContents getIssueContents) {
        // The field and the adapter are replaced only for a list with entries. An empty list hides
        // the menu but keeps any earlier contents.
        if (getIssueContents.value != null && getIssueContents.value.size() > 0){
            setMenuVisible(true);
            contents = getIssueContents.value;
            ContentsAdapter adapter = new ContentsAdapter(contents, context, issue);
            if (contentsList != null) {
                contentsList.setAdapter(adapter);
            }
        } else {
            setMenuVisible(false);
        }
    }

    private void setMenuVisible(boolean visible){
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }
}
