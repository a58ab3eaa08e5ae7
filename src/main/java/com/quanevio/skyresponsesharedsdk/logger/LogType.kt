/*
 * Categories for log entries, each with a string value that matches its constant name.
 */
package com.quanevio.skyresponsesharedsdk.logger

/**
 * Log records store the value string rather than the enum constant, so a renamed value changes
 * what gets stored.
 */
enum class LogType(val value: String) {
    USERINTERACTION(value = "USERINTERACTION"),
    NETWORK(value = "NETWORK"),
    GENERAL(value = "GENERAL"),
    CONNECTIVITY(value = "CONNECTIVITY"),
    PUSH(value = "PUSH")
}
