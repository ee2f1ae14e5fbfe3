// Stand-in for com.google.android.gms.common.api.Api (Google Play services base; the versions
// served on Maven Central pull in androidx, which does not mix with the support library here).
// Names an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
