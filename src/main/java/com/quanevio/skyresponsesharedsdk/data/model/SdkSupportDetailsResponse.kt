/*
 * Holds support contact details decoded with kotlinx.serialization, mapping the PascalCase JSON
 * keys onto camelCase properties.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is a nullable String that defaults to null, so a JSON object missing any of these
 * keys still decodes.
 */
@Serializable
data class SdkSupportDetailsResponse(

    @SerialName("EmailAdministrative")
    val emailAdministrative: String? = null,

    @SerialName("EmailTechnicalSupport")
    val emailTechnicalSupport: String? = null,

    @SerialName("PhoneAdministrative")
    val phoneAdministrative: String? = null,

    @SerialName("PhoneTechnicalSupport")
    val phoneTechnicalSupport: String? = null,

    @SerialName("PhoneEmergency")
    val phoneEmergency: String? = null
)
