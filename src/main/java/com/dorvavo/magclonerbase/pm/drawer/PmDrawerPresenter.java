/*
 * Runs the PocketMags navigation drawer on top of BaseNavigationDrawer. It adds two fixed entries
 * (on device and my PocketMags) and a list of store-category buttons. Call inject before setup,
 * because setup reads appInfo and deviceInfo. setup binds the views and builds the category
 * buttons, from the cached list or from a fetch through appRequests. A tap on a fixed entry
 * reports a Section2 to the DrawerListener, and a tap on a category goes to ActivityPmHome.
 * selectSection highlights at most one of the two fixed entries.
 */
package com.dorvavo.magclonerbase.pm.drawer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.DrawerListener;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetStoreCategories;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class PmDrawerPresenter extends BaseNavigationDrawer {
    private TextView onDeviceButton;
    private TextView myPocketMagsButton;

    /**
     * Package-visible so PmDrawerMembersInjector, in the same package, can assign it directly.
     */
    @Inject
    DeviceInfo deviceInfo;

    // PocketMags Categories
    private ArrayList<StoreCategory> categories;
    private LinearLayout categoriesContainer;

    /**
     * Receives category choices through onCategorySelected.
     */
    private ActivityPmHome homeActivity;

    /**
     * Stays 0 until setSelectedCategory is called, so until then a category whose Id is 0 counts
     * as already selected.
     */
    private int selectedCategoryId;

    /**
     * Only stores the collaborators; no views exist yet, and they are bound later in setup.
     */
    public PmDrawerPresenter(DrawerListener listener, int drawerState, ActivityPmHome activity){
        this.navigationListener = listener;
        this.drawerState = drawerState;
        this.homeActivity = activity;
    }

    @Override
    public void inject(Context context) {
        ((BaseApplication) context.getApplicationContext()).getAppComponent2().inject(this);
    }

    @Override
    public void setup(Bundle savedInstanceState, BaseActivity activity, Context context){
        // The base setup runs first, and the lookups below use the activity passed in here.
        super.setup(savedInstanceState, activity, context);

        // Need to set navigation items now
        categoriesContainer    = (LinearLayout) activity.findViewById(R.id.navigation_drawer_pm_categories_root);

        onDeviceButton = (TextView)activity.findViewById(R.id.drawer_button_on_device);
        onDeviceButton.setOnClickListener(this);
        myPocketMagsButton = (TextView) activity.findViewById(R.id.drawer_button_my_pocketmags);
        myPocketMagsButton.setOnClickListener(this);

        // With subscriptions enabled, the my PocketMags entry and the whole category section are
        // hidden, and the categories are never fetched.
        if(appInfo.isSubscriptionEnabled()) {
            myPocketMagsButton.setVisibility(View.GONE);
            activity.findViewById(R.id.navigation_drawer_pm_categories_container).setVisibility(View.GONE);
        }
        else{
            // Load the store categories
            updateUsername();
        }

        // Add padding for statusbar
        if(DeviceInfo.isLollipopOrLater()) {
            // On Lollipop and later, the header is pushed down by the status-bar height that
            // deviceInfo reports.
            View v = activity.findViewById(R.id.drawer_header);
            v.setPadding(0, deviceInfo.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * Shows buttons for the cached categories when the list has entries; otherwise it requests the
     * categories and builds the buttons when a usable response arrives.
     */
    private void updateUsername(){

        if(categories != null && categories.size() > 0){
            updateItemVisibility();
        }
        else{
            appRequests.fetchStoreCategories(new Response.Listener<GetStoreCategories>() {
                @Override
                public void onResponse(GetStoreCategories response) {
                    // Only a response with a non-empty category list replaces the cache; empty or
                    // partial responses and errors leave the section unchanged.
                    if(response != null && response.value != null && response.value.Categories != null && response.value.Categories.size() > 0){
                        categories = response.value.Categories;

                        updateItemVisibility();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, false);
        }
    }

    private void updateItemVisibility(){
        // Old buttons are removed first, so calling this again rebuilds the list without
        // duplicates.
        categoriesContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(context);
        for(final StoreCategory cat : categories) {
            // The item is inflated with no parent, so the layout_ attributes on the item's root
            // are not applied when it is added to the container.
            Button button = (Button) inflater.inflate(R.layout.pm_drawer_categories_list_item, null);
            button.setText(cat.Name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the category that is already selected skips both the network check
                    // and the callback. Offline, a connection error is shown instead of switching.
                    // In every case the drawer closes.
                    if (cat.Id != selectedCategoryId) {
                        if(!deviceInfo.isOnline()){
                            DialogUtils.showConnectionError(context);
                        }
                        else{
                            homeActivity.onCategorySelected(cat);
                        }
                    }

                    drawerLayout.closeDrawers();
                }
            });

            categoriesContainer.addView(button);
        }
    }

    /**
     * Only the id is kept, and the category must not be null.
     */
    public void setSelectedCategory(StoreCategory category){
        this.selectedCategoryId = category.Id;
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own entries first; the two fixed entries here are matched by
        // reference.
        super.onClick(view);
        if(view == onDeviceButton){
            navigationListener.onItemAction(Section2.ON_DEVICE);
        }
        else if(view == myPocketMagsButton){
            navigationListener.onItemAction(Section2.MY_POCKETMAGS);
        }
    }

    @Override
    public void selectSection(Section2 nav) {

        // The null checks cover calls that come before setup has bound the buttons. Each entry is
        // unhighlighted first and then highlighted only if it matches nav.
        if(onDeviceButton != null){
            unhighlight(onDeviceButton);
            if(nav == Section2.ON_DEVICE){
                highlight(onDeviceButton);
            }
        }

        if(myPocketMagsButton != null){
            unhighlight(myPocketMagsButton);
            if(nav == Section2.MY_POCKETMAGS){
                highlight(myPocketMagsButton);
            }
        }

        super.selectSection(nav);
    }
}
