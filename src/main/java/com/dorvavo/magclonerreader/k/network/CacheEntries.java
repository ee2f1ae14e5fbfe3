package com.dorvavo.magclonerreader.k.network;

import android.text.format.DateUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * Builds cache entries for responses without reading the server's cache headers.
 */
public class CacheEntries {
	/**
	 * Creates an entry that is already expired.
	 */
	public static Cache.Entry noCacheEntry(NetworkResponse response){
		long now = System.currentTimeMillis();

		Map<String, String> headers = response.headers;
		long serverDate = 0;
		String serverEtag;

		serverEtag = headers.get("ETag");

		// Both expiry times equal now, so Volley treats the entry as expired on the next lookup
		// and goes to the network. The stored ETag can still be sent to revalidate.
		final long softExpire = now + 0;
		final long ttl = now + 0;

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = serverEtag;
		entry.softTtl = softExpire;
		entry.ttl = ttl;
		// Zero means no server Date is recorded. The server's cache headers are ignored in both
		// methods.
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;

		return entry;
	}

	/**
	 * Creates an entry that is refreshed after 12 hours and expires after 24 hours.
	 */
	public static Cache.Entry cacheEntry(NetworkResponse response){
		long now = System.currentTimeMillis();

		Map<String, String> headers = response.headers;
		long serverDate = 0;
		String serverEtag;

		serverEtag = headers.get("ETag");

		final long cacheHitButRefreshed = 12 * DateUtils.HOUR_IN_MILLIS; // in 12 hours cache refresh
		final long cacheExpired = 24 * DateUtils.HOUR_IN_MILLIS; // in 24 hours cache expiry

		// For an entry stored at time t, Volley serves it as-is until t + 43,200,000 ms. It then
		// serves it and refreshes in the background until t + 86,400,000 ms, and refetches after
		// that.
		final long softExpire = now + cacheHitButRefreshed;
		final long ttl = now + cacheExpired;

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = serverEtag;
		entry.softTtl = softExpire;
		entry.ttl = ttl;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;

		return entry;
	}

}
