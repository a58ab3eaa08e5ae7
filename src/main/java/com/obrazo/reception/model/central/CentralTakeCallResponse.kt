/*
 * Result of a take-call request: success flag, call SID, caller id and text, and an error message.
 * Every field is nullable because any key may be absent.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralTakeCallResponse(
    @SerializedName("Success")
    val success: Boolean?,
    @SerializedName("CallSid")
    val callSid: String?,
    @SerializedName("CallerId")
    val callerId: String?,
    @SerializedName("CallerText")
    val callerText: String?,
    @SerializedName("ErrorMessage")
    val errorMessage: String?
)
