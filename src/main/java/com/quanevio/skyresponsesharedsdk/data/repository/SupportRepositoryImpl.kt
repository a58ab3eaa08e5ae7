/*
 * Fetches support details for a brand from the injected support API, logging any failure and then
 * rethrowing it. The suspending call does the work, and the async variant wraps it in a Deferred
 * for callers outside coroutines.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import co.touchlab.kermit.Logger
import com.quanevio.skyresponsesharedsdk.data.model.SdkSupportDetailsResponse
import com.quanevio.skyresponsesharedsdk.data.network.SupportApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Support Repository Implementation
 *
 */
class SupportRepositoryImpl : SupportRepository, KoinComponent {
    /**
     * Koin resolves this on first access, not at construction.
     */
    private val supportApi: SupportApi by inject()
    private val logger: Logger by inject()

    override suspend fun getSupportDetails(brand: String): SdkSupportDetailsResponse {
        return try {
            supportApi.getSupportDetails(brand)
        } catch (e: Exception) {
            // Uses the exception's message, or a fixed text when it is null or empty.
            logger.e(
                messageString = e.message?.takeIf { it.isNotEmpty() }
                    ?: "SupportRepository - Unknown Error when getting support details",
                throwable = e
            )
            // Rethrowing passes the original exception to callers after logging.
            throw e
        }
    }

    override fun getSupportDetailsAsync(brand: String): Deferred<SdkSupportDetailsResponse> {
        // Each call creates a new scope on the Main dispatcher. A failure surfaces when the
        // Deferred is awaited.
        return CoroutineScope(Dispatchers.Main).async {
            getSupportDetails(brand)
        }
    }
}
