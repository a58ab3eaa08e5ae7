/*
 * Holds two boolean flags, onlyActive and isScheduledViewMode, as one value.
 */
package com.quanevio.skyresponsesharedsdk.domain.usecase.model

data class GetAlarmsRequest(
    val onlyActive: Boolean,
    val isScheduledViewMode: Boolean
)
