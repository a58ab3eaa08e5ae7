package com.quanevio.skyresponsesharedsdk.data.repository

/**
 * Debug repository is to send log messages to a backend
 */
interface DebugRepository {

    /**
     * Send a message to the debug log. An empty auth token will throw a
     * SdkException.
     */
    suspend fun sendMessage(message: String)
}
