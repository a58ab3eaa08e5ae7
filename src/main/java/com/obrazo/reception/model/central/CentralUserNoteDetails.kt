/*
 * Note text plus an integer note type, optionally linked to an alarm through a nullable alarmId.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralUserNoteDetails(
    @SerializedName("AlarmId")
    val alarmId: String?,
    @SerializedName("Note")
    val note: String,
    @SerializedName("NoteType")
    val noteType: Int
)
