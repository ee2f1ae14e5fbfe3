/*
 * Lists the destinations a URL can be mapped to, as returned by UrlParser.screenForUrl.
 */
package com.dorvavo.magclonerbase.navigation;

public enum Screen {
    MY_LIBRARY, MY_POCKETMAGS, STORE_TITLE, SETTINGS, READER, LOGIN_REGISTER,
    CODE_ACTIVATION, CATEGORY, HOMEPAGE
}
