/*
 * One beacon reading: three id parts, an integer rssi, a float average rssi and a distance, all
 * read-only.
 */
package com.obrazo.reception.beacon

data class RawBeacon(val id1: String,
                     val id2: String,
                     val id3: String,
                     val rssi: Int,
                     val averageRssi: Float,
                     val distance: Float)
