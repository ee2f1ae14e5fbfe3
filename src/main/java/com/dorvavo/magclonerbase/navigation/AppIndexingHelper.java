/*
 * Builds Google App Indexing view actions for a magazine issue page or a store category. Each
 * action is marked completed and wraps a Thing carrying a name, a description and a URL. The
 * constructor keeps the GoogleApiClient it is given.
 */
package com.dorvavo.magclonerbase.navigation;

import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;

public class AppIndexingHelper {

    private final GoogleApiClient apiClient;

    public AppIndexingHelper(GoogleApiClient _apiClient) {
        apiClient = _apiClient;
    }

    public void startIndexing(Action action) {
    }

    public void endIndexing(Action action) {
    }

    /**
     * The page URL comes from the caller, while name and synopsis come from the magazine; a null
     * magazine throws NullPointerException at the first getter.
     */
    public Action buildIssueAction(Magazine magazine, Uri url) throws NullPointerException{
        Thing object = new Thing.Builder()
                .setName(magazine.getName())
                .setDescription(magazine.getTitleSynopsis())
                .setUrl(url)
                .build();

        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * For categories the name doubles as the description, and the URL is the category's own full
     * slug URL instead of a parameter.
     */
    public Action buildCategoryAction(StoreCategory category) throws NullPointerException{
        Thing object = new Thing.Builder()
                .setName(category.Name)
                .setDescription(category.Name)
                .setUrl(category.getFullSlugUrl())
                .build();

        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }
}
