/*
 * Declares the contract for fetching support details for a brand, both as a suspending call that
 * may throw and as a Deferred-returning variant.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.SdkSupportDetailsResponse
import kotlinx.coroutines.Deferred

internal interface SupportRepository {
    @Throws(Exception::class)
    suspend fun getSupportDetails(
        brand: String,
    ): SdkSupportDetailsResponse

    fun getSupportDetailsAsync(
        brand: String,
    ): Deferred<SdkSupportDetailsResponse>
}
