/*
 * Answers questions about how the running build is configured by reading string, boolean and
 * colour resources through the AppResources ids, using the Context given at construction or, in
 * the static helpers, one passed per call. Several answers combine others: getPlatformName weighs
 * the subscription flag, the flavor code check and the amazon flag, and isPublisherBuild checks
 * the amazon flag before isManagedBuild. The store helpers turn a package name into an amzn or
 * market uri and start an ACTION_VIEW activity for it. The Magazine factories fill a Magazine from
 * the title, app name and numeric flavor code resources.
 */
package com.dorvavo.magclonerreader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Magazine;

public class AppInfo {
    /**
     * Source of every resource lookup made by the instance methods; the static methods take their
     * own Context instead.
     */
    private final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    public String getAppName() {
        return context.getString(AppResources.StringIds.appName);
    }

    @ColorInt
    public int getPrimaryColor() {
        return ContextCompat.getColor(context, AppResources.ColorIds.primary);
    }

    public boolean isTablet() {
        return context.getResources().getBoolean(AppResources.BoolIds.tablet);
    }

    /**
     * Static form of isFlavorCode for callers without an instance; any exception while reading the
     * string resource is printed and yields false, whereas isFlavorCode lets it propagate.
     */
    public static boolean checkFlavorCode(Context context) {
        boolean result = false;

        try {
            String flavorCode = context.getString(AppResources.StringIds.flavorCode);
            result = flavorCode.equals("2306");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Any value other than exactly "0" counts as enabled, so "1" and "yes" both return true;
     * skipIssuePrices and getPlatformName build on this.
     */
    public boolean isSubscriptionEnabled() {
        String subFlag = context.getString(AppResources.StringIds.subscriptionFlag);
        return !subFlag.equals("0");
    }

    public boolean isFlavorCode() {
        String flavorCode = context.getString(AppResources.StringIds.flavorCode);
        return flavorCode.equals("2306");
    }

    /**
     * Builds a Magazine from the title, app name and flavor code resources with every other text
     * field empty; Integer.valueOf throws NumberFormatException when the flavor code is not a
     * decimal integer. createMagazine does the same through the instance's Context.
     */
    public static Magazine buildMagazine(Context context) {
        return new Magazine(
                context.getString(AppResources.StringIds.magazineTitle),
                context.getString(AppResources.StringIds.appName),
                "",
                "",
                Integer.valueOf(context.getString(AppResources.StringIds.flavorCode)),
                "",
                "",
                "",
                "",
                "");

    }

    public Magazine createMagazine() {
        return new Magazine(
                context.getString(AppResources.StringIds.magazineTitle),
                context.getString(AppResources.StringIds.appName),
                "",
                "",
                Integer.valueOf(context.getString(AppResources.StringIds.flavorCode)),
                "",
                "",
                "",
                "",
                "");

    }

    /**
     * Opens the store listing without a referral, which buildStoreUri then leaves off the uri.
     */
    public static void openStore(Context context, String packageName) {
        AppInfo.openStoreWithReferral(context, packageName, null);
    }

    /**
     * The target store is chosen by the amazon flag: that branch uses the amzn scheme and ignores
     * the referral, otherwise the market uri from buildStoreUri is used. startActivity throws
     * ActivityNotFoundException when no installed app handles the uri, and that is not caught
     * here.
     */
    public static void openStoreWithReferral(Context context, String packageName, String referral) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if(isAmazonStore(context)){
            intent.setData(Uri.parse("amzn://apps/android?p=" + packageName.replace("amzn://apps/android?p=", "")));
        } else {
            intent.setData(buildStoreUri(packageName, referral));
        }

        context.startActivity(intent);
    }

    static public Uri buildStoreUri(String packageName, String referral){
        String linkReferral = "";

        if(referral != null) {
            linkReferral = "&referrer=" + referral;
        }

        return Uri.parse("market://details?id=" + packageName.replace("market://details?id=", "") + linkReferral);
    }

    public boolean isReaderEnabled() {
        return context.getResources().getBoolean(AppResources.BoolIds.readerEnabled);
    }

    /**
     * True for three fixed package names (two matched by prefix, one exactly) or when the
     * managedBuild flag resource is set; a null Context gives false before any lookup.
     */
    public static boolean isManagedBuild(Context context) {
        if (context == null) return false;
        String packageName = context.getPackageName();
        boolean ret =
                packageName.startsWith("air.com.pixelmags.reader.managed.android_amazon.aceville") ||
                        packageName.startsWith("air.com.pixelmags.reader.managed.android_amazon.acevile") ||
                        packageName.equals("air.com.pixel_mags.reader.managed.android_amazon.factory.skiing") ||
                        context.getResources().getBoolean(AppResources.BoolIds.managedBuild);
        return ret;
    }

    /**
     * Order matters: a device without the amazon flag is never a publisher build, even when
     * managed; on a device with the flag, a managed build or a fixed package prefix makes it one.
     */
    public boolean isPublisherBuild() {
        if (!isAmazonDevice()) return false;
        if (isManagedBuild(context)) return true;
        return context.getPackageName().startsWith("com.futurenet.");
    }

    public static String getFlavorCode(Context context) {
        return context.getString(AppResources.StringIds.flavorCode);
    }

    /**
     * Numeric form of getFlavorCode; throws NumberFormatException for a non-numeric code.
     */
    public int getFlavorId() {
        return Integer.valueOf(context.getString(AppResources.StringIds.flavorCode));
    }

    public String getTitle() {
        return context.getString(AppResources.StringIds.magazineTitle);
    }

    /**
     * Picks the store app package that matches the amazon flag, then opens its listing with the
     * given referral, which may be null.
     */
    public static void openDefaultStore(Context context, String referral) {
        String packageName;
        if (AppInfo.isAmazonStore(context)) {
            packageName = "com.jfc.pocketmags";
        } else {
            packageName = "com.triactivemedia.pocketmags";
        }

        AppInfo.openStoreWithReferral(context, packageName, referral);
    }

    /**
     * Reads the same flag as isAmazonDevice but tolerates a null Context by returning false.
     */
    public static boolean isAmazonStore(Context context) {
        if (context == null) return false;

        return context.getResources().getBoolean(AppResources.BoolIds.amazon);
    }

    public boolean isAmazonDevice() {
        return context.getResources().getBoolean(AppResources.BoolIds.amazon);
    }

    public boolean usesIssueGuids() {
        return context.getResources().getBoolean(AppResources.BoolIds.usesIssueGuids);
    }

    public boolean isCustomLinkBuild() {
        return context.getResources().getBoolean(AppResources.BoolIds.customLinkBuild);
    }

    public boolean isProofingApp() {
        return context.getResources().getBoolean(AppResources.BoolIds.proofingApp);
    }

    /**
     * A subscription build sells access by subscription, so single issues are not priced.
     */
    public boolean skipIssuePrices() {
        return isSubscriptionEnabled();
    }

    /**
     * App indexing is a Google Play service, which Amazon devices do not have.
     */
    public boolean skipAppIndexing() {
        return isAmazonDevice();
    }

    /**
     * Store purchases on Amazon belong to the store account and are read back without asking the
     * user, so they are restored once automatically.
     */
    public boolean shouldAutoRestore() {
        return isAmazonDevice();
    }

    /** The id the store knows the app by: its package name. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /**
     * Fixed at 1 for every build.
     */
    public int getStoreId() {
        return 1;
    }

    /**
     * Precedence: the subscription flag wins, then the flavor code check, then the amazon flag.
     * With subscriptions off, a matching flavor code and the amazon flag set, the second branch
     * returns its Amazon name; with no matching code and the flag unset it returns "android".
     * isFlavorCode, unlike checkFlavorCode, throws if the resource cannot be read.
     */
    public String getPlatformName() {
        if (isSubscriptionEnabled())
            return "AndroidMultiTitle";
        else if (isFlavorCode())
            return (isAmazonDevice() ? "androidkindlefirepocketmags" : "pocketmagsandroid");
        else
            return (isAmazonDevice() ? "amazon" : "android");
    }

    public boolean isPartnerBuild() {
        return "pocketmags".equals("sainsburys");
    }

    public boolean isCloudTestBuild() {
        return "release".equals("cloudtest");
    }

}
