package com.obrazo.reception.beacon

import org.joda.time.DateTime

/**
 * Une liste d'observation entre x et y (dépendant de la periode)
 */
data class Sample(
        val timestamp: DateTime,
        val observations: MutableList<BeaconOne> = mutableListOf<BeaconOne>())
