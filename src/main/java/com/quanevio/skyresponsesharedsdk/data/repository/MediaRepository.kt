/*
 * Loads a string dictionary by language, type and version, with "common" and "latest" as defaults,
 * either as a Deferred or by suspending.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import kotlinx.coroutines.Deferred

interface MediaRepository {
    fun getDictAsync(language: String, type: String = "common", version: String = "latest"): Deferred<Map<String, String>?>
    suspend fun getDict(language: String, type: String = "common", version: String = "latest"): Map<String, String>
}
