/*
 * Opens web pages either inside this activity's WebView or in a Custom Tab, depending on the URL.
 * The static launchers build the intent and put the address under URL_KEY. onCreate reads that
 * extra back, installs a WebViewClient that keeps links inside the view and sends mailto links to
 * an email app, then loads the page. Back presses walk the WebView history before leaving, and the
 * home button finishes the activity.
 */
package com.dorvavo.magclonerreader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.Magazine;

public class ActivityWebView extends BaseActivity {

    /**
     * Intent extra key shared by the launchers and onCreate; the URL stored under it is the page
     * the WebView loads.
     */
    private static final String URL_KEY = "keyurl";
    private static final String TOOLBAR_COLOUR_EXTRA = "android.support.customtabs.extra.TOOLBAR_COLOR";
    private static final String SESSION_EXTRA = "android.support.customtabs.extra.SESSION";
    private WebView webView;

    public static void openUrl(Activity activity, String url) {
        openUrlWithTitle(activity, url, false);
    }

    public static void openUrlWithTitle(Activity activity, String url, boolean showTitle) {
        // Matching runs on the lowercased URL, so case does not matter. Any URL containing the
        // marker opens in this activity, and every other URL goes to a Custom Tab. A null url
        // throws here.
        if (url.toLowerCase().contains("pocketmags")) {
            Intent i = new Intent(activity, ActivityWebView.class);
            i.putExtra(URL_KEY, url);
            activity.startActivity(i);
        } else {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            // The tab toolbar takes the app's primary colour; showTitle only affects this Custom
            // Tab path.
            builder.setToolbarColor(activity.getResources().getColor(AppResources.ColourIds.primary));
            builder.setShowTitle(showTitle);

            CustomTabsIntent customTabsIntent = builder.build();

            customTabsIntent.launchUrl(activity, Uri.parse(url));
        }
    }

    /**
     * Starts the in-app activation page only when the stored user GUID is non-empty, and returns
     * true in exactly that case. With an empty GUID nothing starts and false comes back. The
     * outcome reaches the fragment's onActivityResult under requestCode.
     */
    public static boolean activateSubscription(Context context, Fragment fragment, Magazine mMagazine, int requestCode) {
        boolean isGuest = false;
        if (!AccountData.getUserDetails(context).getUserGuid().equals("")) {
            Intent i = new Intent(context, ActivityWebView.class);
            // Both GUIDs are joined into the query string as they are, with no URL encoding.
            i.putExtra(URL_KEY, "https://www.pocketmags.com/apple/ActivateSubscription.aspx?userguid=" + AccountData.getUserDetails(context).getUserGuid() + "&titleguid=" + mMagazine.getTitleGuid());
            fragment.startActivityForResult(i, requestCode);
            isGuest = true;
        }
        return isGuest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.activity_web_view);

        setupToolbar();

        webView = (WebView) findViewById(AppResources.ViewIds.web_view);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links are handed to an email app as a send intent. The address part
                // becomes the recipient, and the subject and body query fields are passed on.
                if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.getBody());
                    startActivity(emailIntent);
                } else {
                    // Loading every other link in this same view and returning true keeps
                    // navigation inside the app rather than handing it to a browser.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        String url = getIntent().getStringExtra(URL_KEY);

        // The URL comes only from the launch intent; if the extra is absent, null is passed to
        // loadUrl.
        webView.loadUrl(url);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callSuper = true;
        switch (item.getItemId()) {
            // Up/home closes the screen and reports the event as handled, so the superclass is
            // skipped.
            case android.R.id.home:
                finish();
                callSuper = false;
                break;
            default:
                break;
        }
        return callSuper ? super.onOptionsItemSelected(item) : true;
    }


    @Override
    public void onBackPressed() {
        // Back steps through the page history first, so the activity closes only when the WebView
        // has nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
