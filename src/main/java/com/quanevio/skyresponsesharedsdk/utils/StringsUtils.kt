/*
 * Keeps the first character and stars the rest, so "abcd" becomes "a***"; an empty string stays
 * empty.
 */
package com.quanevio.skyresponsesharedsdk.utils

fun String.mask(): String {
    if (this.isEmpty()) return ""

    return this.replaceRange(
        startIndex = 1,
        endIndex = this.length,
        replacement = "*".repeat(this.length - 1)
    )
}
