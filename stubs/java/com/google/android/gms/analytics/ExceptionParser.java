// Stand-in for com.google.android.gms.analytics.ExceptionParser (Google Play services analytics,
// not served on Maven Central): turns an uncaught exception into the description that is sent.
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}
