/*
 * Turns a central and an admin base URL into a Koin module that registers one HttpClient singleton
 * and several API singletons. Each API resolves that client through get(), and most of them also
 * capture the central URL from the enclosing lambda.
 */
package com.quanevio.skyresponsesharedsdk.data.network.di

import com.quanevio.skyresponsesharedsdk.data.network.AccountApi
import com.quanevio.skyresponsesharedsdk.data.network.AlarmsApi
import com.quanevio.skyresponsesharedsdk.data.network.CameraCareApi
import com.quanevio.skyresponsesharedsdk.data.network.DebugApi
import com.quanevio.skyresponsesharedsdk.data.network.LoginApi
import com.quanevio.skyresponsesharedsdk.data.network.MediaApi
import com.quanevio.skyresponsesharedsdk.data.network.SupportApi
import com.quanevio.skyresponsesharedsdk.data.network.client.SkyresponseHttpClient
import io.ktor.client.HttpClient
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Builds the Koin network module with configurable endpoints.
 *
 * Takes the central API base URL and the admin API base URL.
 */
val networkModule: (String, String) -> Module = { centralEndpoint: String, adminEndpoint: String ->
    module {
        // Every API's get() below resolves to this one registration, so all of them share the
        // client held by SkyresponseHttpClient.
        single<HttpClient> { SkyresponseHttpClient.client }
        single<MediaApi> { MediaApi(get(), centralEndpoint) }
        // SupportApi is the only API here that is given the admin base URL.
        single<SupportApi> { SupportApi(get(), adminEndpoint) }
        // CameraCareApi is the only API here that is built without a base URL.
        single<CameraCareApi> { CameraCareApi(get()) }
        single<AccountApi> { AccountApi(get(), centralEndpoint) }
        single<LoginApi> { LoginApi(get(), centralEndpoint) }
        single<AlarmsApi> { AlarmsApi(get(), centralEndpoint) }
        single<DebugApi> { DebugApi(get(), centralEndpoint) }
    }
}
