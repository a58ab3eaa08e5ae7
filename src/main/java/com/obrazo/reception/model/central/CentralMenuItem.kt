/*
 * Menu entry filled from capitalised JSON keys; each string stays null, and order stays 0, when
 * its key is absent.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralMenuItem {
    @SerializedName("Title")
    var title: String? = null

    @SerializedName("AndroidApp")
    var androidApp: String? = null

    @SerializedName("IosApp")
    var iosApp: String? = null

    @SerializedName("InternalUrl")
    var internalUrl: String? = null

    @SerializedName("ExternalUrl")
    var externalUrl: String? = null

    @SerializedName("Order")
    var order: Int = 0
}
