/*
 * Sends screen views and events to Google Analytics and installs an uncaught-exception reporter.
 * Every send first checks AppPrefs.isAnalyticsEnabled. Each send builds a fresh Tracker for the
 * default property, tagged with an app name and app id from string resources and the BuildConfig
 * version name. Screen views can also go to a second client tracker when its id resource is not
 * empty.
 */
package com.dorvavo.magclonerreader.analytics;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.BuildConfig;
import com.dorvavo.magclonerreader.prefs.AppPrefs;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GoogleAnalyticsHelper {

    // SCREEN NAMES
    public static final String SCREEN_HOMEPAGE = "Homepage";
    public static final String SCREEN_READ_ISSUE_PREFIX = "Read Issue - ";
    public static final String SCREEN_READ_CUSTOM_ISSUE_PREFIX = "Read Custom Issue - ";


    /**
     * Property id for the default tracker, used by every send and by the exception reporter.
     */
    private static final String DEFAULT_TRACKER_ID = "UA-00000000-0";


    // PUBLIC
    public static void sendScreenView(final Context context, final String screenName, boolean includeClientTracker) {

        // When analytics is disabled, the method returns without creating a tracker or sending
        // anything.
        if (AppPrefs.isAnalyticsEnabled(context)) {
            Tracker t = getDefaultTracker(context);
            t.setScreenName(screenName);
            t.send(new
                    HitBuilders.AppViewBuilder().build());

            // The client tracker gets the same screen name only when the caller asks for it and
            // the client id resource is set.
            if(includeClientTracker){
                //Google analytics
                Tracker clientTracker = getClientTracker(context);
                if(clientTracker != null){
                    clientTracker.setScreenName(screenName);
                    clientTracker.send(new
                            HitBuilders.AppViewBuilder().build());
                }
            }
        }
    }

    public static void sendEvent(final Context context,
                                  String category, String action, String label, long value) {
        if (AppPrefs.isAnalyticsEnabled(context)) {
            Tracker t = getDefaultTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }
    }

    /**
     * This is the only overload that catches exceptions; the other sendEvent overloads and
     * sendScreenView let them reach the caller.
     */
    public static void sendEvent(final Context context,
                                  String category, String action, String label) {
        try {
            if (AppPrefs.isAnalyticsEnabled(context)) {
                Tracker t = getDefaultTracker(context);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());


            }
        } catch(Exception exc){
            exc.printStackTrace();
        }
    }
    public static void sendEvent(final Context context,
                                 String category, String action) {
        if (AppPrefs.isAnalyticsEnabled(context)) {
            Tracker t = getDefaultTracker(context);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());
        }
    }

    // PRIVATE
    synchronized private static Tracker getClientTracker(final Context context) {

        String clientTrackerId = context.getString(AppResources.StringIds.clientTrackerId);

        // An empty resource string means there is no client tracker; null is returned and
        // sendScreenView skips the second send.
        if(clientTrackerId.equals(""))
            return null;
        else
            return getTracker(context, clientTrackerId);

    }

    synchronized private static Tracker getDefaultTracker(final Context context) {
        return getTracker(context, DEFAULT_TRACKER_ID);
    }

    /**
     * Builds a new Tracker through GoogleAnalytics.newTracker on every call and caches nothing.
     * Methods are synchronized on the class.
     */
    synchronized private static Tracker getTracker(Context context, String trackerId) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        Tracker tracker = analytics.newTracker(trackerId);
        tracker.setAppName(
                context.getResources().getString(AppResources.StringIds.trackerAppName)
        );
        tracker.setAppId(context.getResources().getString(AppResources.StringIds.trackerAppId));
        tracker.setAppVersion(BuildConfig.VERSION_NAME);
        return tracker;
    }

    public static void initExceptionReporting(final Context context){
        // Keeps the current default handler so that ExceptionReporter passes each crash on to it
        // after reporting. Each call wraps whatever handler is installed, so repeated calls stack
        // reporters.
        final Thread.UncaughtExceptionHandler oldHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        // Create an exception handler.
        Thread.UncaughtExceptionHandler handler = new ExceptionReporter(
                getDefaultTracker(context),
                oldHandler,
                context);

        // Provide a stack trace parser on the ExceptionReporter.
        ((ExceptionReporter) handler).setExceptionParser(new StackTraceParser());

        // Make it the default exception handler.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Makes the crash description the thread name followed by the full printed stack trace,
     * instead of the reporter's default short description.
     */
    private static class StackTraceParser implements ExceptionParser {
        @Override
        public String getDescription(String threadName, Throwable throwable) {
            StringWriter writer = new StringWriter();
            PrintWriter out = new PrintWriter(writer);
            throwable.printStackTrace(out);
            return "Thread: " + threadName + ", Exception: " + writer.toString();
        }
    }
}
