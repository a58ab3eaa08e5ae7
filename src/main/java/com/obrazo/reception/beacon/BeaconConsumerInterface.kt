package com.obrazo.reception.beacon

import com.obrazo.reception.command.UploadBeaconsCommand
import com.obrazo.reception.core.ObrazoCore

/**
 * Receives the queued beacon reports of BeaconsTrackingController.
 */
interface BeaconConsumerInterface {

    suspend fun consumeBeacons(beacons: List<ReportBeacon>)

    /**
     * Queues an UploadBeaconsCommand, which uploads every saved beacons file and deletes the ones
     * sent. A pending upload is reused rather than queued twice.
     */
    fun sendSavedBeacons() {
        ObrazoCore.getInstance().serviceHelper.getRequest(UploadBeaconsCommand::class.java.name, true, false)
    }
}
