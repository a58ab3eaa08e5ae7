/*
 * Holds one beacon reading: id, signal strength and estimated distance.
 */
package com.obrazo.reception.beacon

data class BeaconOne(val id: String, val rssi: Float, val distance: Float)
