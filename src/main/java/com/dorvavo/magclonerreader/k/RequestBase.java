/*
 * Base for request classes. It holds the queue, JSON file cache, device and app info, URL builder
 * and account data, and decides for each call whether a GET goes to the network through Volley or
 * is served from the JSON file cache. Network use is limited per URL by a timestamp in default
 * SharedPreferences, so a URL is refetched at most once a day unless forced. A failed fetch clears
 * that timestamp. JsonFetchTask reads cached JSON off the main thread and queues a network request
 * when nothing usable is found.
 */
package com.dorvavo.magclonerreader.k;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import okhttp3.OkHttpClient;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.k.network.JsonGetRequest;
import com.dorvavo.magclonerreader.network.volley.OkHttpStack;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.Logger;

public abstract class RequestBase
{
    private static final String logTag = "RequestBase";

    public static final int CACHE_MODE_A = 11;
    public static final int CACHE_MODE_B = 12;
    public static final int CACHE_MODE_C = 14;

    // A policy counts the retries and grows the timeout of the request it is set on, so each
    // request gets its own.
    protected DefaultRetryPolicy shortRetryPolicy()
    {
        // With a backoff multiplier of 1, each attempt keeps the 30000 ms timeout, and 10 retries
        // allow up to 11 attempts.
        return new DefaultRetryPolicy
            (30000,
                    10,
                    1);
    }

    protected DefaultRetryPolicy longRetryPolicy()
    {
        // Gives 60000 ms per attempt and 4 retries, so at most 5 attempts of one minute each.
        return new DefaultRetryPolicy
            (60000,
                    4,
                    1);
    }

    protected final Context context;
    protected final RequestQueue requestQueue;
    protected final JsonFileCache jsonDB;
    protected final AppInfo appInfo;
    protected final DeviceInfo deviceInfo;
    protected final RequestUrlBuilder requestBuilder;
    protected final AccountData accountData;

    /**
     * Builds every dependency from the context, including its own Volley queue backed by an OkHttp
     * client.
     */
    protected RequestBase(Context context)
    {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context, new OkHttpStack(new OkHttpClient()));
        jsonDB = new JsonFileCache(context);
        appInfo = new AppInfo(context);
        deviceInfo = new DeviceInfo(context, (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        requestBuilder = new RequestUrlBuilder(context, appInfo, new AccountData(context));
        accountData = new AccountData(context);
    }

    protected RequestBase(
            Context context,
            RequestQueue requestQueue,
            JsonFileCache jsonDB,
            AppInfo appInfo,
            DeviceInfo deviceInfo,
            RequestUrlBuilder requestBuilder,
            AccountData accountData)
    {
        this.context = context;
        this.requestQueue = requestQueue;
        this.jsonDB = jsonDB;
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.requestBuilder = requestBuilder;
        this.accountData = accountData;
    }

    /**
     * When subscriptions are enabled, the store_id string resource must hold an integer, or
     * Integer.valueOf throws NumberFormatException. Otherwise defaultStore is returned unchanged.
     */
    public int getStoreId(int defaultStore)
    {
        if(appInfo.isSubscriptionEnabled())
            return Integer.valueOf(context.getString(AppResources.StringIds.store_id));
        return defaultStore;
    }

    /**
     * Passes a null retry policy, so the JsonGetRequest constructor without a policy is used.
     */
    public void request(String url,
                    boolean forceRefresh,
                    Class clazz,
                    Response.Listener listener,
                    Response.ErrorListener errorListener,
                    boolean noCache)
    {
        request(url,
                forceRefresh,
                clazz,
                listener,
                errorListener,
                noCache,
                null);
    }

    public void request(String url,
                        boolean forceRefresh,
                        Class clazz,
                        Response.Listener listener,
                        Response.ErrorListener errorListener,
                        boolean noCache,
                        RetryPolicy retryPolicy)
    {
        Logger.logVerbose(logTag, url);

        // The order of evaluation matters. When offline, shouldRefresh is not called, so the daily
        // slot is not used up without a fetch. forceRefresh also skips it, leaving the stored time
        // unchanged.
        if(deviceInfo.isOnline() && (forceRefresh || shouldRefresh(url)))
        {
            final String refreshKey = "REQUEST_" + url;
            final Response.ErrorListener originalErrorListener = errorListener;
            // The wrapper deletes the timestamp that shouldRefresh just stored, so the next call
            // after a failed fetch tries the network again instead of waiting a day.
            errorListener = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().remove(refreshKey).apply();
                    if(originalErrorListener != null)
                        originalErrorListener.onErrorResponse(error);
                }
            };
            // Removing Volley's cached entry makes a forced refresh go to the server rather than
            // replay the HTTP cache.
            if(forceRefresh)
                requestQueue.getCache().remove(url);
            if(retryPolicy != null)
                requestQueue.add(new JsonGetRequest(
                        url,
                        clazz,
                        null,
                        listener,
                        errorListener,
                        jsonDB,
                        noCache,
                        retryPolicy));
            else
                requestQueue.add(new JsonGetRequest(
                        url,
                        clazz,
                        null,
                        listener,
                        errorListener,
                        jsonDB,
                        noCache));
        }
        else
            new JsonFetchTask<>(
                    url,
                    listener,
                    clazz,
                    errorListener)
                    .execute();
    }

    // Returns true at most once a day per URL and records the time of that refresh
    protected boolean shouldRefresh(String url)
    {
        boolean needsRefresh = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long lastUpdate = prefs.getLong("REQUEST_" + url, 0);
        long now = System.currentTimeMillis();
        // 86400000 ms is 24 hours. Example: a refresh stored at time 1000 makes this return false
        // until now exceeds 86401000. A URL never refreshed reads 0 and returns true.
        if(lastUpdate + 86400000L < now)
        {
            needsRefresh = true;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("REQUEST_" + url, now);
            edit.apply();
        }

        return needsRefresh;
    }

    /**
     * A non-static inner class, so it can use the outer jsonDB and requestQueue. Like any
     * AsyncTask, each instance can be executed only once.
     */
    public class JsonFetchTask<T> extends AsyncTask<Void, Void, T>
    {
        private String url;
        private Response.Listener<T> listener;
        private Response.ErrorListener errorListener;
        private Class<T> clazz;

        public JsonFetchTask(String url,
                             Response.Listener<T> listener,
                             Class<T> clazz,
                             Response.ErrorListener errorListener)
        {
            this.url = url;
            this.listener = listener;
            this.clazz = clazz;
            this.errorListener = errorListener;
        }

        /**
         * An overload with no arguments that calls AsyncTask's varargs execute with no parameters.
         */
        public void execute()
        {
            super.execute();
        }

        @Override
        protected T doInBackground(Void... params)
        {
            return fetchJson();
        }

        /**
         * Returns null when the cache has nothing for the URL, the JSON does not parse, or any
         * exception occurs. The exception is printed, not passed on.
         */
        protected T fetchJson()
        {
            T result = null;
            try
            {
                String json = jsonDB.loadJson(url);
                Gson gson = new Gson();
                result = gson.fromJson(json, clazz);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(T result)
        {
            // Runs on the main thread. A null result queues a network request with noCache true,
            // whether or not the device is online, and its errors reach the errorListener given to
            // the task. A cached result is delivered directly, and only when listener is not null.
            if(result == null)
                requestQueue.add(new JsonGetRequest(
                        url,
                        clazz,
                        null,
                        listener,
                        errorListener,
                        jsonDB,
                        true));
            else if(listener!=null)
                listener.onResponse(result);
        }
    }
}
