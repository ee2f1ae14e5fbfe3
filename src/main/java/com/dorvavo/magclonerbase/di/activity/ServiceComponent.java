package com.dorvavo.magclonerbase.di.activity;

import a.a_2;
import b.a.f;

import com.dorvavo.magclonerbase.di.modules.LocaleModule;
import com.dorvavo.magclonerbase.pm.views.FeaturedScrollingList;
import com.dorvavo.magclonerbase.pm.views.SubscriptionsView;
import com.dorvavo.magclonerreader.di.PreferenceModule;
import com.dorvavo.magclonerreader.di.SystemModule;
import com.dorvavo.magclonerreader.di.SystemServicesModule;

/**
 * LocaleModule, SystemModule and PreferenceModule are in one annotation group,
 * SystemServicesModule in the other; ServiceComponentBuilder implements this interface.
 */
@f
@a_2(
        a = {LocaleModule.class, SystemModule.class, PreferenceModule.class},
        b = SystemServicesModule.class
)
public interface ServiceComponent {

    void injectFeaturedScrollingList(FeaturedScrollingList pmFeaturedScrollingList);

    void injectMySubscriptions(SubscriptionsView pmMySubscriptions);
}
