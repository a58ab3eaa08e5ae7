/*
 * Pairs a beacon id with its signal strength and distance; only the id and rssi can be reassigned.
 */
package com.obrazo.reception.beacon

data class Location(var beaconId: String,
                    var rssi: Float,
                    val distance: Float)
