/*
 * Envelope pairing a non-null beacons URL object with an untyped, nullable errors array.
 */
package com.obrazo.reception.model.central

class CentralUploadBeaconsUrlResponse(
    val data: CentralUploadBeaconsUrl,
    val errors: Array<Any>?
)
