/*
 * Holds a user's status text alongside its numeric index, both required.
 */
package com.quanevio.skyresponsesharedsdk.data.model

data class SdkUserStatus(
    val status: String,
    val statusIndex: Int
)
