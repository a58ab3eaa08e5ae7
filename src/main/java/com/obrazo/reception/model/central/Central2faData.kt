/*
 * Token holder whose fields Gson fills from the JSON keys given in @SerializedName; expiresIn
 * stays 0 when absent, and forcePasswordReset is text.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class Central2faData {
    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("expires_in")
    var expiresIn: Long = 0

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("forcePasswordReset")
    var forcePasswordReset: String? = null
}
