package com.dorvavo.magclonerreader.k.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A GET {@link Request} for retrieval of a {@code T} type response parsed with Gson.
 * Successful responses are saved to the local JSON cache.
 */
public class JsonGetRequest<T> extends Request<T> {
	/**
	 * One Gson instance serves both the success check and the typed parse of every response.
	 */
	private final Gson gson = new Gson();
	private final Class<T> responseClass;
	private final Response.Listener<T> listener;
	private final Map<String, String> headers;
	private final JsonFileCache database;
	private final String requestUrl;

	private boolean noCache;


	/**
	 * Make a GET request and return a data of the parsed response.
	 * You don't really want to cache data from failed or unsuccessful
	 * responses some times so you can override this behaviour.
	 *
	 * @param url URL of the request to make
	 * @param clazz Relevant class object for type response.
	 * @param headers Map of request headers
	 */
	public JsonGetRequest(String url, Class<T> clazz, Map<String, String> headers,
						  Response.Listener<T> listener, Response.ErrorListener errorListener,
						  JsonFileCache jsonDB,
	                      boolean noCache) {
		// Method 0 is Volley's GET. The URL is also the key under which successful JSON is saved.
		super(0, url, errorListener);
		this.responseClass = clazz;
		this.headers = headers;
		this.listener = listener;
		this.database = jsonDB;

		this.noCache = noCache;
		this.requestUrl = url;

		// Volley adds the current timeout times the multiplier on each retry, so a multiplier of 1
		// doubles it: 2500, 5000, 10000 ms and so on, for up to six attempts.
		this.setRetryPolicy(new DefaultRetryPolicy(2500, 5, 1));

	}

	/**
	 * Make a GET request and return a data of the parsed response.
	 * You don't really want to cache data from failed or unsuccessful
	 * responses some times so you can override this behaviour.
	 * This Request takes a RetryPolicy.
	 *
	 * @param url URL of the request to make
	 * @param clazz Relevant class object for type response.
	 * @param headers Map of request headers
	 */
	public JsonGetRequest(String url, Class<T> clazz, Map<String, String> headers,
						  Response.Listener<T> listener, Response.ErrorListener errorListener,
						  JsonFileCache jsonDB,
						  boolean noCache,
	                      RetryPolicy retryPolicy) {
		super(0, url, errorListener);
		this.responseClass = clazz;
		this.headers = headers;
		this.listener = listener;
		this.database = jsonDB;

		this.noCache = noCache;
		this.requestUrl = url;

		this.setRetryPolicy(retryPolicy);

	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null map falls back to Volley's default headers.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Without a charset in the Content-Type header, parseCharset falls back to ISO-8859-1.
			String json = new String(
					response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Either cache the result or not
			if(isSuccess(json)){
				cacheJson(json);
			}else{
				// Once set, noCache stays true for the rest of this request object's life,
				// including any later parse.
				noCache = true;
			}

			Cache.Entry cacheEntry;

			if(noCache){
				cacheEntry = CacheEntries.noCacheEntry(response);
			}else{
				cacheEntry = CacheEntries.cacheEntry(response);
			}

			Logger.logInfo("GsonRequest", json);

			// An unsuccessful body is still parsed and delivered to the listener. It only differs
			// in being neither saved nor kept fresh in Volley's cache.
			return Response.success(
					gson.fromJson(json, responseClass),
					cacheEntry);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

	private void cacheJson(String json){
		// This runs on Volley's worker thread, because parseNetworkResponse does.
		database.saveJson(requestUrl,  json);
	}

	private boolean isSuccess(String json){
		boolean value = false;
		try{
			BaseJsonResponse response = gson.fromJson(json, BaseJsonResponse.class);
			if(response!=null){
				// Gson returns null for an empty body, so that counts as unsuccessful. A missing
				// success field also ends up false.
				value = response.success;
			}

		}catch (Exception e){
			// Unparseable responses count as unsuccessful
		}

		return value;
	}

}
