package com.dorvavo.magclonerbase.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.animation.ActivityTransitions;
import com.ultimamedia.interiormotives.R;

/**
 * The preview pages of an issue, full screen, one at a time, opened at the page tapped in the
 * issue popup.
 */
public class ActivityPreview extends BaseActivity {

    private static final String PAGE_KEY = "page";
    private static final String TITLE_KEY = "title";
    private static final String CUSTOM_ONLY_KEY = "customonly";

    /**
     * @param title    the toolbar title; null shows the issue's name
     * @param page     the page number tapped, one of the issue's preview pages
     * @param fromView the view the preview grows out of
     */
    public static void start(Activity activity, Issue issue, String title, boolean customOnly, int page, View fromView) {
        Intent intent = new Intent(activity, ActivityPreview.class);
        intent.putExtra(ISSUE_KEY, issue);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(CUSTOM_ONLY_KEY, customOnly);
        intent.putExtra(PAGE_KEY, page);
        activity.startActivity(intent, ActivityTransitions.getScaleUpBundle(fromView));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setupToolbar();

        final Issue issue = getIntent().getParcelableExtra(ISSUE_KEY);
        final boolean customOnly = getIntent().getBooleanExtra(CUSTOM_ONLY_KEY, false);
        String title = getIntent().getStringExtra(TITLE_KEY);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title != null ? title : issue.getName());
        }

        ViewPager pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return issue.getPreviewPages().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(ActivityPreview.this);
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(page);
                imageLoader.loadImage(issue.getPreviewPageUrl(position, customOnly), page, true);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The tapped page number is found among the preview pages; an unknown one opens the first.
        int position = issue.getPreviewPages().indexOf(getIntent().getIntExtra(PAGE_KEY, 0));
        pager.setCurrentItem(Math.max(position, 0));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
