/*
 * Declares a separate @Singleton Dagger graph for two custom views, built from locale, system and
 * preference modules with SystemServicesModule as a dependency.
 */
package com.dorvavo.magclonerbase.di.activity;

import dagger.Component;
import javax.inject.Singleton;

import com.dorvavo.magclonerbase.di.modules.LocaleModule;
import com.dorvavo.magclonerbase.pm.views.IssueListView;
import com.dorvavo.magclonerbase.pm.views.SubscriptionsView;
import com.dorvavo.magclonerreader.di.PreferenceModule;
import com.dorvavo.magclonerreader.di.SystemModule;
import com.dorvavo.magclonerreader.di.SystemServicesModule;

@Singleton
@Component(
        modules = {LocaleModule.class, SystemModule.class, PreferenceModule.class},
        dependencies = SystemServicesModule.class
)
public interface ServiceComponent {

    // A single-argument void method is members injection whatever its name; it fills the view's
    // @Inject members.
    void injectFeaturedScrollingList(IssueListView pmFeaturedScrollingList);

    void injectMySubscriptions(SubscriptionsView pmMySubscriptions);
}
