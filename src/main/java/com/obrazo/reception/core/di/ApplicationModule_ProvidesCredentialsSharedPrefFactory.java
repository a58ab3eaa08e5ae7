/*
 * Dagger factory for the credentials SharedPreferences: get() returns the instance handed to
 * ApplicationModule's constructor, after checkNotNullFromProvides has rejected null. The binding
 * has no provider inputs of its own, so create needs only the module instance and get() does no
 * other work.
 */
package com.obrazo.reception.core.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesCredentialsSharedPrefFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesCredentialsSharedPrefFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providesCredentialsSharedPref(module);
  }

  public static ApplicationModule_ProvidesCredentialsSharedPrefFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesCredentialsSharedPrefFactory(module);
  }

  public static SharedPreferences providesCredentialsSharedPref(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesCredentialsSharedPref());
  }
}
