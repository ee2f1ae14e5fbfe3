/*
 * Dagger module binding the JSON file store, the last-read issue store and Gson.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.google.gson.Gson;
import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * LastReadIssueStore and JsonFileCache are singletons. Gson is unscoped, so each injection point gets a
 * new instance.
 */
@Module
public class StorageModule {

    @Provides
    @Singleton
    LastReadIssueStore createIssueStore(Application application, JsonFileCache jsonDb, Gson gson) {
        return new LastReadIssueStore(application, jsonDb, gson);
    }

    @Provides
    @Singleton
    JsonFileCache createJsonDb(Application application) {
        return new JsonFileCache(application);
    }

    /**
     * Not scoped, so each request calls this method again.
     */
    @Provides
    Gson createGson() {
        return new Gson();
    }
}
