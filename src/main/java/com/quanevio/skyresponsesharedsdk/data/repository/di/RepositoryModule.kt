/*
 * Registers the SDK's repositories and an alarm comparator in a Koin module, each as a singleton
 * built once per Koin container when it is first requested. Only the settings repository has
 * dependencies, which it pulls by qualifier from definitions outside this module.
 */
package com.quanevio.skyresponsesharedsdk.data.repository.di

import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepositoryImpl
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepositoryImpl
import com.quanevio.skyresponsesharedsdk.data.repository.CameraCareRepository
import com.quanevio.skyresponsesharedsdk.data.repository.CameraCareRepositoryImpl
import com.quanevio.skyresponsesharedsdk.data.repository.DebugRepository
import com.quanevio.skyresponsesharedsdk.data.repository.DebugRepositoryImpl
import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepository
import com.quanevio.skyresponsesharedsdk.data.repository.LoginRepositoryImpl
import com.quanevio.skyresponsesharedsdk.data.repository.MediaRepository
import com.quanevio.skyresponsesharedsdk.data.repository.MediaRepositoryImpl
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.SupportRepository
import com.quanevio.skyresponsesharedsdk.data.repository.SupportRepositoryImpl
import com.quanevio.skyresponsesharedsdk.data.repository.model.SdkAlarmComparator
import org.koin.core.qualifier.named
import org.koin.dsl.module

val repositoryModule = module {
    // Both qualifiers must match definitions in another loaded module, and the argument order
    // decides which one fills each constructor parameter; if either is missing, resolution fails
    // when this singleton is first requested.
    single { SettingsRepository(get(named("encryptedSettings")), get(named("unencryptedSettings"))) }
    single { SdkAlarmComparator() }
    // These are bound under their interface types only, so callers must request the interface, and
    // asking for an Impl class finds no definition.
    single<MediaRepository> { MediaRepositoryImpl() }
    single<SupportRepository> { SupportRepositoryImpl() }
    single<CameraCareRepository> { CameraCareRepositoryImpl() }
    single<AccountRepository> { AccountRepositoryImpl() }
    single<LoginRepository> { LoginRepositoryImpl() }
    single<AlarmsRepository> { AlarmsRepositoryImpl() }
    single<DebugRepository> { DebugRepositoryImpl() }
}
