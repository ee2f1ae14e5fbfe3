/*
 * Sets the one injected field of IssueListView, its issue list filter, from a provider kept since
 * construction. Each injectMembers call rejects a null view, then asks the provider again and
 * assigns the field.
 */
package com.dorvavo.magclonerbase.pm.views;

import com.dorvavo.magclonerbase.pm.util.IssueListFilter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class IssueListViewMembersInjector implements MembersInjector<IssueListView> {
  private final Provider<IssueListFilter> filterProvider;

  public IssueListViewMembersInjector(
      Provider<IssueListFilter> filterProvider) {
    assert filterProvider != null;
    this.filterProvider = filterProvider;
  }

  public static MembersInjector<IssueListView> create(
      Provider<IssueListFilter> filterProvider) {
    return new IssueListViewMembersInjector(filterProvider);
  }

  @Override
  public void injectMembers(IssueListView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.filter = filterProvider.get();
  }
}
