/*
 * Holds the state behind an alarm details screen: one alarm, its widget template and its units
 * metadata, each exposed as a CommonFlow backed by a state flow. setup records which alarm is
 * shown, looks it up in the repository and starts refreshAlarm, which fetches fresh details and
 * then that alarm's template. The alarm shown prefers the fetched copy and falls back to the
 * repository list entry matching alarmId, so setup must run before that fallback can match
 * anything. The other fetch methods can be called on their own; each launches a job in
 * viewModelScope and writes its result into the matching state flow.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkBaseWidget
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkUnitMetadata
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmDetailsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmTemplateUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetUnitsMetadataUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.GetAlarmTemplateRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.CommonFlow
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import com.quanevio.skyresponsesharedsdk.utils.asCommonFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Takes three use cases for the remote fetches and the repository for local alarm lookups;
 * mutableLoadingState, handleViewError and viewModelScope are not declared here, so they come from
 * BaseViewModel.
 */
class AlarmDetailsViewModel(
    private val getAlarmDetailsUseCase: GetAlarmDetailsUseCase,
    private val getAlarmTemplateUseCase: GetAlarmTemplateUseCase,
    private val getUnitsMetadataUseCase: GetUnitsMetadataUseCase,
    private val alarmsRepository: AlarmsRepository
): BaseViewModel() {

    /**
     * Either a Long database id or a String alarm id, as passed to setup; any other type makes
     * both the list filter and setup find nothing. Stays null until setup runs, and the
     * alarmFromDb filter reads it afresh each time the repository list emits.
     */
    private var alarmId: Any? = null

    // Picks the alarm matching the current id (Long database id or String alarm id) from the stored list
    private val alarmFromDb: CommonFlow<SdkAlarm?> = alarmsRepository.alarmList
        .map { it?.find { alarm ->
            when (alarmId) {
                is Long -> alarm.id == alarmId
                is String -> alarm.alarmId == alarmId
                else -> false
            }
        } }
        .stateIn(viewModelScope, started = SharingStarted.Lazily, null)
        .asCommonFlow()

    /**
     * Latest alarm from a details fetch; null until a fetch succeeds, and reset to null by setup
     * when the id changes.
     */
    private val mutableAlarmDetailsState: MutableStateFlow<SdkAlarm?> = MutableStateFlow(null)
    /**
     * Merges the two alarm sources, preferring the fetched one. Example: right after setup(42L)
     * the fetched state is null, so the repository alarm with id 42 is shown until refreshAlarm's
     * details arrive and replace it. Lazily sharing starts upstream collection at the first
     * subscriber and keeps it running for the lifetime of viewModelScope.
     */
    private val combinedAlarm: CommonFlow<SdkAlarm?> = combine(
        mutableAlarmDetailsState,
        alarmFromDb
    ) { apiAlarm, dbAlarm ->
        val resultAlarm = apiAlarm ?: dbAlarm ?: null
        SkyresponseLogger.logDebug("AlarmDetailsViewModel - Combined Alarm data: $resultAlarm",
            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
        resultAlarm
    }.stateIn(viewModelScope, started = SharingStarted.Lazily, null)
        .asCommonFlow()

    /**
     * Widgets of the template; written by both getAlarmTemplate(templateType) and refreshAlarm, so
     * whichever succeeds last wins.
     */
    private val mutableAlarmTemplateState: MutableStateFlow<List<SdkBaseWidget>?> = MutableStateFlow(null)
    private val alarmTemplate: CommonFlow<List<SdkBaseWidget>?> = mutableAlarmTemplateState.asCommonFlow()

    /**
     * Written only by getUnitsMetadata(alarmId); null until that succeeds.
     */
    private val mutableUnitsMetadataState: MutableStateFlow<List<SdkUnitMetadata>?> = MutableStateFlow(null)
    private val unitsMetadata: CommonFlow<List<SdkUnitMetadata>?> = mutableUnitsMetadataState.asCommonFlow()

    init {
        SkyresponseLogger.logDebug("AlarmDetailsViewModel - init",
            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
    }

    /**
     * Returns the same shared flow on each call, so all collectors share one upstream.
     */
    fun getCombinedAlarm(): CommonFlow<SdkAlarm?> = combinedAlarm

    fun getAlarmTemplate(): CommonFlow<List<SdkBaseWidget>?> = alarmTemplate

    fun getUnitsMetadata(): CommonFlow<List<SdkUnitMetadata>?> = unitsMetadata

    /**
     * Entry point for showing an alarm; the id type picks the lookup, and a miss is reported
     * through handleViewError instead of starting a fetch.
     */
    fun setup(alarmId: Any) {
        SkyresponseLogger.logDebug("AlarmDetailsViewModel - Setting up alarmId: $alarmId",
            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
        // A result fetched for a different alarm must not hide the new one.
        if (this.alarmId != alarmId) mutableAlarmDetailsState.update { null }
        // Stored here so the alarmFromDb filter matches the new alarm on the repository list's
        // next emission.
        this.alarmId = alarmId
        val alarm = when (alarmId) {
            is Long -> this.getAlarmById(alarmId)
            is String -> this.getAlarmByAlarmId(alarmId)
            else -> null
        }
        if (alarm != null) {
            SkyresponseLogger.logDebug("AlarmDetailsViewModel - Refreshing alarm with alarmId: $alarmId",
                LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
            // The refresh always uses the String alarm id of the found alarm, even when setup was
            // given a Long database id.
            refreshAlarm(alarm.alarmId)
        } else {
            // Reached for an id with no stored alarm, or an id that is neither Long nor String.
            this.handleViewError(SdkException(SdkExceptionReason.ParseResponseError, "Alarm can't be null"))
        }
    }

    fun getAlarmById(alarmId: Long): SdkAlarm? = alarmsRepository.getAlarmById(alarmId = alarmId)

    fun getAlarmByAlarmId(alarmId: String): SdkAlarm? = alarmsRepository.getAlarmByAlarmId(alarmId = alarmId)

    /**
     * Fetches details for a String alarm id without loading the template; the returned Job lets
     * the caller cancel or await the collection.
     */
    fun getAlarmDetails(alarmId: String): Job {
        SkyresponseLogger.logDebug("AlarmDetailsViewModel - Getting details for alarm: $alarmId",
            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
        // Loading is raised before launch, so it is already true when this returns; only the
        // success branch lowers it.
        mutableLoadingState.update { true }
        return viewModelScope.launch {
            getAlarmDetailsUseCase(alarmId).collect { res ->
                when (res) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo("AlarmDetailsViewModel - Alarm details retrieved with success",
                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
                        mutableLoadingState.update { false }
                        mutableAlarmDetailsState.update { res.data }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError("AlarmDetailsViewModel - Failed to get alarm details with error: ${res.exception.message}",
                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE, res.exception)
                        handleViewError(res.exception)
                    }
                }
            }
        }
    }

    /**
     * Fetches a template by type on its own, passing the same fixed second argument as
     * refreshAlarm.
     */
    fun getAlarmTemplate(templateType: String): Job {
        SkyresponseLogger.logDebug("AlarmDetailsViewModel - Getting template: $templateType",
            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
        mutableLoadingState.update { true }
        return viewModelScope.launch {
            getAlarmTemplateUseCase(GetAlarmTemplateRequest(templateType, "desktop")).collect { res ->
                when (res) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo("AlarmDetailsViewModel - Alarm template retrieved with success",
                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
                        mutableLoadingState.update { false }
                        mutableAlarmTemplateState.update { res.data }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError("AlarmDetailsViewModel - Failed to get alarm template with error: ${res.exception.message}",
                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE, res.exception)
                        handleViewError(res.exception)
                    }
                }
            }
        }
    }

    /**
     * Fetches details, then the template named in them, chaining both fetches in one coroutine.
     */
    fun refreshAlarm(alarmId: String): Job {
        SkyresponseLogger.logDebug("AlarmDetailsViewModel - Starting refresh for alarm: $alarmId",
            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
        mutableLoadingState.update { true }
        return viewModelScope.launch {
            getAlarmDetailsUseCase(alarmId).collect { res ->
                when (res) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo("AlarmDetailsViewModel - Refresh Alarm details retrieved with success",
                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
                     // Stored before the template fetch so the combined alarm updates even if the
                     // template later fails or is missing.
                     mutableAlarmDetailsState.update { res.data }
                        SkyresponseLogger.logInfo("AlarmDetailsViewModel - Refresh Alarm template starting for template: ${res.data?.template ?: "no template"}",
                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
                        // The template flow is collected inside the details collector, so a later
                        // details emission is handled only after this template flow completes.
                        // Loading is lowered here, on template success, not on details success.
                        res.data?.template?.let { template ->
                            getAlarmTemplateUseCase(GetAlarmTemplateRequest(template, "desktop")).collect { templateRes ->
                                when (templateRes) {
                                    is Resource.Success -> {
                                        SkyresponseLogger.logInfo("AlarmDetailsViewModel - Refresh Alarm template retrieved with success",
                                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
                                        mutableLoadingState.update { false }
                                        mutableAlarmTemplateState.update { templateRes.data }
                                    }
                                    is Resource.Error -> {
                                        SkyresponseLogger.logError("AlarmDetailsViewModel - Failed to refresh alarm template with error: ${templateRes.exception.message}",
                                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE, templateRes.exception)
                                        handleViewError(templateRes.exception)
                                    }
                                }
                            }
                        } ?: run {
                            SkyresponseLogger.logWarn("AlarmDetailsViewModel - Alarm template cannot be null",
                                LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
                            // A details response with no template counts as an error, though the
                            // fetched alarm was already stored above.
                            handleViewError(SdkException(SdkExceptionReason.ParseResponseError, "Template cannot be null"))
                        }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError("AlarmDetailsViewModel - Failed to refresh alarm details with error: ${res.exception.message}",
                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE, res.exception)
                        handleViewError(res.exception)
                    }
                }
            }
        }
    }

    /**
     * Loads units metadata for a String alarm id, independent of setup and refreshAlarm.
     */
    fun getUnitsMetadata(alarmId: String): Job {
        SkyresponseLogger.logDebug("AlarmDetailsViewModel - Getting Units Metadata for alarm: $alarmId",
            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
        mutableLoadingState.update { true }
        return viewModelScope.launch {
            getUnitsMetadataUseCase(alarmId).collect { res ->
                when (res) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo("AlarmDetailsViewModel - Get Units Metadata retrieved with success",
                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
                        mutableLoadingState.update { false }
                        mutableUnitsMetadataState.update { res.data }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError("AlarmDetailsViewModel - Failed to Get Units Metadata with error: ${res.exception.message}",
                            LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE, res.exception)
                        handleViewError(res.exception)
                    }
                }
            }
        }
    }

}
