/*
 * Serializable error payload whose JSON key "Message" fills message; getErrorsDescription joins
 * that message with the error descriptions into one text.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SdkCommonCentralErrorResponse(
	var data: String? = null,
	var errors: ArrayList<SdkCentralError>? = null,
	@SerialName(value = "Message")
	var message: String? = null
) {
	fun getErrorsDescription(): String? {
		// Null descriptions are dropped; an empty errors list gives "" rather than null, so a
		// non-null message then gets a trailing newline.
		val errorsDescription = errors?.mapNotNull { it.description }?.joinToString("\n")
		// Example: message "Failed" with descriptions "A", null gives "Failed\nA".
		return when {
			errorsDescription == null -> message
			message == null -> errorsDescription
			else -> "$message\n$errorsDescription"
		}
	}

	companion object
}
