/*
 * Groups the beacon scanning settings, where debug defaults to false and allowAllTransitions to
 * true when the caller omits them.
 */
package com.obrazo.reception.model.response

/**
 * filterMode is the only nullable property.
 */
data class BeaconSettings(
        val whiteListResetTries: Int,
        val debug: Boolean = false,
        val beaconHitRate: Int,
        val scanIntervalms: Long,
        val scanDurationms: Long,
        val transmitInterval: Long,
        val listenUUID: String,
        val allowAllTransitions: Boolean = true,
        val numberOfRSSIAverageMeasurements: Int,
        val filterMode: String?
)
