/*
 * Holds an optional file name and line number that point to where a log entry came from.
 */
package com.quanevio.skyresponsesharedsdk.logger

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates a serializer for this class, and because both fields default to
 * null, either key may be missing when it is decoded.
 */
@Serializable
class LogSource(
    val file: String? = null,
    val line: Int? = null
) {
    override fun toString(): String {
        return "$file:$line"
    }
}
