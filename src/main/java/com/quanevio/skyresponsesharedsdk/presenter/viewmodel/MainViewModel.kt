/*
 * Runs three use cases: loading response center menus, loading resources, and checking whether
 * respondent groups are selected. Each method launches a coroutine in the inherited viewModelScope
 * and collects the use case's flow of Resource values. Every Success and Error is logged, and
 * errors are passed to the inherited handleViewError. Of the three, only the group check writes a
 * state declared in this class, which backs canShowRespondentGroups; the menu and resource calls
 * only write a log entry on success. The group check starts itself at construction, so callers
 * never need to trigger it.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.domain.usecase.CheckSelectedRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResourcesUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetResponseCenterMenusUseCase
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

class MainViewModel(
    private val getResponseCenterMenusUseCase: GetResponseCenterMenusUseCase,
    private val checkSelectedRespondentGroupsUseCase: CheckSelectedRespondentGroupsUseCase,
    private val getResourcesUseCase: GetResourcesUseCase
) : BaseViewModel() {

    /**
     * This starts as true, so observers treat groups as showable until the check started in init
     * emits a Success. An Error emission leaves the value unchanged.
     */
    private val mutableCanShowRespondentGroupsState = MutableStateFlow(true)
    /**
     * This is the read-only view for observers. Because the backing MutableStateFlow is private,
     * only this class can change the flag.
     */
    val canShowRespondentGroups: CommonFlow<Boolean> = mutableCanShowRespondentGroupsState.asCommonFlow()

    /**
     * Because this runs at construction and the function is private, every instance starts the
     * check exactly once, and no caller can repeat it.
     */
    init {
        checkSelectedRespondentGroups()
    }

    /**
     * Returns the launched Job so a caller can cancel or join the collection. Each call starts a
     * new, independent collection, and a flow that emits several results is logged once per
     * result.
     */
    fun getResponseCenterMenus(): Job = viewModelScope.launch {
        getResponseCenterMenusUseCase().collect { result ->
            when (result) {
                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        message = "Get Response center menus completed with success",
                        source = LoggerUtils.source,
                        type = LogType.NETWORK,
                        executor = LoggerUtils.thread,
                        sensitivity = LogSensitivity.NONSENSITIVE
                    )
                }

                is Resource.Error -> {
                    SkyresponseLogger.logError(
                        message = "Get Response center menus failed to complete with error:" + result.exception.message,
                        source = LoggerUtils.source,
                        type = LogType.NETWORK,
                        executor = LoggerUtils.thread,
                        sensitivity = LogSensitivity.NONSENSITIVE,
                        throwable = result.exception
                    )
                    // Logging comes first and then the exception goes to the inherited handler. As
                    // long as that handler returns normally, collection continues with any later
                    // emissions.
                    handleViewError(result.exception)
                }
            }
        }
    }

    /**
     * The use case's Success data is a Boolean, read through the not-null assertion below. Each
     * emission overwrites the flag, so the latest result decides whether groups are showable.
     */
    private fun checkSelectedRespondentGroups(): Job = viewModelScope.launch {
        checkSelectedRespondentGroupsUseCase().collect { result ->
            when (result) {
                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        message = "Check selected respondent groups completed with success",
                        source = LoggerUtils.source,
                        type = LogType.NETWORK,
                        executor = LoggerUtils.thread,
                        sensitivity = LogSensitivity.NONSENSITIVE
                    )
                    // Groups can only be shown while none are selected
                    mutableCanShowRespondentGroupsState.update { !result.data!! }
                }

                is Resource.Error -> {
                    SkyresponseLogger.logError(
                        message = "Check selected respondent groups failed to complete with error:" + result.exception.message,
                        source = LoggerUtils.source,
                        type = LogType.NETWORK,
                        executor = LoggerUtils.thread,
                        sensitivity = LogSensitivity.NONSENSITIVE,
                        throwable = result.exception
                    )
                    handleViewError(result.exception)
                }
            }
        }
    }

    /**
     * This has the same shape as getResponseCenterMenus: a new Job on every call, a log entry on
     * success without storing the data, and errors logged and handed to handleViewError.
     */
    fun getResources(): Job = viewModelScope.launch {
        getResourcesUseCase().collect { result ->
            when (result) {
                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        message = "Get Resources completed with success",
                        source = LoggerUtils.source,
                        type = LogType.NETWORK,
                        executor = LoggerUtils.thread,
                        sensitivity = LogSensitivity.NONSENSITIVE
                    )
                }

                is Resource.Error -> {
                    SkyresponseLogger.logError(
                        message = "Get Resources failed to complete with error:" + result.exception.message,
                        source = LoggerUtils.source,
                        type = LogType.NETWORK,
                        executor = LoggerUtils.thread,
                        sensitivity = LogSensitivity.NONSENSITIVE,
                        throwable = result.exception
                    )
                    handleViewError(result.exception)
                }
            }
        }
    }

}
