package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One call of GET /api/calls. Serializable, because the list travels in a result Bundle.
 */
class CentralCall(
    @SerializedName("AlarmId") val alarmId: String? = null,
    @SerializedName("CallSid") val callSid: String? = null
) : Serializable
