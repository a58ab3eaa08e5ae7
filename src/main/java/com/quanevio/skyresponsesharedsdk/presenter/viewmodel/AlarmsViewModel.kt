/*
 * Exposes alarm screen state as a flow and drives it from two use cases: acknowledging one alarm
 * and fetching alarms. Each public call logs, turns isLoading on at once, then launches a
 * coroutine in viewModelScope. That coroutine collects the use case's flow and folds every emitted
 * Resource into the single shared MutableStateFlow. Success emissions change fields with copy and
 * keep the rest, while errors go through handleAlarmError, which rebuilds the whole state. The
 * returned Job lets the caller cancel or await that collection.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SendAcknowledgmentUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.GetAlarmsRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.CommonFlow
import com.quanevio.skyresponsesharedsdk.utils.asCommonFlow
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class AlarmsViewModel(
    private val sendAcknowledgmentUseCase: SendAcknowledgmentUseCase,
    private val getAlarmsUseCase: GetAlarmsUseCase
) : ViewModel() {

    /**
     * Starts from the AlarmsViewState defaults: not loading, no list, no error. Only this class
     * writes to it.
     */
    private val mutableAlarmsState = MutableStateFlow(AlarmsViewState())
    /**
     * Read-only view for observers; every change made through mutableAlarmsState shows up here.
     */
    val viewModelState: CommonFlow<AlarmsViewState> = mutableAlarmsState.asCommonFlow()

    fun sendAlarmAcknowlegdment(alarmId: String): Job {
        SkyresponseLogger.logDebug(
            message = "Sending alarm acknowledgment",
            source = LoggerUtils.source,
            type = LogType.NETWORK,
            executor = LoggerUtils.thread,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
        // Set before launch so observers see loading even before the coroutine runs; update
        // applies the copy atomically to the current value.
        mutableAlarmsState.update { it.copy(isLoading = true) }
        return viewModelScope.launch {
            // collect handles every emission until the flow completes or the Job is cancelled, so
            // a flow that emits several times updates the state several times.
            sendAcknowledgmentUseCase(alarmId).collect { response ->
                when (response) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            message = "Alarm acknowledgment sent with success",
                            source = LoggerUtils.source,
                            type = LogType.NETWORK,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE
                        )
                        // For example, data true on a state with isLoading true gives isLoading
                        // false and acknowledgmentSuccess true; error, errorMessage and alarmList
                        // are carried over unchanged by copy.
                        mutableAlarmsState.update { it.copy(isLoading = false, acknowledgmentSuccess = response.data) }
                    }

                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            message = "Failed to send alarm acknowledgment with error: ${response.exception.message}",
                            source = LoggerUtils.source,
                            type = LogType.NETWORK,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE,
                            throwable = response.exception
                        )
                        handleAlarmError(response.exception)
                    }
                }
            }
        }
    }

    /**
     * Both request flags pass unchanged into GetAlarmsRequest. isLoading is shared with
     * sendAlarmAcknowlegdment, so whichever call finishes first clears it for both.
     */
    fun getAlarms(onlyActive: Boolean, isScheduledViewMode: Boolean): Job {
        SkyresponseLogger.logDebug(
            message = "Starting get alarms",
            source = LoggerUtils.source,
            type = LogType.NETWORK,
            executor = LoggerUtils.thread,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
        mutableAlarmsState.update { it.copy(isLoading = true) }
        return viewModelScope.launch {
            getAlarmsUseCase(GetAlarmsRequest(onlyActive = onlyActive, isScheduledViewMode = isScheduledViewMode))
                .collect { response ->
                    when (response) {
                        is Resource.Success -> {
                            SkyresponseLogger.logInfo(
                                message = "Get Alarms completed with success",
                                source = LoggerUtils.source,
                                type = LogType.NETWORK,
                                executor = LoggerUtils.thread,
                                sensitivity = LogSensitivity.NONSENSITIVE
                            )
                            // Only isLoading changes on success; every other field, alarmList
                            // included, keeps its previous value.
                            mutableAlarmsState.update { it.copy(isLoading = false) }
                        }

                        is Resource.Error -> {
                            SkyresponseLogger.logError(
                                message = "Get Alarms failed to complete with error:" + response.exception.message,
                                source = LoggerUtils.source,
                                type = LogType.NETWORK,
                                executor = LoggerUtils.thread,
                                sensitivity = LogSensitivity.NONSENSITIVE,
                                throwable = response.exception
                            )
                            // Same path as an acknowledgment failure, so an earlier
                            // acknowledgmentSuccess of true is reset to false here too.
                            handleAlarmError(response.exception)
                        }
                    }
                }
        }
    }

    /**
     * Builds a whole new state from its arguments: any parameter left out takes its default, so
     * that field is reset rather than kept, unlike the single-field copy calls above.
     */
    private fun updateAlarmsState(
        error: Throwable? = null,
        errorMessage: String? = null,
        isLoading: Boolean = false,
        acknowledgmentSuccess: Boolean = false,
        alarmList: ArrayList<SdkAlarm>? = null
    ) {
        mutableAlarmsState.update { alarm ->
            alarm.copy(
                error = error,
                errorMessage = errorMessage,
                isLoading = isLoading,
                acknowledgmentSuccess = acknowledgmentSuccess,
                alarmList = alarmList
            )
        }
    }

    // Replaces the whole state with the error; loading, acknowledgment and list are reset.
    private fun handleAlarmError(throwable: Throwable) {
        updateAlarmsState(error = throwable, errorMessage = throwable.message)
    }
}
