/*
 * Ties a Location to a Joda DateTime and a new-observation flag; samples is null unless given.
 */
package com.obrazo.reception.beacon

import org.joda.time.DateTime

data class ReportBeacon(
        val timestamp: DateTime,
        val location: Location,
        val onlyNewObservation: Boolean,
        val samples: MutableList<Sample>? = null)
