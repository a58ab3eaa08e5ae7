package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * Answer to POST /api/alarms/{alarmId}/command; data.response is the text shown to the user.
 */
class CentralCommandResponse(val data: Data?, val errors: ArrayList<String>?) {
    class Data(@SerializedName("Response") val response: String?)
}
