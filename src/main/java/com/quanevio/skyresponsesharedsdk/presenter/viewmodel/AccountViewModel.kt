/*
 * Keeps the account screen's state in one MutableStateFlow of AccountViewState and exposes it
 * read-only as a CommonFlow. Each public action sets isLoading, launches a coroutine in
 * viewModelScope, and collects a use case's flow of Resource results. A Success clears isLoading,
 * and setUserStatus also stores the new status. An Error goes through handleAccountError, which
 * records the throwable and its message and clears isLoading. Construction reads the stored status
 * from the repository before any caller can observe the state.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.SdkUserStatus
import com.quanevio.skyresponsesharedsdk.data.repository.AccountRepository
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResourcesUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResponseCenterMenusUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SetUserStatusUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.CommonFlow
import com.quanevio.skyresponsesharedsdk.utils.asCommonFlow
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Each action maps to one injected use case, and the repository is read only once, in init, for
 * the current status.
 */
class AccountViewModel(
    private val repository: AccountRepository,
    private val setStateUseCase: SetUserStatusUseCase,
    private val setRespondentGroupsUseCase: SetRespondentGroupsUseCase,
    private val getRespondentGroupsUseCase: GetRespondentGroupsUseCase,
    private val getResponseCenterMenusUseCase: GetResponseCenterMenusUseCase,
    private val getResourcesUseCase: GetResourcesUseCase
) : ViewModel() {
    /**
     * isLoading starts true and getUserStatus does not reset it, so state reads as loading until
     * some action's flow emits a result.
     */
    private val mutableAccountState = MutableStateFlow(AccountViewState(isLoading = true))
    /**
     * Wraps the same mutable flow, so collectors of the exposed flow see every update made below.
     */
    private val viewModelState = mutableAccountState.asCommonFlow()

    init {
        // Runs synchronously during construction, so the first state a collector receives already
        // holds the repository's status.
        getUserStatus()
    }

    /**
     * Returns the same flow instance on every call, so repeated collectors share one state source.
     */
    fun getViewModelState(): CommonFlow<AccountViewState> = viewModelState

    /**
     * Returns the launched Job so the caller can join or cancel it; cancelling stops collection
     * and may leave isLoading true.
     */
    fun setUserStatus(userStatus: SdkUserStatus): Job {
        SkyresponseLogger.logInfo(
            "Setting user status - ${userStatus.status}",
            LoggerUtils.source,
            LogType.NETWORK,
            LoggerUtils.thread,
            LogSensitivity.NONSENSITIVE
        )
        // Set before launch so observers see loading at once, even before the coroutine starts;
        // update applies atomically, so changes from other running jobs are not lost.
        mutableAccountState.update { it.copy(isLoading = true) }
        return viewModelScope.launch {
            // Each emission is handled in order; if the flow completes without emitting, nothing
            // here clears isLoading.
            setStateUseCase(userStatus).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            "User status ${userStatus.status} set successfully",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE
                        )
                        // userStatus changes only on success: with status A stored and a request
                        // for B failing, state keeps A and gains the error.
                        mutableAccountState.update { it.copy(userStatus = userStatus, isLoading = false) }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            "Failed to set user status - ${userStatus.status} with error: ${result.exception.message}",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE,
                            result.exception
                        )
                        // Clears isLoading and records the failure, leaving userStatus as it was.
                        handleAccountError(result.exception)
                    }
                }
            }
        }
    }

    /**
     * The ids go to the use case unchanged, and the full list appears in the log message.
     */
    fun setRespondentGroups(respondentGroupIds: ArrayList<String>): Job {
        SkyresponseLogger.logInfo(
            "Setting respondent groups - $respondentGroupIds",
            LoggerUtils.source,
            LogType.NETWORK,
            LoggerUtils.thread,
            LogSensitivity.NONSENSITIVE
        )
        mutableAccountState.update { it.copy(isLoading = true) }
        return viewModelScope.launch {
            setRespondentGroupsUseCase(respondentGroupIds).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            "Respondent groups set successfully",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE
                        )
                        // Only the loading flag changes; the groups that were sent are not kept in
                        // state.
                        mutableAccountState.update { it.copy(isLoading = false) }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            message = "Set Respondent Group failed to complete with error:${result.exception.message}",
                            source = LoggerUtils.source,
                            type = LogType.NETWORK,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE,
                            throwable = result.exception
                        )
                        handleAccountError(result.exception)
                    }
                }
            }
        }
    }

    fun getRespondentGroups(): Job {
        // isLoading is a single shared flag, so if two actions overlap, the first to finish sets
        // it false while the other is still running.
        mutableAccountState.update { it.copy(isLoading = true) }
        return viewModelScope.launch {
            // No arguments; what is fetched and where it goes is decided by the use case.
            getRespondentGroupsUseCase().collect { result ->
                when (result) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            message = "Get Respondent Groups completed with success",
                            source = LoggerUtils.source,
                            type = LogType.GENERAL,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE
                        )
                        // The fetched groups are not copied into state here; only loading ends.
                        mutableAccountState.update { it.copy(isLoading = false) }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            message = "Get Respondent Group failed to complete with error:${result.exception.message}",
                            source = LoggerUtils.source,
                            type = LogType.GENERAL,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE,
                            throwable = result.exception
                        )
                        handleAccountError(result.exception)
                    }
                }
            }
        }
    }

    fun getResponseCenterMenus(): Job {
        // Same loading, collect, and error pattern as getRespondentGroups, with the menus use case
        // as the source.
        mutableAccountState.update { it.copy(isLoading = true) }
        return viewModelScope.launch {
            getResponseCenterMenusUseCase().collect { result ->
                when (result) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            message = "Get Response Center menus completed with success",
                            source = LoggerUtils.source,
                            type = LogType.GENERAL,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE
                        )
                        // The result payload is not read here; success only ends loading.
                        mutableAccountState.update { it.copy(isLoading = false) }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            message = "Get Response Center menus failed to complete with error:${result.exception.message}",
                            source = LoggerUtils.source,
                            type = LogType.GENERAL,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE,
                            throwable = result.exception
                        )
                        handleAccountError(result.exception)
                    }
                }
            }
        }
    }

    fun getResources(): Job {
        // Same pattern again, driven by the resources use case and logged as a general event.
        mutableAccountState.update { it.copy(isLoading = true) }
        return viewModelScope.launch {
            getResourcesUseCase().collect { result ->
                when (result) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            message = "Get Resources completed with success",
                            source = LoggerUtils.source,
                            type = LogType.GENERAL,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE
                        )
                        // As with the other fetches, state records only that loading finished.
                        mutableAccountState.update { it.copy(isLoading = false) }
                    }
                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            message = "Get Resources failed to complete with error:${result.exception.message}",
                            source = LoggerUtils.source,
                            type = LogType.GENERAL,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE,
                            throwable = result.exception
                        )
                        handleAccountError(result.exception)
                    }
                }
            }
        }
    }

    /**
     * Only userStatus is touched; isLoading, error and errorMessage keep their current values.
     */
    private fun getUserStatus() {
        mutableAccountState.update { it.copy(userStatus = repository.getStatus()) }
    }

    private fun handleAccountError(throwable: Throwable) {
        // No method here resets error or errorMessage, so a later success leaves the last failure
        // in state alongside isLoading false.
        mutableAccountState.update { it.copy(error = throwable, errorMessage = throwable.message, isLoading = false) }
    }
}
