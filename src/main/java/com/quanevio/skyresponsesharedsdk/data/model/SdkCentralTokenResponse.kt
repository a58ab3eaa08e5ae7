/*
 * Holds a token response decoded with kotlinx.serialization, mapping JSON keys such as ".expires"
 * and "access_token" to properties; both date fields are @Contextual, so decoding needs a FullDate
 * serializer registered in the format's serializers module.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import com.quanevio.skyresponsesharedsdk.utils.model.FullDate
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys absent from the JSON decode to null, or 0 for expiresIn;
 * twoFactorAuthType and forcePasswordReset take their property names as keys.
 */
@Serializable
data class SdkCentralTokenResponse(
    @SerialName(".expires")
    @Contextual
    var expires: FullDate? = null,
    @SerialName(".issued")
    @Contextual
    var issued: FullDate? = null,
    @SerialName("access_token")
    var accessToken: String? = null,
    @SerialName("expires_in")
    var expiresIn: Long = 0L,
    @SerialName("token_type")
    var tokenType: String? = null,
    @SerialName("renewal_token")
    var renewalToken: String? = null,
    var twoFactorAuthType: String? = null,
    var forcePasswordReset: String? = null
)
