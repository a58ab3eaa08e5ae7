/*
 * Serializable request that sends a flag id and an optional text message under the JSON keys
 * FlagId and TextMessage.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkCentralInformationRequest(
	@SerialName("FlagId")
	val flagId: Int,
	@SerialName("TextMessage")
	val textMessage: String? = null
) {
	/**
	 * Prints "null" for the message when none is set.
	 */
	override fun toString(): String {
		return "FlagId:$flagId, message:$textMessage"
	}
}
