// Stand-in for com.google.android.gms.appindexing.AppIndex (Google Play services app indexing,
// not served on Maven Central): the API a GoogleApiClient is built with.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
