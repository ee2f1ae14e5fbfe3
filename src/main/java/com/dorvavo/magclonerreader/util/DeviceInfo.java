/*
 * Reports device traits to the rest of the app: the API level through static checks, layout flags
 * from boolean resources, connectivity through ConnectivityManager, and sizing hints from the
 * large memory class and display size. getScreenSize and getScaleFactor both gate on the same
 * memory threshold, so a device below it gets ScreenSize.NONE and the smaller scale factor
 * together. Network checks fall back to reporting a connection when the app may not read network
 * state.
 */
package com.dorvavo.magclonerreader.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.dorvavo.magclonerreader.AppResources;

public class DeviceInfo {

    /**
     * Threshold compared with ActivityManager.getLargeMemoryClass, which reports megabytes.
     */
    public static final int LARGE_MEMORY_CLASS = 256;
    /**
     * Scale factors returned by getScaleFactor below, and at or above, the memory threshold.
     */
    private static final int MIN_SCALE_FACTOR = 2;
    private static final int MAX_SCALE_FACTOR = 4;

    private final Context context;
    private final ActivityManager activityManager;

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public boolean supportsRuntimePermissions() {
        return isMarshmallowOrLater();
    }

    public DeviceInfo(Context context, ActivityManager activityManager) {
        this.context = context;
        this.activityManager = activityManager;
    }

    public boolean isDualPane() {
        return context.getResources().getBoolean(AppResources.BoolIds.dualPane);
    }

    public boolean isHighDensity() {
        return context.getResources().getBoolean(AppResources.BoolIds.highDensity);
    }

    // Without the permission to read the network state the device is assumed to be online
    public boolean isOnline() {
        boolean online = true;

        if (hasNetworkPermission()) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnected()) {
                online = false;
            }
        }

        return online;
    }

    /**
     * Like isOnline, assumes Wi-Fi without the network state permission; with it, only a connected
     * active network whose type name is exactly "WIFI" counts, so mobile or ethernet connections
     * return false.
     */
    public boolean isOnWifi() {
        boolean onWifi = true;

        if (hasNetworkPermission()) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnected() || !netInfo.getTypeName().equals("WIFI")) {
                onWifi = false;
            }
        }

        return onWifi;
    }

    /**
     * checkCallingOrSelfPermission also passes when the permission is held by an IPC caller, not
     * only by this app.
     */
    private boolean hasNetworkPermission() {
        String permission = "android.permission.ACCESS_NETWORK_STATE";
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private int getLargeMemoryClass() {
        return activityManager.getLargeMemoryClass();
    }

    /**
     * getIdentifier returns 0 when the platform has no status_bar_height dimension, so the result
     * is then 0 pixels rather than an exception.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public enum ScreenSize {
        NONE,
        NORMAL,
        HIGHRES
    }

    /**
     * Returns NONE unless the dualPane flag is set and the large memory class reaches 256 MB; then
     * the shorter display side in pixels decides, so 1920x1200 (shorter side 1200) is HIGHRES and
     * 1024x600 is NORMAL. A shorter side of exactly 700 is NORMAL.
     */
    public ScreenSize getScreenSize() {
        ScreenSize screenSize;

        if (isDualPane()) {
            if (getLargeMemoryClass() < LARGE_MEMORY_CLASS) {
                screenSize = ScreenSize.NONE;
            } else {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                int deviceSize = Math.min(width, height);

                if (deviceSize > 700) {
                    screenSize = ScreenSize.HIGHRES;
                } else {
                    screenSize = ScreenSize.NORMAL;
                }
            }
        } else {
            screenSize = ScreenSize.NONE;
        }

        return screenSize;
    }

    /**
     * A large memory class of 256 MB or more gives 4, anything less gives 2; unlike getScreenSize
     * it ignores the dualPane flag.
     */
    public int getScaleFactor() {
        int factor = MIN_SCALE_FACTOR;

        if (getLargeMemoryClass() >= LARGE_MEMORY_CLASS)
            factor = MAX_SCALE_FACTOR;

        return factor;
    }

}
