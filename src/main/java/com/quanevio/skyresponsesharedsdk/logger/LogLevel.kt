/*
 * Five log severities, each pairing its own name as value with a fixed symbol string.
 */
package com.quanevio.skyresponsesharedsdk.logger

/**
 * Log level
 */
enum class LogLevel(val value: String) {
    DEBUG("DEBUG"),
    INFO("INFO"),
    WARN("WARN"),
    ERROR("ERROR"),
    CRITICAL("CRITICAL");

    /**
     * Recomputed on each access; the when is exhaustive, so a new level needs a branch here to
     * compile.
     */
    val symbol: String
        get() =
            when (this) {
                DEBUG -> "\ud83d\udfe2"
                INFO -> "\ud83d\udd35"
                WARN -> "\ud83d\udfe1"
                ERROR -> "\ud83d\udd34"
                CRITICAL -> "\ud83d\udfe4\ufe0f"
            }
}
