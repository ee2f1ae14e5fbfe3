package com.dorvavo.magclonerreader.injection;

import com.dorvavo.epubreader.ui.activities.ActivityArticlePager;
import com.dorvavo.epubreader.ui.activities.ActivityBaseEpub;
import com.dorvavo.epubreader.ui.activities.EpubActivityMain;
import com.dorvavo.magclonerreader.di.ContextModule;

import dagger.Subcomponent;

/**
 * Child of AppComponent built through plus(ContextModule). Each call gives a separate graph for the
 * supplied ContextModule.
 */
@Subcomponent(modules = ContextModule.class)
public interface EpubComponent {

    void inject(ActivityArticlePager articlePager);
    void inject(ActivityBaseEpub baseEpubActivity);
    void inject(EpubActivityMain epubActivityMain);

}
