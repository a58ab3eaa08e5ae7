/*
 * Combines one BeaconSettings with a reassignable list of BeaconMap entries.
 */
package com.obrazo.reception.model.response

import java.util.ArrayList

data class BeaconsConfig(val settings: BeaconSettings, var beacons: ArrayList<BeaconMap>)
