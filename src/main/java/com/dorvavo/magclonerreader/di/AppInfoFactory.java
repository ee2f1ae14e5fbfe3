/*
 * Dagger-style provider for AppInfo. Each get() takes the Application from its provider and passes
 * it to SystemModule.createAppInfo. Nothing is cached here, so sharing one instance depends on a
 * scoping wrapper around this factory.
 */
package com.dorvavo.magclonerreader.di;

import android.app.Application;

import com.dorvavo.magclonerreader.util.AppInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppInfoFactory implements Factory {
    private final SystemModule module;
    private final Provider<Application> applicationProvider;

    @Override
    public Object get() {
        return provideAppInfo();
    }

    public AppInfoFactory(SystemModule module, Provider<Application> applicationProvider) {  
        // Java asserts run only when assertions are enabled, so a null argument may otherwise pass
        // silently.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    public AppInfo provideAppInfo() {  
        // A null from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(module.createAppInfo(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppInfo> create(SystemModule module, Provider<Application> applicationProvider) {  
        return new AppInfoFactory(module, applicationProvider);
    }
}
