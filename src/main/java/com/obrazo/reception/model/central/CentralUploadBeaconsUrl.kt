/*
 * Holds the single URL value read from the Url key.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

data class CentralUploadBeaconsUrl(
    @SerializedName("Url")
    val url: String?
)
