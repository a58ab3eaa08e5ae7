package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get() and applies no caching. The binding is unscoped, so each
 * get() returns a new instance.
 */
public final class MapperModule_ProvideDosellInfoMapperFactory implements Factory<DosellInfoMapper> {
  private final MapperModule module;

  public MapperModule_ProvideDosellInfoMapperFactory(MapperModule module) {
    this.module = module;
  }

  @Override
  public DosellInfoMapper get() {
    return provideDosellInfoMapper(module);
  }

  public static MapperModule_ProvideDosellInfoMapperFactory create(MapperModule module) {
    return new MapperModule_ProvideDosellInfoMapperFactory(module);
  }

  public static DosellInfoMapper provideDosellInfoMapper(MapperModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDosellInfoMapper());
  }
}
