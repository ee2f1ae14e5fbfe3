/*
 * Shows the signed-in user's points in two text views. Two separate server requests fill them, and
 * the requests differ only in the pending flag. onCreate reads accountData right after
 * super.onCreate, so injectDependencies must have supplied the API client and account data by
 * then. Each request writes its own view when it answers, so the two numbers can arrive in either
 * order.
 */
package com.dorvavo.magclonerbase.pm.ui.popups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetPMPointsData;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMPointsData;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

import javax.inject.Inject;

/**
 * Popup with the user's points: the balance and the points still pending.
 */
public class PopupPmPoints extends BaseActivity {

    @Inject
    MagazineApi appRequests;
    @Inject
    AccountData accountData;

    private TextView balanceText;
    private TextView pendingText;

    /**
     * Callers pass an activity, as PointsView does; the intent carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PopupPmPoints.class));
    }

    @Override
    public void injectDependencies() {
        ((BaseApplication) getApplication()).getAppComponent2().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_popup_points);
        balanceText = (TextView) findViewById(R.id.pm_points_balance);
        pendingText = (TextView) findViewById(R.id.pm_points_pending);
        // Points belong to an account, so an anonymous user is shown none.
        if (accountData.getUserDetails().isAnonymous()) {
            balanceText.setText("0");
            pendingText.setText("0");
        } else {
            // Balance and pending come from separate calls; false asks for the balance amounts and
            // true for the pending ones.
            loadPoints(balanceText, false);
            loadPoints(pendingText, true);
        }
    }

    /**
     * Shows the sum of the amounts the server lists.
     */
    private void loadPoints(final TextView view, boolean pending) {
        appRequests.fetchPointsData(new Response.Listener<GetPMPointsData>() {
            @Override
            public void onResponse(GetPMPointsData response) {
                // Sums every entry's amount, and a null response or list leaves the total at 0:
                // amounts of 120 and 30 show "150", and an empty answer shows "0".
                int total = 0;
                if (response != null && response.value != null) {
                    for (PMPointsData points : response.value) {
                        total += points.getAmount();
                    }
                }
                view.setText(String.valueOf(total));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows a fixed string instead of a number, so a failure never
                // reads as 0.
                view.setText(R.string.pm_points_unavailable);
            }
        }, pending);
    }
}
