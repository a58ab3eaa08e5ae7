/*
 * Serializable reset-password response, with nullable data and an errors list that defaults to
 * empty rather than null.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralForceResetPasswordResponse(
	var data: SdkCentralForceResetPasswordData? = null,
	var errors: ArrayList<SdkCentralError>? = arrayListOf(),
)
