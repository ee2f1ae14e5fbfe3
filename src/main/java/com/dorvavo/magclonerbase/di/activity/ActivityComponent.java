/*
 * Declares a Dagger component scoped @Singleton, built from the listed modules plus
 * SystemServicesModule as a component dependency. Callers read a DeviceInfo directly, open an
 * ActivitySubcomponent through plus with an ActivityModule, or pass an adapter, service,
 * presenter, popup, dialog, activity, fragment, settings screen or view to the inject overload for
 * its type so Dagger fills its injected members. Dagger generates the implementation from these
 * declarations at build time, and a binding that no module supplies is reported then rather than
 * at run time.
 */
package com.dorvavo.magclonerbase.di.activity;

import dagger.Component;
import javax.inject.Singleton;

import com.dorvavo.magclonerbase.adapters.ColourAdapter;
import com.dorvavo.magclonerbase.adapters.base.BaseCoverAdapter;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerbase.di.modules.AppIndexModule;
import com.dorvavo.magclonerbase.di.modules.ArchiveModule;
import com.dorvavo.magclonerbase.di.modules.LocaleModule;
import com.dorvavo.magclonerbase.di.modules.ManagerModule;
import com.dorvavo.magclonerbase.di.modules.PreferencesModule;
import com.dorvavo.magclonerbase.di.modules.RequestModule;
import com.dorvavo.magclonerbase.pm.drawer.PmDrawerPresenter;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityWelcomeTourPm;
import com.dorvavo.magclonerbase.pm.ui.popups.PopupPmPoints;
import com.dorvavo.magclonerbase.push.PmGcmListenerService;
import com.dorvavo.magclonerbase.ui.activities.ActivityGiftActivation;
import com.dorvavo.magclonerbase.ui.activities.ActivityMoreFromPublisher;
import com.dorvavo.magclonerbase.ui.dialogs.ExistingPurchasesRestoreDialog;
import com.dorvavo.magclonerbase.ui.dialogs.PrintSubsRestoreDialog;
import com.dorvavo.magclonerbase.ui.login.LoginPresenter;
import com.dorvavo.magclonerbase.ui.login.PopupLoginRegister2;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerbase.ui.preferences.SettingsFragment;
import com.dorvavo.magclonerbase.views.BaseView;
import com.dorvavo.magclonerreader.di.AccountDataModule;
import com.dorvavo.magclonerreader.di.CacheModule;
import com.dorvavo.magclonerreader.di.CoreModule;
import com.dorvavo.magclonerreader.di.ImageLoaderModule;
import com.dorvavo.magclonerreader.di.NetworkModule;
import com.dorvavo.magclonerreader.di.OkHttpModule;
import com.dorvavo.magclonerreader.di.ServerModule;
import com.dorvavo.magclonerreader.di.StorageModule;
import com.dorvavo.magclonerreader.di.StorageModule2;
import com.dorvavo.magclonerreader.di.SystemModule;
import com.dorvavo.magclonerreader.di.SystemServicesModule;
import com.dorvavo.magclonerreader.util.DeviceInfo;

/**
 * A type under dependencies is not a module: the component's builder must be given an instance of
 * it, and only its provision methods reach this graph.
 */
@Singleton
@Component(
        dependencies = {SystemServicesModule.class },
        modules = {
                CacheModule.class,
                NetworkModule.class,
                ImageLoaderModule.class,
                SystemModule.class,
                StorageModule.class,
                PreferencesModule.class,
                LocaleModule.class,
                AccountDataModule.class,
                CoreModule.class,
                StorageModule2.class,
                RequestModule.class,
                ManagerModule.class,
                OkHttpModule.class,
                ArchiveModule.class,
                AppIndexModule.class,
                ServerModule.class,
        }
)
public interface ActivityComponent {

    // Provision method returning the DeviceInfo binding; with @Singleton scope a scoped binding
    // yields one instance per component.
    DeviceInfo getDeviceInfo();

    // Each call creates a new child graph that sees every binding here and adds those of the given
    // ActivityModule.
    com.dorvavo.magclonerbase.di.activity.ActivitySubcomponent plus(ActivityModule module);

    // Dagger sets the members declared in the parameter's type and its supertypes only, so a
    // subclass passed to a base-type overload such as BaseCoverAdapter or BaseView does not get
    // its own extra @Inject members.
    void inject(ColourAdapter colourAdapter);

    void inject(BaseCoverAdapter baseCoverAdapter);

    void inject(PmGcmListenerService pmGcmListenerService);

    void inject(PmDrawerPresenter pmDrawerPresenter);

    void inject(ActivityWelcomeTourPm activityWelcomeTourPm);

    void inject(PopupPmPoints popupPmPoints);

    void inject(PrintSubsRestoreDialog printSubsRestoreDialog);

    void inject(ExistingPurchasesRestoreDialog existingPurchasesRestoreDialog);

    void inject(ActivityGiftActivation activityGiftActivation);

    void inject(ActivityMoreFromPublisher activityMoreFromPublisher);

    void inject(BaseNavigationDrawer baseDrawerActivity);

    void inject(PopupLoginRegister2 popupLoginRegister);

    void inject(LoginPresenter loginPresenter);

    void inject(PopupIssue popupIssue);

    void inject(PopupLoginRegister popupLoginRegister);

    void inject(SettingsFragment preferences);

    void inject(BaseView baseView);
}
