/*
 * Wraps android.util.Log behind switches: verbose and info lines reach Log only when the caller
 * passes force true or, for verbose, when LOG_VERBOSE is set, and debug, warning, error and wtf
 * calls write nothing.
 */
package com.dorvavo.magclonerreader.util;

import android.util.Log;

public class Logger
{

    /**
     * Because this is false, every two-argument logVerbose call is silent.
     */
    private static final boolean LOG_VERBOSE = false;
    private static final boolean LOG_INFO = true;
    private static final boolean LOG_WARNING = true;
    private static final boolean LOG_ERROR = true;
    private static final boolean LOG_DEBUG = true;
    private static final boolean LOG_ASSERT = true;
    private static final boolean LOG_TRACE = true;

    public static void logVerbose(String tag, String message)
    {
        logVerbose(tag, message, LOG_VERBOSE);
    }

    public static void logVerbose(String tag, String message, boolean force)
    {
        // Null messages are skipped before Log.v is reached.
        if (message != null)
        {
            if (force)
            {
                Log.v(tag, message);
            }
        }
    }

    public static void logDebug(String tag, String message)
    {
    }

    public static void logInfo(String tag, String message)
    {
        // Passes false rather than a flag, so only the three-argument form with force true writes
        // to Log.i.
        logInfo(tag, message, false);
    }

    public static void logInfo(String tag, String message, boolean force)
    {
        if (message != null)
        {
            if (force)
            {
                Log.i(tag, message);
            }
        }
    }

    public static void logWarning(String tag, String message)
    {
    }

    public static void logError(String tag, String message)
    {
    }

    public static void logWtf(String tag, String message)
    {
    }

}
