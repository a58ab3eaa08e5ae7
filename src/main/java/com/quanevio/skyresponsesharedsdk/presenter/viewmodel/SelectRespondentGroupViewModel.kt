/*
 * Holds the list of respondent groups for a selection screen and runs the network use cases that
 * change or load related data. The list comes from settings storage if present, or from a fetch
 * started in init, and is published through a flow. Each public action follows the same pattern:
 * set the shared loading flag, launch a coroutine that collects a flow of Resource results, log
 * the outcome, then clear the flag on success or pass the exception to handleViewError. Only the
 * group fetch writes to the groups flow; the other actions report only loading and errors.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResourcesUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResponseCenterMenusUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.CommonFlow
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import com.quanevio.skyresponsesharedsdk.utils.asCommonFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Takes the settings repository and four use cases; the loading flag, viewModelScope and
 * handleViewError it relies on come from BaseViewModel.
 */
class SelectRespondentGroupViewModel(
    private val settingsRepository: SettingsRepository,
    private val setRespondentGroupsUseCase: SetRespondentGroupsUseCase,
    private val getRespondentGroupsUseCase: GetRespondentGroupsUseCase,
    private val getResponseCenterMenusUseCase: GetResponseCenterMenusUseCase,
    private val getResourcesUseCase: GetResourcesUseCase
) :
    BaseViewModel() {

    /**
     * Null means no group list is known yet; it stays null until settings or a non-empty fetch
     * supply one.
     */
    private val mutableRespondentGroupsState =
        MutableStateFlow<ArrayList<SdkCentralRespondentGroup>?>(null)
    /**
     * Read-only view of the group state for callers, wrapped as a CommonFlow so it can be observed
     * from outside Kotlin coroutines.
     */
    val respondentGroups: CommonFlow<ArrayList<SdkCentralRespondentGroup>?> =
        mutableRespondentGroupsState.asCommonFlow()

    init {
        // Use the stored groups when available, otherwise fetch them
        if (settingsRepository.centralRespondentGroups != null) {
            // The property is read a second time here with a safe call, so the state takes the
            // stored object's sdkCentralRespondentGroupList as it is at this moment.
            mutableRespondentGroupsState.update {
                settingsRepository.centralRespondentGroups?.sdkCentralRespondentGroupList
            }
        } else {
            // With nothing stored, a fetch starts at construction, so observers may see null first
            // and the list later.
            getRespondentGroups()
        }
    }


    /**
     * Declares Exception for callers on platforms that must know a call can throw; the body itself
     * only launches a coroutine.
     */
    @Throws(Exception::class)
    fun setRespondentGroups(respondentGroupIds: ArrayList<String>): Job {
        SkyresponseLogger.logInfo(
            "Setting respondent groups - $respondentGroupIds",
            LoggerUtils.source,
            LogType.NETWORK,
            LoggerUtils.thread,
            LogSensitivity.NONSENSITIVE
        )
        // The flag is raised before the launch so observers see loading at once, even before the
        // first result arrives.
        mutableLoadingState.update { true }
        // The Job is returned so the caller can wait for or cancel the operation; the scope also
        // cancels it with the view model.
        return viewModelScope.launch {
            // Every Resource the use case emits is handled in turn, so a flow that emits more than
            // once repeats the logging and flag updates.
            setRespondentGroupsUseCase.invoke(respondentGroupIds).collect {
                when (it) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            "Respondent groups set successfully",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE
                        )
                        // Success only clears the flag; respondentGroups is not refreshed here, so
                        // it keeps the list it already held.
                        mutableLoadingState.update { false }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            "Set Respondent Group failed to complete with error:${it.exception.message}",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE,
                            it.exception
                        )
                        // The loading flag is not cleared in this branch; whatever happens to it
                        // is left to handleViewError.
                        handleViewError(it.exception)
                    }
                }
            }
        }
    }


    /**
     * Loads the groups from the use case and publishes them; also called from init when storage
     * has none.
     */
    fun getRespondentGroups(): Job {
        mutableLoadingState.update { true }
        return viewModelScope.launch {
            getRespondentGroupsUseCase.invoke().collect {
                when (it) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            "Get Respondent Groups completed with success",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE
                        )
                        // An empty result counts as a failure. For example, a response with zero
                        // groups leaves the state unchanged, while one with two groups replaces
                        // it.
                        if (it.data.isNotEmpty()) {
                            mutableLoadingState.update { false }
                            // The whole list the use case returned replaces the previous value; it
                            // is not merged with earlier data.
                            mutableRespondentGroupsState.update { _ -> it.data }
                        } else {
                            // Converts an empty but successful response into a ParseResponseError
                            // so it follows the normal error path.
                            val sdkException = SdkException(
                                SdkExceptionReason.ParseResponseError,
                                "Respondent Groups can't be empty"
                            )
                            SkyresponseLogger.logError(
                                "Get Respondent Group returned no groups",
                                LoggerUtils.source,
                                LogType.NETWORK,
                                LoggerUtils.thread,
                                LogSensitivity.NONSENSITIVE,
                                sdkException
                            )
                            // Goes through the same handler as a transport error, so the view
                            // cannot tell an empty list from a failed call except by the
                            // exception.
                            handleViewError(sdkException)
                        }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            "Get Respondent Group failed to complete with error:${it.exception.message}",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE,
                            it.exception
                        )
                        handleViewError(it.exception)
                    }
                }
            }
        }
    }

    /**
     * Runs the response center menus use case for its effect; the menus it loads are not kept by
     * this view model.
     */
    fun getResponseCenterMenus(): Job {
        mutableLoadingState.update { true }
        return viewModelScope.launch {
            getResponseCenterMenusUseCase.invoke().collect {
                when (it) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            "Get Response Center menus completed with success",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE
                        )
                        // Nothing from the result is read; a success simply ends the loading
                        // state.
                        mutableLoadingState.update { false }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            "Get Response Center menus failed to complete with error:${it.exception.message}",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE,
                            it.exception
                        )
                        handleViewError(it.exception)
                    }
                }
            }
        }
    }

    /**
     * Runs the resources use case using the same pattern as the menus call, with only its log text
     * different.
     */
    fun getResources(): Job {
        mutableLoadingState.update { true }
        return viewModelScope.launch {
            getResourcesUseCase.invoke().collect {
                when (it) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            "Get Resources completed with success",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE
                        )
                        // The returned data is ignored here, so this call is useful only for what
                        // the use case does with it.
                        mutableLoadingState.update { false }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            "Get Resources failed to complete with error:${it.exception.message}",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE,
                            it.exception
                        )
                        handleViewError(it.exception)
                    }
                }
            }
        }
    }
}
