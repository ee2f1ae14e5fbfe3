/*
 * Builds URLs for the magazine service endpoints and passes them to Volley or to the cache-first
 * JsonFetchTask inherited from RequestBase, which deliver parsed model objects to the caller's
 * listeners. Most URLs start from the shared RequestUrlBuilder with its default query and then add
 * title, issue, user and store identifiers. Issue hyperlinks have one URL-building method used for
 * loading, for synchronous cache reads and for cache deletion, so all three use the same cache
 * key. Search requests go to a separate search host, which a "magcloner.server" system property
 * can replace.
 */
package com.dorvavo.magclonerreader.k;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.BaseIssueTitle;
import com.dorvavo.magclonerreader.datamodel.GetHomeLayout;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.GetAppVersion;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueContents;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetTextMode;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssueResults;
import com.dorvavo.magclonerreader.datamodel.v5.SearchTitleResults;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.k.network.JsonGetRequest;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

public class MagazineRequests extends RequestBase
{
    private static final String getIssuesPath = "/getissues/getissues";
    private static final String issueContentsPath = "/getissuecontents/getissuecontents";
    private static final String searchBaseUrl = "http://search.api-main.example";
    private static final String issueSearchPath = "/textsearch_issue.ashx";
    private static final String titleSearchPath = "/textsearch_title.ashx";
    private static final String textModePath = "/textmode/index/";
    private static final String appVersionPath = "/CheckAppVersion/CheckAppVersion";
    private static final String homeLayoutPath = "/Home/GetLayout";
    private static final String firstReadPath = "/IssueFirstRead/IssueFirstRead";
    private static final String issueHyperlinksPath = "/GetIssueHyperlinks/GetIssueHyperlinks";
    private static final String issueHyperlinksGuidPath = "/getIssueHyperlinks/getIssueHyperlinks_WithGuid";

    public MagazineRequests(
            Context context,
            RequestQueue requestQueue,
            JsonFileCache jsonDB,
            AppInfo appInfo,
            DeviceInfo deviceInfo,
            RequestUrlBuilder requestBuilder,
            AccountData accountData)
    {
        super(
                context,
                requestQueue,
                jsonDB,
                appInfo,
                deviceInfo,
                requestBuilder,
                accountData);
    }

    /**
     * A null magazine is reported through errorListener as a VolleyError and nothing is requested.
     * The request goes through RequestBase.request with noCache true, so whether it reaches the
     * network depends on forceRefresh, connectivity and the once-a-day check.
     */
    public void loadIssues(
            Magazine magazine,
            Response.Listener<GetIssues> listener,
            Response.ErrorListener errorListener,
            boolean forceRefresh)
    {
        if(magazine == null)
        {
            if(errorListener!=null)
                errorListener.onErrorResponse(new VolleyError("Magazine is null"));
            return;
        }

        String url = requestBuilder.startUrl(getIssuesPath)
                .addTitleGuid(magazine.getTitleGuid())
                .addStoreId(getStoreId(appInfo.getStoreId()))
                .addUserGuid()
                .getUrl();

        request(
                url,
                forceRefresh,
                GetIssues.class,
                listener,
                errorListener,
                true);


    }

    /**
     * Passes noCache false, unlike loadIssues. The issue must be non-null because its id is read.
     */
    public void loadIssueContents(
            Issue issue,
            Response.Listener<GetIssueContents> listener,
            Response.ErrorListener errorListener,
            boolean forceRefresh)
    {
        String url = requestBuilder.startUrl(issueContentsPath)
                .addIssueId(issue.getId())
                .getUrl();

        request(
                url,
                forceRefresh,
                GetIssueContents.class,
                listener,
                errorListener,
                false);
    }

    /**
     * Builds one of two URL shapes depending on appInfo.usesIssueGuids. Guid mode uses the guid
     * path and adds issueguid, and id mode uses the plain path with issueid and userguid. Both add
     * titleguid and the custombuild and removeOverlays flags. Example in guid mode with custom
     * true: base +
     * "/getIssueHyperlinks/getIssueHyperlinks_WithGuid?platform=...&device=android&titleguid=T&custombuild=true&removeOverlays=true&issueguid=G".
     */
    private String buildHyperlinksUrl(Issue issue,
                                      boolean custom)
    {
        String url = "";
        if(appInfo.usesIssueGuids())
            url = issueHyperlinksGuidPath;
        else
            url = issueHyperlinksPath;
        RequestUrlBuilder builder = requestBuilder.startUrl(url)
                .addTitleGuid(issue.getTitleGuid())
                .addCustomBuild(custom);
        if(appInfo.usesIssueGuids())
            url = builder
                    .addIssueGuid(issue.getGuid())
                    .getUrl();
        else
            url = builder
                    .addIssueId(issue.getId())
                    .addUserGuid()
                    .getUrl();

        return url;
    }

    public void loadIssueHyperlinks(
            Context context,
            Issue issue,
            Response.Listener<GetIssueHyperlinks> listener,
            Response.ErrorListener errorListener,
            boolean custom,
            boolean forceRefresh)
    {

        String url = buildHyperlinksUrl(issue,
                custom);

        // The network is used directly only when the device is online and it is a tablet,
        // developer mode is on, or forceRefresh is set. Otherwise the cached JSON is tried first,
        // and JsonFetchTask queues a network request only when nothing usable is cached. The
        // direct request uses the long retry policy: 60-second attempts with up to four retries.
        if(((appInfo.isTablet() || AppPrefs.isDeveloperMode(context)) || forceRefresh) && deviceInfo.isOnline())
            requestQueue.add(new JsonGetRequest<GetIssueHyperlinks>(
                    url,
                    GetIssueHyperlinks.class,
                    null,
                    listener,
                    errorListener,
                    jsonDB,
                    false,
                    longRetryPolicy()));
        else
            new JsonFetchTask<GetIssueHyperlinks>(
                    url,
                    listener,
                    GetIssueHyperlinks.class,
                    errorListener).execute();
    }

    /**
     * Synchronous and cache-only: it reads the JSON stored under the hyperlinks URL and parses it
     * on the calling thread. It returns null when nothing parses or any exception is thrown. The
     * custom flag is part of the URL key, so it must match the value used when the data was
     * loaded.
     */
    public GetIssueHyperlinks fetchIssueHyperlinks(Issue issue,
                                                   boolean custom)
    {
        GetIssueHyperlinks result = null;
        try
        {
            String url = buildHyperlinksUrl(issue,
                    custom);

            String json = jsonDB.loadJson(url);
            Gson gson = new Gson();
            result = gson.fromJson(json, GetIssueHyperlinks.class);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes the cached hyperlinks JSON under the same URL key that loading and fetching use. The
     * custom flag decides which of the two possible entries for the issue is removed.
     */
    public void invalidateIssueHyperlinks(Issue issue,
                                          boolean custom)
    {
        String url = buildHyperlinksUrl(issue,
                custom);

        jsonDB.deleteJson(url);
    }

    /**
     * Percent-encodes the search text with Uri.encode. The URL has no default parameters, so this
     * method starts the query with "?". Example: "red car" in issue 42 becomes
     * "?chars=red%20car&issue=42". The request is queued directly, bypassing the cache-first path
     * and the daily refresh check.
     */
    public void searchIssues(
            String searchChars,
            Issue issue,
            Response.Listener<SearchIssueResults> listener,
            Response.ErrorListener errorListener)
    {
        String encodedSearch = Uri.encode(searchChars);
        String url = requestBuilder.startUrl(System.getProperty("magcloner.server", searchBaseUrl), issueSearchPath, false)
                .getUrl();
        url += "?chars=" + encodedSearch + "&issue=" + issue.getId();

        requestQueue.add(new JsonGetRequest(
                url,
                SearchIssueResults.class,
                null,
                listener,
                errorListener,
                jsonDB,
                false));
    }

    /**
     * Same shape as searchIssues, but the magazine's title guid is appended without encoding.
     */
    public void searchTitles(String searchChars,
                             Magazine magazine,
                             Response.Listener<SearchTitleResults> listener,
                             Response.ErrorListener errorListener)
    {
        String encodedSearch = Uri.encode(searchChars);
        String url = requestBuilder.startUrl(System.getProperty("magcloner.server", searchBaseUrl), titleSearchPath, false)
                .getUrl();
        url += "?chars=" + encodedSearch + "&title=" + magazine.getTitleGuid();

        requestQueue.add(new JsonGetRequest(
                url,
                SearchTitleResults.class,
                null,
                listener,
                errorListener,
                jsonDB,
                false));
    }

    /**
     * The issue id is appended straight after the path with no query string, giving for example
     * ".../textmode/index/42".
     */
    public void loadTextMode(
            int issueId,
            Response.Listener<GetTextMode> listener,
            Response.ErrorListener errorListener)
    {
        String url = requestBuilder.startUrl(textModePath, false)
                .getUrl();
        url += issueId;

        requestQueue.add(new JsonGetRequest(
                url,
                GetTextMode.class,
                null,
                listener,
                errorListener,
                jsonDB,
                false));
    }

    /**
     * The no-argument addTitleGuid takes the title from appInfo rather than from a magazine.
     */
    public void loadAppVersion(Response.Listener<GetAppVersion> listener,
                               Response.ErrorListener errorListener)
    {
        String url = requestBuilder.startUrl(appVersionPath)
                .addTitleGuid()
                .getUrl();

        requestQueue.add(new JsonGetRequest(
                url,
                GetAppVersion.class,
                null,
                listener,
                errorListener,
                jsonDB,
                false));
    }

    /**
     * Always goes cache-first through JsonFetchTask, which falls back to the network when the
     * cache yields nothing. A null title is reported to errorListener with a null error.
     */
    public void loadHomeLayout(
            BaseIssueTitle baseIssueTitle,
            Response.Listener<GetHomeLayout> listener,
            Response.ErrorListener errorListener)
    {
        if(baseIssueTitle == null)
        {
            errorListener.onErrorResponse(null);
            return;
        }
        String url = requestBuilder.startUrl(homeLayoutPath)
                .addTitleGuid(baseIssueTitle.getTitleGuid())
                .addUserGuid()
                .addStoreId()
                .getUrl();

        new JsonFetchTask<GetHomeLayout>(
                url,
                listener,
                GetHomeLayout.class,
                errorListener)
                .execute();
    }

    /**
     * Queued directly rather than through the cache-first path, with noCache passed as true.
     */
    public void loadFirstRead(
            Issue issue,
            Response.Listener<BaseJsonResponse> listener,
            Response.ErrorListener errorListener)
    {
        String url = requestBuilder.startUrl(firstReadPath)
                .addUserGuid()
                .addIssueId(issue.getId())
                .getUrl();

        requestQueue.add(new JsonGetRequest(
                url,
                BaseJsonResponse.class,
                null,
                listener,
                errorListener,
                jsonDB,
                true));
    }

}
