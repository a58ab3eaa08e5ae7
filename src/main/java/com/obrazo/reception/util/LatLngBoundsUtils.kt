package com.obrazo.reception.util

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.abs

class LatLngBoundsUtils {

    companion object {

        /**
         * Bounds centred on center that hold every position: each side lies as far from the centre
         * as the farthest position in that axis, so the centre stays in the middle of the view.
         */
        @JvmStatic
        fun fromCenterAndPositions(center: LatLng, positions: List<LatLng>): LatLngBounds {
            var latitudeSpan = 0.0
            var longitudeSpan = 0.0
            for (position in positions) {
                latitudeSpan = maxOf(latitudeSpan, abs(position.latitude - center.latitude))
                longitudeSpan = maxOf(longitudeSpan, abs(position.longitude - center.longitude))
            }
            return LatLngBounds(
                LatLng(center.latitude - latitudeSpan, center.longitude - longitudeSpan),
                LatLng(center.latitude + latitudeSpan, center.longitude + longitudeSpan)
            )
        }
    }
}
