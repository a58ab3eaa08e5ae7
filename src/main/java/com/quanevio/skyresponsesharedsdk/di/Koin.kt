@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.quanevio.skyresponsesharedsdk.di

import com.quanevio.skyresponsesharedsdk.data.database.di.databaseModule
import com.quanevio.skyresponsesharedsdk.data.network.di.networkModule
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.data.repository.di.repositoryModule
import com.quanevio.skyresponsesharedsdk.domain.usecase.di.useCasesModule
import com.quanevio.skyresponsesharedsdk.logger.LogLevel
import com.quanevio.skyresponsesharedsdk.presenter.di.presenterModule
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module

/**
 * appModule must bind a () -> Unit; without it, the lookup after startup throws and init fails.
 */
fun initKoin(
    logLevel: LogLevel = LogLevel.INFO,
    crashLogLevel: LogLevel = LogLevel.WARN,
    centralEndpoint: String,
    adminEndpoint: String,
    appModule: Module,
): KoinApplication {
    // startKoin sets a global context and throws if one is already running, so repeat calls must
    // go through reloadKoin.
    val koin = startKoin {
        modules(
            // User's App module that provides to the SDK its data
            appModule,
            // SDK logger
            loggerModule(logLevel, crashLogLevel),
            // SDK Stuff that require contexts or cannot be nicely separated in commonMain
            platformModule,
            // SDK HTTP Client
            networkModule(centralEndpoint, adminEndpoint),
            // SDK Local Database (Realm)
            databaseModule,
            // SDK Main business logic
            repositoryModule,
            // SDK features
            useCasesModule,
            // SDK presentation layer (ViewModels)
            presenterModule
        )
    }

    // store central and admin endpoint
    koin.koin.scopeRegistry.rootScope.get<SettingsRepository>().apply {
        // Endpoints are stored only after all modules load, because SettingsRepository is resolved
        // from them.
        serverUrl = centralEndpoint
        adminUrl = adminEndpoint
    }
    // run the () -> Unit callback registered in Koin
    koin.koin.scopeRegistry.rootScope.get<() -> Unit>().invoke()
    return koin
}

fun reloadKoin(
    logLevel: LogLevel = LogLevel.INFO,
    crashLogLevel: LogLevel = LogLevel.WARN,
    centralEndpoint: String,
    adminEndpoint: String,
    appModule: Module,
) {
    // Stopping first clears the global context so initKoin can start again; previous singletons
    // are dropped.
    stopKoin()
    initKoin(logLevel, crashLogLevel, centralEndpoint, adminEndpoint, appModule)
}
