/*
 * Dagger factory for ServiceHelper: get() returns the helper ObrazoCore holds, checked for null,
 * so injected classes and commands that call ObrazoCore's serviceHelper directly, such as
 * RemindAlarmCommand, queue their requests on the same helper.
 */
package com.obrazo.reception.core.di;

import commandexecutorservice.ServiceHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesServiceHelperFactory implements Factory<ServiceHelper> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesServiceHelperFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ServiceHelper get() {
    return providesServiceHelper(module);
  }

  public static ApplicationModule_ProvidesServiceHelperFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesServiceHelperFactory(module);
  }

  public static ServiceHelper providesServiceHelper(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesServiceHelper());
  }
}
