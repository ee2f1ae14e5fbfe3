/*
 * Provides an AnalyticsReporter to Dagger by taking MagClonerServerData, AppInfo and AccountData
 * from their providers and passing them to ServerModule.createServerSession. The names do not line
 * up: the factory and its method speak of a server API, the module method speaks of a server
 * session, and the produced type is AnalyticsReporter. Each get() calls the module again, and the
 * class holds no instance.
 */
package com.dorvavo.magclonerreader.di;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.analytics.AnalyticsReporter;
import com.dorvavo.magclonerreader.analytics.MagClonerServerData;
import com.dorvavo.magclonerreader.util.AppInfo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServerApiFactory implements Factory<AnalyticsReporter> {
  private final ServerModule module;

  private final Provider<MagClonerServerData> magClonerServerDataProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<AccountData> accountDataProvider;

  public ServerApiFactory(
      ServerModule module,
      Provider<MagClonerServerData> magClonerServerDataProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AccountData> accountDataProvider) {
    // These run only with Java assertions enabled. Otherwise a null provider is stored and fails
    // later on get().
    assert module != null;
    this.module = module;
    assert magClonerServerDataProvider != null;
    this.magClonerServerDataProvider = magClonerServerDataProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert accountDataProvider != null;
    this.accountDataProvider = accountDataProvider;
  }

  @Override
  public AnalyticsReporter get() {
    return provideServerApi();
  }

  public AnalyticsReporter provideServerApi() {
    // AccountData is obtained last, after the server data and the app info. A null session from
    // the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createServerSession(
            magClonerServerDataProvider.get(), appInfoProvider.get(), accountDataProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsReporter> create(
      ServerModule module,
      Provider<MagClonerServerData> magClonerServerDataProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<AccountData> accountDataProvider) {
    return new ServerApiFactory(
        module, magClonerServerDataProvider, appInfoProvider, accountDataProvider);
  }
}
