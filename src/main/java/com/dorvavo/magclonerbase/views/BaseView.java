package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;

import javax.inject.Inject;

/**
 * The base of the app's own compound views: they are injected with the server API and the
 * analytics reporter when they are built.
 */
public abstract class BaseView extends FrameLayout {

    @Inject
    protected AnalyticsReporter tracker;
    @Inject
    protected MagazineApi appRequests;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((BaseApplication) context.getApplicationContext()).getAppComponent2().inject(this);
    }
}
