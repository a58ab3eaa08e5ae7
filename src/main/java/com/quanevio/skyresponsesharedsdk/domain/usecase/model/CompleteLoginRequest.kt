/*
 * Groups a central register request, a username and an authorization token into one immutable
 * value for a completing login.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRegisterRequest
import com.quanevio.skyresponsesharedsdk.data.repository.model.AuthorizationToken

/**
 * Its three fields match RegisterRequest field for field, but the two types are not
 * interchangeable.
 */
data class CompleteLoginRequest(
    val centralRequest: SdkCentralRegisterRequest,
    val username: String,
    val token: AuthorizationToken
)
