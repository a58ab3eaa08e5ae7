/*
 * Dagger module that binds each router interface and the drawer menu provider to their default
 * implementations. The three router bindings carry @Singleton, so a component with that scope
 * hands out one shared instance of each.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.DefaultAlarmActivityRouterImpl;
import com.obrazo.reception.core.DefaultDrawerMenuProviderImpl;
import com.obrazo.reception.core.DefaultLegacyAlarmActivityRouterImpl;
import com.obrazo.reception.core.DefaultMainActivityRouterImpl;
import com.obrazo.reception.core.DrawerMenuProvider;
import com.obrazo.reception.core.LegacyAlarmActivityRouter;
import com.obrazo.reception.core.MainActivityRouter;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class FlavorModule {

    @Singleton
    @Provides
    MainActivityRouter provideMainActivityRouter() {
        return new DefaultMainActivityRouterImpl();
    }

    /**
     * Unscoped, so a new DefaultDrawerMenuProviderImpl is built for every request.
     */
    @Provides
    DrawerMenuProvider provideDrawerMenuProvider() {
        return new DefaultDrawerMenuProviderImpl();
    }

    @Singleton
    @Provides
    LegacyAlarmActivityRouter provideLegacyAlarmActivityRouter() {
        return new DefaultLegacyAlarmActivityRouterImpl();
    }

    @Singleton
    @Provides
    AlarmActivityRouter provideAlarmActivityRouter() {
        return new DefaultAlarmActivityRouterImpl();
    }

}
