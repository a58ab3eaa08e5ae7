/*
 * Serializable login-check response: missing fields decode to null data and an empty error list.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralCheckLoginResponse(
    var data: SdkCentralCheckLoginData? = null,
    var errors: ArrayList<String> = arrayListOf()
)
