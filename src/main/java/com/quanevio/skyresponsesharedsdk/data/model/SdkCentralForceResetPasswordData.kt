/*
 * Serializable payload pairing password constraints with a token read from the JSON key
 * PasswordResetToken; neither field has a default.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralForceResetPasswordData(
    val passwordConstraints: SdkPasswordConstraints,
    @SerialName("PasswordResetToken") val passwordResetToken: String,
)
