/*
 * Pairs a central reset-password request with the access token that goes along with it.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResetPasswordRequest

data class  ResetPasswordRequest(
    val request: SdkCentralResetPasswordRequest,
    val accessToken: String
)
