/*
 * Pairs a beacon ID string with a mutable list of allowed-transition strings.
 */
package com.obrazo.reception.model.response

import java.util.ArrayList

data class BeaconMap(
    val beaconID: String,
    val allowedTransitions: ArrayList<String>

)
