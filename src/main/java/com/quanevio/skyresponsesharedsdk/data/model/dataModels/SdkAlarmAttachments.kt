package com.quanevio.skyresponsesharedsdk.data.model.dataModels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.SdkAlarmCoordinates
import unnamed.SdkAlarmLink
import unnamed.SdkAlarmLog

/**
 * Every field defaults to null, so keys absent from the payload decode as null instead of failing;
 * SerialName ties each property to its capitalized key, so renaming properties keeps that format.
 */
@Serializable
data class SdkAlarmAttachments (
    @SerialName("Latest")
    var latest                 : String?                         = null,
    @SerialName("Coordinates")
    var coordinates            : ArrayList<SdkAlarmCoordinates>? = null,
    @SerialName("Locations")
    var locations              : ArrayList<SdkAlarmLocation>?    = null,
    @SerialName("Videos")
    var videos                 : ArrayList<String>?              = null,
    @SerialName("Realarms")
    var realarms               : ArrayList<String>?              = null,
    @SerialName("Images")
    var images                 : ArrayList<String>?              = null,
    @SerialName("Links")
    var links                  : ArrayList<SdkAlarmLink>?        = null,
    @SerialName("Logs")
    var logs                   : ArrayList<SdkAlarmLog>?         = null
)
