package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * Body of POST /api/callrespondentanswer: the assigned alarm and the reply the respondent chose.
 */
class CentralCallRespondentAnswerRequest(
    @SerializedName("AlarmId") val alarmId: String?,
    @SerializedName("ReplyText") val replyText: String?
)
