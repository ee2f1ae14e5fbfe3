/*
 * Dagger members injector for BaseView: the two providers are checked against null only by assert,
 * which runs just when assertions are enabled, and injectMembers sets tracker and then appRequests
 * on the given view.
 */
package com.dorvavo.magclonerbase.views;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseView_MembersInjector implements MembersInjector<BaseView> {
  private final Provider<AnalyticsReporter> trackerProvider;
  private final Provider<MagazineApi> appRequestsProvider;

  public BaseView_MembersInjector(
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> appRequestsProvider) {
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert appRequestsProvider != null;
    this.appRequestsProvider = appRequestsProvider;
  }

  public static MembersInjector<BaseView> create(
      Provider<AnalyticsReporter> trackerProvider,
      Provider<MagazineApi> appRequestsProvider) {
    return new BaseView_MembersInjector(trackerProvider, appRequestsProvider);
  }

  @Override
  public void injectMembers(BaseView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks both providers again, so a view gets whatever instances they hand out at that
    // moment.
    instance.tracker = trackerProvider.get();
    instance.appRequests = appRequestsProvider.get();
  }
}
