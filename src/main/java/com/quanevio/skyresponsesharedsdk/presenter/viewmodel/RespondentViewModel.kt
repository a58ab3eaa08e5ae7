/*
 * Loads one respondent by id through GetRespondentUseCase and exposes it as a nullable flow.
 * getRespondent raises the inherited loading flag and launches a collection in viewModelScope. On
 * Success it clears loading and stores the result's data; on Error it logs and delegates to
 * handleViewError. The respondent stays null until the first Success arrives.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentUseCase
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

class RespondentViewModel(
    private val getRespondentUseCase: GetRespondentUseCase
) : BaseViewModel() {

    /**
     * Null means either that no Success has arrived yet or that a Success carried null data. Each
     * Success replaces the previous respondent.
     */
    private val mutableRespondentState = MutableStateFlow<SdkCentralRespondent?>(null)
    val respondent: CommonFlow<SdkCentralRespondent?> = mutableRespondentState.asCommonFlow()

    /**
     * run makes the Job from launch the return value, and the loading flag is set before the
     * coroutine starts, so loading is already true when the call returns. Calling again with
     * another id starts a second collection; neither cancels the other, so the last emission wins.
     */
    fun getRespondent(respondentId: String): Job = run {
        mutableLoadingState.update { true }
        viewModelScope.launch {
            getRespondentUseCase(respondentId).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            message = "Get Respondent for id $respondentId completed with success",
                            source = LoggerUtils.source,
                            type = LogType.NETWORK,
                            executor = LoggerUtils.thread,
                            sensitivity = LogSensitivity.NONSENSITIVE
                        )
                        // Only the success path clears loading in this method; the error branch
                        // below does not touch it.
                        mutableLoadingState.update { false }
                        mutableRespondentState.update { result.data }
                    }

                    is Resource.Error -> {
                        SkyresponseLogger.logError(
                            message = "Get Respondent failed to complete with error:" + result.exception.message,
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

}
