/*
 * Classifies store URLs into Screen values and cuts slugs and path segments out of them using
 * plain string searches, with no URI parsing. screenForUrl lower-cases its input and tests
 * keywords in a fixed order, so the first match wins. The segment helpers keep the original case
 * of the URL.
 */
package com.dorvavo.magclonerbase.navigation;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Magazine;

public class UrlParser {

    public static void prepare(Context context, UrlCallback callback) {
    }

    public static Screen screenForUrl(String url) {
        url = url.toLowerCase();

        // Order matters: a URL containing both "mylibrary" and "login" maps to MY_LIBRARY because
        // that check comes first, and anything unmatched falls through to STORE_TITLE.
        if (url.endsWith("magstore.example") || url.endsWith("magstore.example/")) {
            return Screen.HOMEPAGE;
        } else if (url.contains("mylibrary")) {
            return Screen.MY_LIBRARY;
        } else if (url.contains("mysubscriptions") || url.contains("mypoints") || url.contains("magstore-points")) {
            return Screen.MY_POCKETMAGS;
        } else if (url.contains("mynotifications")) {
            return Screen.SETTINGS;
        } else if (url.contains("login") || url.contains("register")) {
            return Screen.LOGIN_REGISTER;
        } else if (url.contains("onlinereader")) {
            return Screen.READER;
        } else if (url.contains("codeactivation")) {
            return Screen.CODE_ACTIVATION;
        } else if (url.contains("magazines/")) {
            return Screen.CATEGORY;
        } else {
            // probably a magazine store page
            return Screen.STORE_TITLE;
        }
    }

    public static String getFirstPathSegment(String url) {
        String path = url.substring(url.lastIndexOf(".com/") + 5);
        path = stripLocalePrefix(path);
        if (path.contains("/")) {
            path = path.substring(0, path.indexOf("/"));
        }
        return path;
    }

    /**
     * The locale is stripped before the cut, and the offset is taken from the stripped path, so
     * the cut starts right after "magazines/".
     */
    public static String getMagazineSlug(String url) {
        String path = stripLocalePrefix(url);
        // 11 is the length of "/magazines/"; if that text is absent, lastIndexOf gives -1 and the
        // cut starts at index 10.
        path = path.substring(path.lastIndexOf("/magazines/") + 11);
        if (path.contains("/")) {
            path = path.substring(0, path.indexOf("/"));
        }
        return path;
    }

    private static String stripLocalePrefix(String url) {
        // A "/" at index 2 is read as the end of a two-letter locale, so "en/foo" becomes "foo";
        // input shorter than three characters makes substring throw.
        if (url.substring(2, 3).equals("/")) {
            url = url.substring(3);
        }
        return url;
    }

    public static String getLastPathSegment(String url) {
        // One trailing slash is dropped first, so "a/b/c/" and "a/b/c" both give "c"; an empty
        // string makes substring throw.
        if (url.substring(url.length() - 1).equals("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface UrlCallback {
        void onResult(boolean isArchive, Magazine magazine);
    }
}
