/*
 * Holds one respondent record read from JSON by Gson, with each SerializedName mapping a
 * capitalised wire key onto a Kotlin property. The record covers identity, contact, login and busy
 * state, Twilio use, last known location and the rc names. Nothing is computed here. The class
 * only carries values for other code to read.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * respondentId is the only parameter without a default, so direct construction must supply it. The
 * four Boolean flags default to false and every other property defaults to null. Because this is
 * not a data class, equals compares identity rather than values.
 */
class CentralRespondent(
    @SerializedName("RespondentId")
    val respondentId: Long,
    @SerializedName("RemoteId")
    val remoteId: Long? = null,

    @SerializedName("Username")
    val username: String? = null,

    @SerializedName("Name")
    val name: String? = null,

    @SerializedName("Initials")
    val initials: String? = null,

    @SerializedName("Telephone")
    val telephone: String? = null,

    @SerializedName("TwilioUserName")
    val twilioUserName: String? = null,

    @SerializedName("Language")
    val language: String? = null,

    @SerializedName("Status")
    val status: String? = null,

    @SerializedName("LoggedIn")
    val isLoggedIn: Boolean = false,

    @SerializedName("Active")
    val isActive: Boolean = false,

    @SerializedName("Busy")
    val isBusy: Boolean = false,

    @SerializedName("UsingTwilio")
    val isUsingTwilio: Boolean = false,

    @SerializedName("Latitude")
    val latitude: Double? = null,

    @SerializedName("Longitude")
    val longitude: Double? = null,

    @SerializedName("LastUpdate")
    val lastUpdate: Date? = null,

    @SerializedName("LocationText")
    val locationText: String? = null,

    @SerializedName("LocationTime")
    val locationTime: Date? = null,

    @SerializedName("RcName")
    val rcName: String? = null,

    @SerializedName("RcDisplayName")
    val rcDisplayName: String? = null

) {
    /**
     * Prints all twenty properties in declaration order, including telephone and coordinates. A
     * plain class gets no generated toString, so this override is what log output shows.
     */
    override fun toString(): String {
        return "CentralRespondent(respondentId=$respondentId, remoteId=$remoteId, username=$username, name=$name, initials=$initials, telephone=$telephone, twilioUserName=$twilioUserName, language=$language, status=$status, isLoggedIn=$isLoggedIn, isActive=$isActive, isBusy=$isBusy, isUsingTwilio=$isUsingTwilio, latitude=$latitude, longitude=$longitude, lastUpdate=$lastUpdate, locationText=$locationText, locationTime=$locationTime, rcName=$rcName, rcDisplayName=$rcDisplayName)"
    }
}
