/*
 * Bundles a userId with an SdkCentralInformationRequest as one immutable value.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationRequest

data class SendInformationRequest(
    val userId: String,
    val request: SdkCentralInformationRequest
)
