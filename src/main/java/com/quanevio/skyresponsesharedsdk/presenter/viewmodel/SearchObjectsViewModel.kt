/*
 * Runs the object search and the information request for a user, and exposes each result as an
 * observable state. Each public action logs its start, sets the inherited loading flag to true,
 * and launches a coroutine in viewModelScope that collects the use case's flow of Resource values.
 * A Success clears the loading flag and stores the data in that action's own StateFlow. An Error
 * is logged and passed to handleViewError. Both result states start as null, so null means no
 * result has arrived yet.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralObject
import com.quanevio.skyresponsesharedsdk.domain.usecase.SearchObjectUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SendInformationRequestUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.SendInformationRequest
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.core.Resource
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import com.quanevio.skyresponsesharedsdk.utils.asCommonFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The constructor is internal, so instances can only be created inside this module.
 */
class SearchObjectsViewModel internal constructor(
    private val searchObjectUseCase: SearchObjectUseCase,
    private val sendInformationRequestUseCase: SendInformationRequestUseCase
): BaseViewModel() {

    /**
     *  Objects state
     */
    private val mutableObjectsState = MutableStateFlow<ArrayList<SdkCentralObject>?>(null)
    /**
     * Callers get a read-only flow from asCommonFlow, so only this class writes the object list.
     */
    private val objects = mutableObjectsState.asCommonFlow()
    fun getObjects() = objects

    /**
     * InformationRequest state
     */
    private val mutableInformationRequestState = MutableStateFlow<SdkCentralInformationResponse?>(null)
    /**
     * Holds the latest information response from sendInformationRequest, separate from the search
     * results.
     */
    private val informationRequest = mutableInformationRequestState.asCommonFlow()
    fun getInformationRequest() = informationRequest

    /**
     * Returns the launched Job so the caller can cancel the search. Repeated calls do not cancel
     * earlier searches, so whichever Success arrives last sets the list.
     */
    fun searchObjects(query: String): Job {
        SkyresponseLogger.logInfo(
            message = "Searching objects with query - $query",
            source = LoggerUtils.source,
            type = LogType.NETWORK,
            executor = LoggerUtils.thread,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
        // The flag is set before launching, so observers see loading before any result can arrive.
        mutableLoadingState.update { true }

        return viewModelScope.launch {
            val flowValue = searchObjectUseCase.invoke(query)

            // The collector runs once per emission. A use case that emits several Resources
            // updates the state each time, and the last Success wins.
            flowValue.collect(
                FlowCollector { value ->
                    when (value) {
                        is Resource.Success -> {
                            SkyresponseLogger.logInfo(
                                message = "Search objects completed successfully",
                                source = LoggerUtils.source,
                                type = LogType.NETWORK,
                                executor = LoggerUtils.thread,
                                sensitivity = LogSensitivity.NONSENSITIVE
                            )
                            mutableLoadingState.update { false }
                            // Replaces the whole list with the new data rather than merging it
                            // with the previous results.
                            mutableObjectsState.update { value.data }
                        }
                        is Resource.Error -> {
                            SkyresponseLogger.logError(
                                message = "Search objects failed to complete with error:${value.exception.message}",
                                source = LoggerUtils.source,
                                type = LogType.NETWORK,
                                executor = LoggerUtils.thread,
                                sensitivity = LogSensitivity.NONSENSITIVE,
                                throwable = value.exception
                            )
                            // This branch does not change mutableObjectsState, so the last
                            // successful list stays visible after an error.
                            handleViewError(value.exception)
                        }
                    }
                }
            )
        }
    }

    /**
     * Works the same way as searchObjects, but writes its result to
     * mutableInformationRequestState.
     */
    fun sendInformationRequest(userId: String, request: SdkCentralInformationRequest): Job {
        SkyresponseLogger.logInfo(
            message = "Starting information request for user $userId with query - $request",
            source = LoggerUtils.source,
            type = LogType.NETWORK,
            executor = LoggerUtils.thread,
            sensitivity = LogSensitivity.NONSENSITIVE
        )
        mutableLoadingState.update { true }

        return viewModelScope.launch {
            // The userId and request are wrapped into one SendInformationRequest because the use
            // case takes a single param.
            val flowValue = sendInformationRequestUseCase.invoke(
                param = SendInformationRequest(
                    userId = userId,
                    request = request
                )
            )

            flowValue.collect(
                FlowCollector { value ->
                    when (value) {
                        is Resource.Success -> {
                            SkyresponseLogger.logInfo(
                                message = "Search objects completed successfully",
                                source = LoggerUtils.source,
                                type = LogType.NETWORK,
                                executor = LoggerUtils.thread,
                                sensitivity = LogSensitivity.NONSENSITIVE
                            )
                            mutableLoadingState.update { false }
                            // Overwrites any previous response, so only the latest Success is
                            // kept.
                            mutableInformationRequestState.update { value.data }
                        }
                        is Resource.Error -> {
                            SkyresponseLogger.logError(
                                message = "Search objects failed to complete with error:${value.exception.message}",
                                source = LoggerUtils.source,
                                type = LogType.NETWORK,
                                executor = LoggerUtils.thread,
                                sensitivity = LogSensitivity.NONSENSITIVE,
                                throwable = value.exception
                            )
                            handleViewError(value.exception)
                        }
                    }
                }
            )
        }
    }
}
