package com.quanevio.skyresponsesharedsdk.logger

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * LogRecord for each log entry
 */
@Serializable
data class LogRecord(
    var date: String = "",
    var time: String = "",
    var executor: String? = null,
    var level: String = "",
    var source: LogSource? = null,
    var type: String = "",
    var message: String = "",
    var sensitivity: String = "",
    /**
     * The payload field is transient and is not serialized; in its place will be the
     * payloadString.
     */
    @Transient
    var payload: Any? = null,
) {
    /**
     * This field is serialized under the name "payload".
     */
    @SerialName("payload")
    var payloadString: String? = getPayloadAsString()

    /**
     * Convert the payload object to string
     */
    private fun getPayloadAsString(): String {
        // Runs once at construction, so later changes to payload never reach payloadString.
        // payload is a var, hence the explicit cast.
        return if (payload is Throwable) {
            (payload as Throwable).stackTraceToString()
        } else {
            // A null payload yields the text "null".
            payload.toString()
        }
    }
}
