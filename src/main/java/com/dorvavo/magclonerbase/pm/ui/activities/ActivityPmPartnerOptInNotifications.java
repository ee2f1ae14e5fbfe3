/*
 * Screen where the user switches the partner opt-in flag of each email title on or off. It works
 * through the same base-class hooks as the plain opt-in screen and differs only in which flag the
 * switch writes, which category it reports and which header it shows. A failed save reloads the
 * list so the switches reflect what the server holds.
 */
package com.dorvavo.magclonerbase.pm.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.model.EmailSettings;
import com.dorvavo.magclonerbase.model.GetAllEmailSettings;
import com.dorvavo.magclonerbase.model.GetEmailSettings;
import com.ultimamedia.interiormotives.R;

public class ActivityPmPartnerOptInNotifications extends ActivityPmNotificationCentreBase {

    /**
     * Opens the screen with no extras; the list is loaded from the server each time.
     */
    public static void start( Context context ) {
        Intent intent = new Intent(context, ActivityPmPartnerOptInNotifications.class);
        context.startActivity(intent);
    }


    @Override
    protected void updateSetting( boolean isChecked, EmailSettings item ) {
        // Argument order mirrors the opt-in screen: the item's stored opt-in goes first unchanged
        // and the switch value goes second as the partner flag, so this screen never alters the
        // plain opt-in.
        apiRequests.setContactPreferences(item.getTitleGuid(),
                item.getOptIn(),
                isChecked,
                new Response.Listener<GetEmailSettings>()
                {

                    // The result is not acted on; on error the user is told and the settings are
                    // reloaded so the switches match the server again.
                    @Override
                    public void onResponse( GetEmailSettings response ) {

                    }
                }, new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        Toast.makeText(ActivityPmPartnerOptInNotifications.this, R.string.save_error_message, Toast.LENGTH_SHORT).show();
                        loadAllSettings();
                    }
                });
    }

    @Override
    protected NotificationCategory getNotificationCategory() {
        // Tells the base class to read and show the partner opt-in flag of each item.
        return NotificationCategory.PARTNER_OPTIN;
    }



    @Override
    protected String getHeaderText() {
        return getString(R.string.pm_partneroptin_notifications_header);
    }


    @Override
    protected void loadAllSettings() {
        // Uses the same fetch as the opt-in screen; both flags come back on each item and the
        // category picks which one is shown.
        apiRequests.fetchAllContactPreferences(new Response.Listener<GetAllEmailSettings>() {
            @Override
            public void onResponse( GetAllEmailSettings response ) {
                if (response != null && response.value != null)
                    setSettings(response.value );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                // On a load failure the current list is kept and only a message is shown.
                Toast.makeText(ActivityPmPartnerOptInNotifications.this, R.string.required_error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
