/*
 * Implements ServiceComponent by wiring providers directly in Dagger's style. The Builder gathers
 * modules, defaulting SystemModule and LocaleModule and requiring SystemServicesModule.
 * Construction then chains providers: application and activity manager feed a cached DeviceInfo,
 * which feeds a cached IssueListFilter, which the two members injectors place into IssueListView
 * and SubscriptionsView. All wiring happens once in initialize, so every later inject call on one
 * instance reuses the same DeviceInfo and filter.
 */
package com.dorvavo.magclonerbase.di.activity;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.app.ActivityManager;
import android.app.Application;

import com.dorvavo.magclonerbase.di.modules.LocaleFactory;
import com.dorvavo.magclonerbase.di.modules.LocaleModule;
import com.dorvavo.magclonerbase.pm.util.IssueListFilter;
import com.dorvavo.magclonerbase.pm.views.IssueListView;
import com.dorvavo.magclonerbase.pm.views.IssueListViewMembersInjector;
import com.dorvavo.magclonerbase.pm.views.SubscriptionsView;
import com.dorvavo.magclonerbase.pm.views.SubscriptionsViewMembersInjector;
import com.dorvavo.magclonerreader.di.DeviceInfoFactory;
import com.dorvavo.magclonerreader.di.PreferenceModule;
import com.dorvavo.magclonerreader.di.SystemModule;
import com.dorvavo.magclonerreader.di.SystemServicesModule;
import com.dorvavo.magclonerreader.util.DeviceInfo;

public final class ServiceComponentBuilder implements ServiceComponent {
    private Provider<Application> applicationProvider;
    private Provider<ActivityManager> activityManagerProvider;
    private Provider<DeviceInfo> readerProvider;
    private Provider<IssueListFilter> pmHelperProvider;
    private MembersInjector<IssueListView> featuredScrollingListInjector;
    private MembersInjector<SubscriptionsView> mySubscriptionsInjector;

    private ServiceComponentBuilder(Builder builder) {
        // The assert runs only when assertions are enabled; build is the only caller and always
        // passes itself.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Each Factory keeps the module captured here and checks its result on every get, so a
        // null from the module throws a NullPointerException with this message at first use, not
        // at build.
        this.applicationProvider =
                new Factory<Application>() {
                    private final SystemServicesModule appModule = builder.appModule;

                    public Application get() {
                        return Preconditions.checkNotNull(
                                appModule.provideApplication(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };
        this.activityManagerProvider =
                new Factory<ActivityManager>() {
                    private final SystemServicesModule appModule = builder.appModule;

                    public ActivityManager get() {
                        return Preconditions.checkNotNull(
                                appModule.provideActivityManager(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };
        // DoubleCheck.provider computes the first value under a lock and returns it thereafter, so
        // DeviceInfo is built once per component, on first request.
        this.readerProvider =
                DoubleCheck.provider(
                        DeviceInfoFactory.create(
                                builder.infoModule,
                                applicationProvider,
                                activityManagerProvider));
        // Must follow readerProvider's assignment, since the factory receives that provider now;
        // in the other order it would receive null.
        this.pmHelperProvider =
                DoubleCheck.provider(LocaleFactory.create(builder.filteringModule, readerProvider));
        // Both injectors share pmHelperProvider, so both views receive the same IssueListFilter
        // instance.
        this.featuredScrollingListInjector =
                IssueListViewMembersInjector.create(pmHelperProvider);
        this.mySubscriptionsInjector =
                SubscriptionsViewMembersInjector.create(pmHelperProvider);
    }

    @Override
    public void injectFeaturedScrollingList(IssueListView pmFeaturedScrollingList) {
        featuredScrollingListInjector.injectMembers(pmFeaturedScrollingList);
    }

    @Override
    public void injectMySubscriptions(SubscriptionsView pmMySubscriptions) {
        mySubscriptionsInjector.injectMembers(pmMySubscriptions);
    }

    public static final class Builder {
        private SystemServicesModule appModule;
        private LocaleModule filteringModule;
        private SystemModule infoModule;

        private Builder() {
        }

        /**
         * Optional modules get defaults before the required check:
         * builder().setAppModule(m).build() uses new SystemModule() and new LocaleModule(), while
         * omitting setAppModule throws IllegalStateException.
         */
        public ServiceComponent build() {
            if (infoModule == null) {
                this.infoModule = new SystemModule();
            }
            if (filteringModule == null) {
                this.filteringModule = new LocaleModule();
            }
            if (appModule == null) {
                throw new IllegalStateException(
                        SystemServicesModule.class.getCanonicalName() + " must be set");
            }
            return new ServiceComponentBuilder(this);
        }

        public Builder setFilteringModule(LocaleModule filteringModule) {
            // Setters reject null at once, so a null argument throws here instead of falling back
            // to the default in build.
            this.filteringModule = Preconditions.checkNotNull(filteringModule);
            return this;
        }

        public Builder setInfoModule(SystemModule infoModule) {
            this.infoModule = Preconditions.checkNotNull(infoModule);
            return this;
        }

        @Deprecated
        public Builder setPreferenceModule(PreferenceModule preferenceModule) {
            Preconditions.checkNotNull(preferenceModule);
            return this;
        }

        public Builder setAppModule(SystemServicesModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
