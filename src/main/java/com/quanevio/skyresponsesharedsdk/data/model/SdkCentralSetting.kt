/*
 * Holds one setting entry (a key, its default value, and modify and visible flags) for kotlinx
 * serialization.
 */
package com.quanevio.skyresponsesharedsdk.data.model

import kotlinx.serialization.Serializable

/**
 * Fields missing from the input decode to the defaults below: null strings and false flags.
 */
@Serializable
data class SdkCentralSetting(
     var defaultvalue: String? = null,
     var key: String? = null,
     var modify: Boolean = false,
     var visible: Boolean = false
)
