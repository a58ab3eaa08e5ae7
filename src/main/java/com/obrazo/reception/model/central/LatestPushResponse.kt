/*
 * Holds the time of the latest push, read from LatestPush.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

import java.util.Date

class LatestPushResponse(
    @SerializedName("LatestPush")
    val latestPush: Date
)
