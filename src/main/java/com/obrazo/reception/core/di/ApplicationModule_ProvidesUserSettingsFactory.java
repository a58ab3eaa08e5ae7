/*
 * Dagger factory for UserSettings: get() returns ObrazoCore's settings object, checked for null,
 * so values written by GetAppSettingsCommand through saveCentralAppSettings are visible to
 * injected classes through that same object.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.storage.UserSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesUserSettingsFactory implements Factory<UserSettings> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesUserSettingsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public UserSettings get() {
    return providesUserSettings(module);
  }

  public static ApplicationModule_ProvidesUserSettingsFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesUserSettingsFactory(module);
  }

  public static UserSettings providesUserSettings(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesUserSettings());
  }
}
