package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * Body of POST /api/deliveryreports: which push arrived, where the device was and what it runs.
 */
class CentralDeliveryReportsRequest(
    @SerializedName("PushId") val pushId: String?,
    @SerializedName("ExternalId") val externalId: String?,
    @SerializedName("AlarmId") val alarmId: String?,
    @SerializedName("Latitude") val latitude: Double?,
    @SerializedName("Longitude") val longitude: Double?,
    @SerializedName("Application") val application: String?,
    @SerializedName("DeviceInfo") val deviceInfo: String?
)
