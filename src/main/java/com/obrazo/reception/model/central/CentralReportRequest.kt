/*
 * Report body sent under lowercase JSON keys; every field is nullable with a null default, so
 * callers can set any subset by name, including separate location and locationtext values.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralReportRequest(@SerializedName("locationtext") val locationText:String? = null, @SerializedName("textmsg") val textMsg:String? = null, @SerializedName("latitude") val latitude:Double? = null, @SerializedName("longitude") val longitude:Double? = null, @SerializedName("location") val location:String? = null
)
//locationtext":"[Anmälan via Centralen app] Position:(59, 18) 2021-09-16 21.17","textmsg":"Test 20211023_153050","latitude":xxxxxx,"longitude":xxxxxx,"location":"[Anmälan via Centralen app] Position:(59, 18) 2021-09-16 21.17"
