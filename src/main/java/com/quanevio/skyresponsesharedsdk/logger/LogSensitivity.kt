package com.quanevio.skyresponsesharedsdk.logger

/**
 * Sensitivity of a log record
 */
enum class LogSensitivity(val value: String) {
    /**
     * Each value equals its constant's name, so either serializes identically.
     */
    SENSITIVE("SENSITIVE"),
    NONSENSITIVE("NONSENSITIVE");
}
