package com.dorvavo.magclonerbase.push;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.util.Logger;

/**
 * Keeps the push token of this install and hands it to the server, for both push services. A
 * token counts for the app version it was taken with, for a week at most.
 */
public class PushRegistration {

    private static final String TAG = "PushRegistration";
    private static final long VALID_FOR_MS = 7L * 24 * 60 * 60 * 1000;

    public static boolean isRegistered(Context context) {
        return AppPrefs.getRegistrationId(context).length() > 0
                && AppPrefs.getGcmLastAppVersion(context) == getAppVersion(context)
                && System.currentTimeMillis() < AppPrefs.getGcmExpiry(context);
    }

    /** Stores the token and sends it to the server with push enabled for this title. */
    public static void onTokenReceived(final Context context, final String token) {
        AppPrefs.setRegistrationId(context, token);
        AppPrefs.setGcmLastAppVersion(context, getAppVersion(context));
        AppPrefs.setGcmExpiry(context, System.currentTimeMillis() + VALID_FOR_MS);
        MagazineApi.getInstance(context).setPushNotificationOptions(token,
                new Response.Listener<BaseJsonResponse>() {
                    @Override
                    public void onResponse(BaseJsonResponse response) {
                        Logger.logVerbose(TAG, "Push token sent");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Sent again at the next registration, since the token is marked stale.
                        AppPrefs.setGcmExpiry(context, 0);
                    }
                });
    }

    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
