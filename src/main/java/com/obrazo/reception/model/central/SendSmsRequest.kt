/*
 * Carries message text and a telephone number, which Gson serializes under the keys Message and
 * TelephoneNumber.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

data class SendSmsRequest(@SerializedName("Message") val message: String,
                          @SerializedName("TelephoneNumber") val telephoneNumber: String)
