/*
 * Supplies the orientationUtil field of a BookmarkPanel from a Provider. injectMembers rejects a
 * null target and then asks the provider once for each injection, so whether panels share one
 * resolver depends on the provider's scope. The static injectOrientationUtil makes the same
 * assignment without the null check.
 */
package com.dorvavo.magclonerreader.reader.pages;

import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BookmarkPanel_MembersInjector implements MembersInjector<BookmarkPanel> {
  private final Provider<OrientationResolver> orientationUtilProvider;

  public BookmarkPanel_MembersInjector(
      Provider<OrientationResolver> orientationUtilProvider) {  
    // The assert only runs when assertions are enabled; otherwise a null provider fails later, at
    // the first get.
    assert orientationUtilProvider != null;
    this.orientationUtilProvider = orientationUtilProvider;
  }

  public static MembersInjector<BookmarkPanel> create(
      Provider<OrientationResolver> orientationUtilProvider) {
    return new BookmarkPanel_MembersInjector(orientationUtilProvider);
  }

  @Override
  public void injectMembers(BookmarkPanel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.orientationUtil = orientationUtilProvider.get();
  }

  public static void injectOrientationUtil(
      BookmarkPanel instance, Provider<OrientationResolver> orientationUtilProvider) {
    instance.orientationUtil = orientationUtilProvider.get();
  }
}
