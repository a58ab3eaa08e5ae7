/*
 * Bundles an access token with a central 2fa request as one value.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentral2faRequest

data class CentralToken2faRequest(
    val accessToken: String,
    val request: SdkCentral2faRequest
)
