/*
 * Shows a grid of free issues fetched from MagazineApi and lets the user claim one with a tap. The
 * loading dialog covers only the claim request; the first fetch shows the empty view until it
 * returns. A successful claim shows a toast and closes; a failed claim shows an error and leaves
 * the grid open, so another issue can be tried or the screen skipped. An empty, null or failed
 * fetch closes the screen straight away.
 */
package com.dorvavo.magclonerbase.pm.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.adapters.TitleAdapter;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Lets a newly registered user pick the free issue that comes with registering. The home screen
 * is refreshed when this closes, whether an issue was picked or not.
 */
public class ActivityPmRegisterIssueSelect extends BaseActivity {

    // ActivityHome refreshes its home screen on this request and result.
    private static final int REQUEST_CODE = 4001;
    /**
     * A custom code, apart from RESULT_OK and RESULT_CANCELED, so the caller can tell this return
     * from an ordinary one.
     */
    private static final int RESULT_REFRESH = 3003;

    @Inject
    MagazineApi appRequests;

    /**
     * Stays null until the fetch succeeds, and no adapter is set before then, so the grid has no
     * items to tap.
     */
    private ArrayList<Issue> issues;

    /**
     * Must be started from an activity for the request code to reach that activity's
     * onActivityResult.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ActivityPmRegisterIssueSelect.class), REQUEST_CODE);
    }

    @Override
    public void injectDependencies() {
        ((BaseApplication) getApplication()).getAppComponent2().plus(new ActivityModule(this)).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_register_issue_select);
        // Set before anything else so every way out, whether skip, back, an empty or failed fetch,
        // or a successful claim, returns RESULT_REFRESH.
        setResult(RESULT_REFRESH);

        final GridView gridView = (GridView) findViewById(R.id.pm_register_issues_grid);
        gridView.setEmptyView(findViewById(R.id.empty));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the issues list because the grid's adapter is built from that
                // same list.
                claimIssue(issues.get(position));
            }
        });
        findViewById(R.id.pm_register_issues_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appRequests.fetchRegistrationComplimentaryIssues(new Response.Listener<GetIssueMagazine>() {
            @Override
            public void onResponse(GetIssueMagazine response) {
                // Nothing to pick means nothing to ask.
                if (response == null || response.value == null || response.value.size() == 0) {
                    finish();
                    return;
                }
                issues = response.value;
                // The adapter reads the issues list that was just stored, so grid positions and
                // list indexes stay in step.
                gridView.setAdapter(new TitleAdapter<>(ActivityPmRegisterIssueSelect.this, issues, TitleAdapter.Type.ISSUES, false));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch closes the screen with no message; the result set in onCreate
                // still asks for a refresh.
                finish();
            }
        });
    }

    /**
     * Claims the issue by its id; the loading dialog blocks further taps until the reply comes
     * back.
     */
    private void claimIssue(Issue issue) {
        DialogUtils.showLoading(this);
        appRequests.purchaseFreeAppleIssue(issue.getId(), new Response.Listener<PurchaseIssueResponse>() {
            @Override
            public void onResponse(PurchaseIssueResponse response) {
                // The dialog is dismissed before either branch so it never stays up behind the
                // toast or the error.
                DialogUtils.dismissProgress();
                if (response != null && response.success) {
                    Toast.makeText(ActivityPmRegisterIssueSelect.this, R.string.store_purchase_success_free, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // A reply with success false is handled the same as a network error, and the
                    // screen stays open.
                    DialogUtils.showGenericError(ActivityPmRegisterIssueSelect.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtils.dismissProgress();
                DialogUtils.showGenericError(ActivityPmRegisterIssueSelect.this);
            }
        });
    }
}
