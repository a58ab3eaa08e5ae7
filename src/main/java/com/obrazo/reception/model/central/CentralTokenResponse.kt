/*
 * Maps a token response onto mutable fields. The key names come from the wire format, including
 * the dot-prefixed issue and expiry dates.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

import java.util.Date

class CentralTokenResponse {
    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName(".expires")
    var expires: Date? = null

    /**
     * Stays 0 when the key is absent, because the field initializer runs in the no-argument
     * constructor.
     */
    @SerializedName("expires_in")
    var expiresIn: Long = 0

    @SerializedName("forcePasswordReset")
    var forcePasswordReset: String? = null

    @SerializedName(".issued")
    var issued: Date? = null

    @SerializedName("renewal_token")
    var renewalToken: String? = null

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("twoFactorAuthType")
    var twoFactorAuthType: String? = null


    /**
     * Leaves out accessToken and renewalToken, so logging this object prints neither token value.
     */
    override fun toString(): String {
        return "CentralTokenResponse(expires=$expires, issued=$issued, expiresIn=$expiresIn, tokenType=$tokenType, twoFactorAuthType=$twoFactorAuthType, forcePasswordReset=$forcePasswordReset)"
    }
}
