/*
 * Holds password rules read from JSON whose PascalCase keys, such as MinLength,
 * kotlinx.serialization maps onto these properties.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding fails unless all five keys are present.
 */
@Serializable
data class SdkPasswordConstraints(
    @SerialName("MinLength")
    val minLength: Int,

    @SerialName("MinUpperCase")
    val minUpperCase: Int,

    @SerialName("MinLowerCase")
    val minLowerCase: Int,

    @SerialName("MinNumbers")
    val minNumbers: Int,

    @SerialName("ForbiddenChars")
    val forbiddenChars: String
)
