/*
 * Shows a list of EmailSettings, one row per title, each with a switch for either the opt-in flag
 * or the partner opt-in flag. The subclass picks the category, supplies the header, fetches the
 * data in loadAllSettings and hands it over through setSettings, which swaps the list the adapter
 * reads and redraws. Turning a switch calls updateSetting with the new state and then writes that
 * state back into the same EmailSettings object. The list and the adapter live on the activity, so
 * the adapter must exist before loadAllSettings delivers anything.
 */
package com.dorvavo.magclonerbase.pm.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.model.EmailSettings;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Lists the user's titles, each with a switch for one kind of email; the subclass says which kind,
 * loads the settings and sends a change.
 */
public abstract class ActivityPmNotificationCentreBase extends BaseActivity {

    /**
     * Picks which of the two flags on an EmailSettings each switch reads and writes.
     */
    public enum NotificationCategory {
        OPTIN, PARTNER_OPTIN
    }

    /**
     * Filled by the members injector during injectDependencies, for subclasses to make their
     * requests.
     */
    @Inject
    protected MagazineApi apiRequests;

    /**
     * Starts empty so the adapter reports zero rows, and the empty view shows, until data arrives;
     * a null passed to setSettings would make getCount throw.
     */
    private ArrayList<EmailSettings> settings = new ArrayList<>();
    private SettingsAdapter adapter;

    /**
     * Builds an activity-scoped component with an ActivityModule for this screen and injects into
     * it.
     */
    @Override
    public void injectDependencies() {
        ((BaseApplication) getApplication()).getAppComponent2().plus(new ActivityModule(this)).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_notification_centre);
        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.pm_notification_header)).setText(getHeaderText());
        // The list is bound to the adapter before loadAllSettings runs, since setSettings calls
        // adapter.notifyDataSetChanged and would throw on a null adapter if data came back at
        // once.
        ListView list = (ListView) findViewById(R.id.pm_notification_list);
        list.setEmptyView(findViewById(R.id.empty));
        adapter = new SettingsAdapter();
        list.setAdapter(adapter);
        loadAllSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen rather than going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the list reference rather than copying into it, so later changes the caller makes
     * to the same list show up on the next redraw.
     */
    protected void setSettings(ArrayList<EmailSettings> settings) {
        this.settings = settings;
        adapter.notifyDataSetChanged();
    }

    /**
     * Called on each user toggle before the item's flag is updated, so inside this method the item
     * still holds the old value and isChecked holds the new one.
     */
    protected abstract void updateSetting(boolean isChecked, EmailSettings item);

    protected abstract NotificationCategory getNotificationCategory();

    protected abstract String getHeaderText();

    protected abstract void loadAllSettings();

    /**
     * OPTIN reads getOptIn; the only other category, PARTNER_OPTIN, reads getPartnerOptIn.
     */
    private boolean isSwitchedOn(EmailSettings item) {
        return getNotificationCategory() == NotificationCategory.OPTIN ? item.getOptIn() : item.getPartnerOptIn();
    }

    /**
     * Reads the outer settings field on every call, so it always shows the list last passed to
     * setSettings.
     */
    private class SettingsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public EmailSettings getItem(int position) {
            return settings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id of their own; the position stands in for one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and the listener reset below stops the previous
            // row's item from being sent with this row's switch.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.pm_notification_setting_item, parent, false);
            }
            // Final so the listener below keeps the item of this row even after the row view is
            // recycled for another position.
            final EmailSettings item = getItem(position);
            ((TextView) convertView.findViewById(R.id.pm_notification_title)).setText(item.TitleName);
            Switch toggle = (Switch) convertView.findViewById(R.id.pm_notification_switch);
            // The listener is cleared before the state is set, so binding a row sends nothing.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(isSwitchedOn(item));
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // updateSetting is called before the flag is written, so the subclass gets the
                    // old flag in the item together with the new state in isChecked.
                    updateSetting(isChecked, item);
                    // The item keeps the switch's state, so a redrawn row shows it.
                    if (getNotificationCategory() == NotificationCategory.OPTIN) {
                        item.OptIn = isChecked;
                    } else {
                        item.PartnerOptIn = isChecked;
                    }
                }
            });
            return convertView;
        }
    }
}
