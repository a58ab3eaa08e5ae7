/*
 * Holds password rules read from JSON, where each Gson SerializedName maps a capitalized key such
 * as MinLength onto a camel-case property.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * No validation runs here, so any Int, including zero or negative, and any String are stored as
 * given.
 */
data class PasswordConstraints( @SerializedName("MinLength") val minLength: Int,
                                @SerializedName("MinUpperCase") val minUpperCase: Int,
                                @SerializedName("MinLowerCase") val minLowerCase: Int,
                                @SerializedName("MinNumbers") val minNumbers: Int,
                                @SerializedName("ForbiddenChars") val forbiddenChars: String)
