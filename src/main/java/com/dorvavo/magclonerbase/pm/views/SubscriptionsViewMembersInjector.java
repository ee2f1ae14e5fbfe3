/*
 * Sets the filter field of SubscriptionsView from a provider kept since construction. Each
 * injectMembers call rejects a null view, then asks the provider again.
 * SubscriptionsView.setMagazines sorts with this filter, so it must be set before that call.
 */
package com.dorvavo.magclonerbase.pm.views;

import com.dorvavo.magclonerbase.pm.util.IssueListFilter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SubscriptionsViewMembersInjector implements MembersInjector<SubscriptionsView> {
  private final Provider<IssueListFilter> filterProvider;

  public SubscriptionsViewMembersInjector(
      Provider<IssueListFilter> filterProvider) {
    assert filterProvider != null;
    this.filterProvider = filterProvider;
  }

  public static MembersInjector<SubscriptionsView> create(
      Provider<IssueListFilter> filterProvider) {
    return new SubscriptionsViewMembersInjector(filterProvider);
  }

  @Override
  public void injectMembers(SubscriptionsView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.filter = filterProvider.get();
  }
}
