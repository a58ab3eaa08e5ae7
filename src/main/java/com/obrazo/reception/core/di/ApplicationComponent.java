package com.obrazo.reception.core.di;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application graph. Every inject(...) and plus(...) entry point is declared in MainComponent;
 * DaggerApplicationComponent is the generated implementation, built in ObrazoCore.
 */
@Singleton
@Component(modules = {
        ApplicationModule.class,
        FlavorModule.class,
        DosellWorkflowModule.class,
        MapperModule.class,
        RxModule.class
})
public interface ApplicationComponent extends MainComponent {
}
