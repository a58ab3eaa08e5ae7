/*
 * Decodes a required room status and image data, null when its key is absent.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCameraCareImageResponse(
    val roomStatus: String,
    val imageData: String? = null
)
