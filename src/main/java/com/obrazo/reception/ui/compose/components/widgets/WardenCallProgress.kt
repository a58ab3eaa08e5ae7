package com.obrazo.reception.ui.compose.components.widgets

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata

// Call quality of the unit as a progress fraction
class WardenCallProgress(private val item: SdkUnitMetadata) : Function0<Float> {
    /**
     * A quality of 75 gives 0.75, and 100f keeps the division in floating point.
     */
    override fun invoke(): Float {
        return item.quality / 100f
    }

}
