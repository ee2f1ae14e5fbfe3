/*
 * Screen where the user switches the opt-in flag of each email title on or off. The shared list
 * and toggle handling come from ActivityPmNotificationCentreBase, which calls back here to load,
 * save and label the list. Saving sends the new opt-in value together with the item's stored
 * partner opt-in, and any save failure triggers a full reload.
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

public class ActivityPmOptInNotifications extends ActivityPmNotificationCentreBase {

    /**
     * Starts the screen with an explicit intent and no extras, so it always opens on a freshly
     * fetched list.
     */
    public static void start( Context context ) {
        Intent intent = new Intent(context, ActivityPmOptInNotifications.class);
        context.startActivity(intent);
    }


    @Override
    protected void updateSetting( boolean isChecked, EmailSettings item ) {
        // The switch drives only the opt-in flag; the partner flag is resent as the item already
        // holds it, so toggling here never changes the partner choice.
        apiRequests.setContactPreferences(item.getTitleGuid(),
                isChecked,
                item.getPartnerOptIn(),
                new Response.Listener<GetEmailSettings>()
                {

                    // The response is ignored; on error the user is told and the list is reloaded
                    // so the switch shows the state held by the server.
                    @Override
                    public void onResponse( GetEmailSettings response ) {

                    }
                }, new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        Toast.makeText(ActivityPmOptInNotifications.this, R.string.save_error_message, Toast.LENGTH_SHORT).show();
                        loadAllSettings();
                    }
                });
    }

    @Override
    protected NotificationCategory getNotificationCategory() {
        // Tells the base class which flag of each EmailSettings item this screen shows and edits.
        return NotificationCategory.OPTIN;
    }

    @Override
    protected String getHeaderText() {
        return getString(R.string.pm_optin_notifications_header);
    }


    @Override
    protected void loadAllSettings() {
        // Fetches every title's contact preferences in one request. A null response or a null
        // value list leaves the current list as it is.
        apiRequests.fetchAllContactPreferences(new Response.Listener<GetAllEmailSettings>() {
            @Override
            public void onResponse( GetAllEmailSettings response ) {
                if (response != null && response.value != null)
                    setSettings(response.value );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                // A load failure shows a message and keeps whatever list is already on screen;
                // nothing is retried.
                Toast.makeText(ActivityPmOptInNotifications.this, R.string.required_error_message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
