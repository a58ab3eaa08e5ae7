/*
 * Serializable response whose errors list defaults to empty when the field is absent.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SdkCommonCentralResponse(
	var data: String? = null,
	var errors: ArrayList<String>? = arrayListOf()
) {
	companion object
}
