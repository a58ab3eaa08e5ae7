/*
 * One note attached to a user, with its identifier, authoring admin, note text and creation and
 * update timestamps. Every property is declared non-null.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

import java.util.Date

class CentralUserNote(
    @SerializedName("UID")
    val uid: String,
    @SerializedName("AdminId")
    val adminId: String,
    @SerializedName("AdminName")
    val adminName: String,
    @SerializedName("UserId")
    val userId: Long,
    @SerializedName("Note")
    val note: String,
    @SerializedName("Created")
    val created: Date,
    @SerializedName("LastUpdated")
    val lastUpdated: Date
)
