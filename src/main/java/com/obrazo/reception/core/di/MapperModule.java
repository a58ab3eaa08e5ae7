package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;

import dagger.Provides;

/**
 * Mappers between device data and view data. Unscoped: every injection gets a new mapper.
 */
@dagger.Module
public class MapperModule {

    @Provides
    DosellInfoMapper provideDosellInfoMapper() {
        return new DosellInfoMapper();
    }
}
