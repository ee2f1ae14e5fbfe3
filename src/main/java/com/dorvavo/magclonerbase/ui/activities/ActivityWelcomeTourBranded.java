/*
 * Shows the first issue passed in, with buttons that each record an optional analytics event, set
 * a result code and close the screen. The fragment that called start receives that code in its
 * onActivityResult. The cover and buy button are wired only when an issue exists, and the
 * subscribe button only when the passed subscriptions allow buying one. Login, restore and skip
 * are always wired.
 */
package com.dorvavo.magclonerbase.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.analytics.MagClonerServerData;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

/**
 * The welcome tour of a single-title app, shown once before anything is owned: the latest issue
 * with the ways in. The choice goes back to the home screen as the result (request 6001): buy the
 * issue 6002, subscribe 6003, log in 6004, issue details 6005, restore purchases 6006.
 */
public class ActivityWelcomeTourBranded extends BaseActivity {

    /**
     * The custom codes sit above RESULT_FIRST_USER, clear of RESULT_OK and RESULT_CANCELED.
     */
    public static final int REQUEST_WELCOME_TOUR = 6001;
    public static final int RESULT_BUY_ISSUE = 6002;
    public static final int RESULT_SUBSCRIBE = 6003;
    public static final int RESULT_LOGIN = 6004;
    public static final int RESULT_ISSUE_DETAILS = 6005;
    public static final int RESULT_RESTORE = 6006;

    private static final String ISSUES_KEY = "issues";
    private static final String SUBSCRIPTIONS_KEY = "subscriptions";

    /**
     * issues may be null or empty; with null subscriptions no extra is added and the subscribe
     * button stays hidden.
     */
    public static void start(Fragment fragment, ArrayList<Issue> issues, GetSubscriptions subscriptions) {
        Intent intent = new Intent(fragment.getActivity(), ActivityWelcomeTourBranded.class);
        intent.putParcelableArrayListExtra(ISSUES_KEY, issues);
        if (subscriptions != null) {
            // Only the inner value travels, so it must be Parcelable; onCreate reads it back as
            // GetSubscriptionsValue.
            intent.putExtra(SUBSCRIPTIONS_KEY, subscriptions.value);
        }
        fragment.startActivityForResult(intent, REQUEST_WELCOME_TOUR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_tour_branded);

        ArrayList<Issue> issues = getIntent().getParcelableArrayListExtra(ISSUES_KEY);
        GetSubscriptions.GetSubscriptionsValue subscriptions = getIntent().getParcelableExtra(SUBSCRIPTIONS_KEY);
        // The first element counts as the latest issue, so callers must order the list newest
        // first.
        Issue latest = issues != null && issues.size() > 0 ? issues.get(0) : null;

        ImageView cover = (ImageView) findViewById(R.id.welcome_tour_cover);
        TextView name = (TextView) findViewById(R.id.welcome_tour_issue_name);
        Button buy = (Button) findViewById(R.id.welcome_tour_buy);
        if (latest != null) {
            imageLoader.loadImage(latest.getMidCoverUrl(), cover, true);
            name.setText(latest.getName());
            // Without a price string the button keeps its text from the layout.
            if (latest.getHumanPrice() != null) {
                buy.setText(getString(R.string.welcome_tour_buy_price, latest.getHumanPrice()));
            }
            bindChoice(cover, RESULT_ISSUE_DETAILS, null);
            bindChoice(buy, RESULT_BUY_ISSUE, MagClonerServerData.EventType.WelcomeIssuePressed);
        } else {
            // With no issue only the buy button goes; the cover and name remain, with no click
            // handler.
            buy.setVisibility(View.GONE);
        }

        Button subscribe = (Button) findViewById(R.id.welcome_tour_subscribe);
        if (subscriptions != null && subscriptions.canBuySub()) {
            bindChoice(subscribe, RESULT_SUBSCRIBE, MagClonerServerData.EventType.WelcomeSubscriptionPressed);
        } else {
            subscribe.setVisibility(View.GONE);
        }
        bindChoice(findViewById(R.id.welcome_tour_login), RESULT_LOGIN, MagClonerServerData.EventType.WelcomeLogin);
        bindChoice(findViewById(R.id.welcome_tour_restore), RESULT_RESTORE, null);
        // Skip returns RESULT_CANCELED, the same code the Back key leaves, so the caller cannot
        // tell the two apart.
        bindChoice(findViewById(R.id.welcome_tour_skip), RESULT_CANCELED, MagClonerServerData.EventType.WelcomeSkipPressed);
    }

    /**
     * A null event means the click is not tracked.
     */
    private void bindChoice(View view, final int result, final MagClonerServerData.EventType event) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event != null) {
                    tracker.trackEvent(ActivityWelcomeTourBranded.this, event, appInfo.getFlavorId(),
                            getResources().getConfiguration());
                }
                // setResult comes before finish so the code is delivered with the closing
                // activity.
                setResult(result);
                finish();
            }
        });
    }
}
