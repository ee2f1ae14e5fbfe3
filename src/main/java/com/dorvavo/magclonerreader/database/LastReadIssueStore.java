/*
 * Persists Issue objects as JSON through a JsonFileCache, both a single last read issue kept under
 * a fixed tag and a copy of an issue written into that issue's own directory. Gson converts each
 * way, so a read gives a new Issue built from the stored JSON.
 */
package com.dorvavo.magclonerreader.database;

import android.content.Context;

import com.google.gson.Gson;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.util.IssueStorage;

import java.io.File;

public class LastReadIssueStore {

    private Context context;
    private JsonFileCache jsonDb;;
    private Gson gson;
    private static final String lastReadTag = "LastReadIssue";

    public LastReadIssueStore(Context context, JsonFileCache jsonDB, Gson gson) {
        this.context = context;
        this.jsonDb = jsonDB;
        this.gson = gson;
    }

    public void saveLastRead(Issue issue){
        // A null issue is ignored, so the previously saved last read issue is kept.
        if (issue == null) return;
        String json = gson.toJson(issue);
        jsonDb.saveJson(lastReadTag, json);
    }

    public Issue getLastRead(){
        String json = jsonDb.loadJson(lastReadTag);
        // When no JSON comes back for the tag, null is returned instead of parsing.
        return (json == null ? null : gson.fromJson(json, Issue.class));

    }

    public void clearLastRead(){
        jsonDb.deleteJson(lastReadTag);
    }

    /**
     * Save the json for the issue to the issue directory
     */
    public void saveIssueToFile(Issue issue){
        String json = gson.toJson(issue);
        // The target directory comes from IssueStorage for this issue, so the JSON sits beside
        // that issue's files.
        File saveLocation = new File(IssueStorage.getIssueDirectory(context, issue));
        jsonDb.saveJsonToDirectory(saveLocation, json);
    }

    /**
     * Read the json from the provided file and convert to Issue object
     */
    public Issue loadIssueFromFile(File file){
        String json = jsonDb.readFile(file);
        return (json == null ? null : gson.fromJson(json, Issue.class));
    }
}
