/*
 * Dagger member injector that fills the five injected fields of TextAndEpubController from five
 * providers. injectMembers asks every provider again on each call, so whether instances are shared
 * or fresh depends on how each provider is scoped. The static methods set a single field each.
 */
package com.dorvavo.magclonerreader.reader.pages;

import com.dorvavo.magclonerreader.database.LastReadIssueStore;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.k.MagazineRequests;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.IssueStorage;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TextAndEpubController_MembersInjector implements MembersInjector<TextAndEpubController> {
  private final Provider<MagazineRequests> readerRequestsProvider;

  private final Provider<LastReadIssueStore> localIssueCacheProvider;

  private final Provider<IssueStorage> fileToolsProvider;

  private final Provider<OrientationResolver> orientationUtilProvider;

  private final Provider<AppInfo> appInfoProvider;

  public TextAndEpubController_MembersInjector(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<LastReadIssueStore> mLocalIssueCacheProvider,
      Provider<IssueStorage> mFileToolsProvider,
      Provider<OrientationResolver> mOrientationUtilProvider,
      Provider<AppInfo> mAppInfoProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later, when get is called in injectMembers.
    assert mReaderRequestsProvider != null;
    this.readerRequestsProvider = mReaderRequestsProvider;
    assert mLocalIssueCacheProvider != null;
    this.localIssueCacheProvider = mLocalIssueCacheProvider;
    assert mFileToolsProvider != null;
    this.fileToolsProvider = mFileToolsProvider;
    assert mOrientationUtilProvider != null;
    this.orientationUtilProvider = mOrientationUtilProvider;
    assert mAppInfoProvider != null;
    this.appInfoProvider = mAppInfoProvider;
  }

  /**
   * Static factory with the same effect as calling the constructor.
   */
  public static MembersInjector<TextAndEpubController> create(
      Provider<MagazineRequests> mReaderRequestsProvider,
      Provider<LastReadIssueStore> mLocalIssueCacheProvider,
      Provider<IssueStorage> mFileToolsProvider,
      Provider<OrientationResolver> mOrientationUtilProvider,
      Provider<AppInfo> mAppInfoProvider) {
    return new TextAndEpubController_MembersInjector(
        mReaderRequestsProvider,
        mLocalIssueCacheProvider,
        mFileToolsProvider,
        mOrientationUtilProvider,
        mAppInfoProvider);
  }

  @Override
  public void injectMembers(TextAndEpubController instance) {
    // A null target is rejected up front instead of failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The controller's injected fields are package-private, which lets this class, in the same
    // package, assign them directly.
    instance.readerRequests = readerRequestsProvider.get();
    instance.localIssueCache = localIssueCacheProvider.get();
    instance.fileTools = fileToolsProvider.get();
    instance.orientationUtil = orientationUtilProvider.get();
    instance.appInfo = appInfoProvider.get();
  }

  /**
   * Each static injector calls its provider once and sets only the one matching field, leaving the
   * others unchanged.
   */
  public static void injectReaderRequests(
      TextAndEpubController instance, Provider<MagazineRequests> mReaderRequestsProvider) {
    instance.readerRequests = mReaderRequestsProvider.get();
  }

  public static void injectLocalIssueCache(
      TextAndEpubController instance, Provider<LastReadIssueStore> mLocalIssueCacheProvider) {
    instance.localIssueCache = mLocalIssueCacheProvider.get();
  }

  public static void injectFileTools(
      TextAndEpubController instance, Provider<IssueStorage> mFileToolsProvider) {
    instance.fileTools = mFileToolsProvider.get();
  }

  public static void injectOrientationUtil(
      TextAndEpubController instance, Provider<OrientationResolver> mOrientationUtilProvider) {
    instance.orientationUtil = mOrientationUtilProvider.get();
  }

  public static void injectAppInfo(
      TextAndEpubController instance, Provider<AppInfo> mAppInfoProvider) {
    instance.appInfo = mAppInfoProvider.get();
  }
}
