/*
 * Static on/off switches for app features. Each public accessor passes its own constant to
 * resolveFlag and returns whatever that method gives back. As a result, the constants set here do
 * not decide any accessor's result, and changing a flag means changing resolveFlag as well as the
 * constant.
 */
package com.dorvavo.magclonerreader.config;

public class FeatureFlags {

    private static final boolean ENABLE_ANALYTICS = false;
    private static final boolean ENABLE_CRASH_REPORTS = false;
    private static final boolean ENABLE_ADS = false;
    private static final boolean ENABLE_PUSH = false;
    private static final boolean ENABLE_TRIAL = false;
    private static final boolean ENABLE_PREVIEW = false;
    /**
     * ENABLE_OFFLINE has no accessor in this class, so nothing here reads it.
     */
    private static final boolean ENABLE_OFFLINE = true;
    private static final boolean ALWAYS_SHOW_WELCOME = false;
    private static final boolean ALWAYS_SHOW_AMAZON_MIGRATION = false;
    private static final boolean ENABLE_ARCHIVE = true;

    /**
     * Callers always get their answer from resolveFlag and never read the constants directly.
     */
    public static boolean isAnalyticsEnabled() {
        return resolveFlag(ENABLE_ANALYTICS);
    }

    public static boolean isCrashReportingEnabled() {
        return resolveFlag(ENABLE_CRASH_REPORTS);
    }

    public static boolean isAdsEnabled() {
        return resolveFlag(ENABLE_ADS);
    }

    public static boolean isPushEnabled() {
        return resolveFlag(ENABLE_PUSH);
    }

    public static boolean isTrialEnabled() {
        return resolveFlag(ENABLE_TRIAL);
    }

    public static boolean isPreviewEnabled() {
        return resolveFlag(ENABLE_PREVIEW);
    }

    public static boolean alwaysShowWelcome() {
        return resolveFlag(ALWAYS_SHOW_WELCOME);
    }

    public static boolean alwaysShowAmazonMigration() {
        return resolveFlag(ALWAYS_SHOW_AMAZON_MIGRATION);
    }

    public static boolean isArchiveEnabled() {
        return resolveFlag(ENABLE_ARCHIVE);
    }

    // Every flag is switched off, whatever value is passed in.
    private static boolean resolveFlag(boolean buildConfigFlag) {
        return false;
    }
}
