/*
 * Serializable reset-password request that carries a reset token and a password, both written
 * under the capitalized names set by SerialName.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralResetPasswordRequest(

    @SerialName("PasswordResetToken")
    val passwordResetToken: String,

    @SerialName("Password")
    val password: String

) {
}
