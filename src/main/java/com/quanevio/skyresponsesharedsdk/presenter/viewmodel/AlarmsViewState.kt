/*
 * Immutable alarms screen snapshot; all fields have defaults, so AlarmsViewState() is the idle
 * start and copy changes chosen fields.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm

data class AlarmsViewState(
    val acknowledgmentSuccess: Boolean = false,
    val alarmList: ArrayList<SdkAlarm>? = null,
    val error: Throwable? = null,
    val errorMessage: String? = null,
    val isLoading: Boolean = false
)
