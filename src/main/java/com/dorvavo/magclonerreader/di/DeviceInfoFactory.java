package com.dorvavo.magclonerreader.di;

import android.app.ActivityManager;
import android.app.Application;

import com.dorvavo.magclonerreader.util.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for DeviceInfo. Each get() fetches the Application and the ActivityManager from their
 * providers and hands both to SystemModule.createDeviceInfo. No instance is held here, so one
 * shared DeviceInfo needs a scoping wrapper outside this class.
 */
public final class DeviceInfoFactory implements Factory {
    private final SystemModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    @Override
    public Object get() {
        return provideDeviceInfo();
    }

    public DeviceInfoFactory(SystemModule module, Provider<Application> applicationProvider, Provider<ActivityManager> activityManagerProvider) {  
        // These checks are skipped unless JVM assertions are on.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert activityManagerProvider != null;
        this.activityManagerProvider = activityManagerProvider;
    }

    public DeviceInfo provideDeviceInfo() {  
        // Arguments are evaluated left to right, so the Application provider is queried before the
        // ActivityManager provider. A null result throws.
        return Preconditions.checkNotNull(module.createDeviceInfo(applicationProvider.get(), activityManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DeviceInfo> create(SystemModule module, Provider<Application> applicationProvider, Provider<ActivityManager> activityManagerProvider) {  
        return new DeviceInfoFactory(module, applicationProvider, activityManagerProvider);
    }
}
