package com.quanevio.skyresponsesharedsdk.data.network.client

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android

/**
 * Android-specific HTTP client factory.
 */
internal fun createPlatformHttpClient(): HttpClient = HttpClient(Android)
