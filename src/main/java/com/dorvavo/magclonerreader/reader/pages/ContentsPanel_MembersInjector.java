/*
 * Supplies the readerRequests field of a ContentsPanel from a Provider. injectMembers throws on a
 * null target and calls the provider once for each injection, so sharing depends on the provider's
 * scope. The static injectReaderRequests makes the same assignment but skips the null check.
 */
package com.dorvavo.magclonerreader.reader.pages;

import com.dorvavo.magclonerreader.k.MagazineRequests;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContentsPanel_MembersInjector implements MembersInjector<ContentsPanel> {
  private final Provider<MagazineRequests> readerRequestsProvider;

  public ContentsPanel_MembersInjector(
      Provider<MagazineRequests> readerRequestsProvider) {  
    // This check only runs when assertions are enabled; otherwise a null provider fails at the
    // first get.
    assert readerRequestsProvider != null;
    this.readerRequestsProvider = readerRequestsProvider;
  }

  public static MembersInjector<ContentsPanel> create(
      Provider<MagazineRequests> readerRequestsProvider) {
    return new ContentsPanel_MembersInjector(readerRequestsProvider);
  }

  @Override
  public void injectMembers(ContentsPanel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.readerRequests = readerRequestsProvider.get();
  }

  public static void injectReaderRequests(
      ContentsPanel instance, Provider<MagazineRequests> readerRequestsProvider) {
    instance.readerRequests = readerRequestsProvider.get();
  }
}
