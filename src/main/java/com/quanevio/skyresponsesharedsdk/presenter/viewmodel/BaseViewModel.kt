/*
 * Runs the shared view-model plumbing for alarms and outgoing messages. getAlarms raises the
 * loading flag, then collects the alarms use case, logs each result and sends failures to
 * handleViewError. sendMessage collects its own use case and only logs the outcome. Both use cases
 * are injected through Koin. Three state flows (error, error message, loading) are shared by this
 * class and its subclasses and are reset together by clearViewState.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.domain.usecase.GetAlarmsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.SendMessageUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.model.GetAlarmsRequest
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
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class BaseViewModel : ViewModel(), KoinComponent {

    /**
     * Koin's inject() is lazy, so each use case is looked up on its first use rather than when the
     * view model is built.
     */
    private val sendMessageUseCase: SendMessageUseCase by inject()
    private val getAlarmsUseCase: GetAlarmsUseCase by inject()

    /**
     * Null means no error. handleViewError sets this flow together with the message flow, and
     * clearViewState resets both.
     */
    private val mutableErrorState: MutableStateFlow<Throwable?> = MutableStateFlow(null)
    val error: CommonFlow<Throwable?> = mutableErrorState.asCommonFlow()

    private val mutableErrorMessageState: MutableStateFlow<String?> = MutableStateFlow(null)
    val errorMessage: CommonFlow<String?> = mutableErrorMessageState.asCommonFlow()

    /**
     * Within this class, getAlarms, handleViewError and clearViewState write this flag.
     */
    internal val mutableLoadingState = MutableStateFlow(false)
    val isLoading: CommonFlow<Boolean> = mutableLoadingState.asCommonFlow()

    fun clearViewState() {
        mutableErrorState.update { null }
        mutableErrorMessageState.update { null }
        mutableLoadingState.update { false }
    }

    /**
     * Stops loading, then publishes the throwable and its message. The message flow receives null
     * when the throwable has no message, so observers should not rely on the message alone.
     */
    internal fun handleViewError(throwable: Throwable) {
        mutableLoadingState.update { false }
        mutableErrorState.update { throwable }
        mutableErrorMessageState.update { throwable.message }
    }

    /**
     * The outcome is only logged; loading and error state are not touched. The returned Job lets
     * the caller cancel or join the send.
     */
    fun sendMessage(message: String): Job = viewModelScope.launch {
        sendMessageUseCase.invoke(message).collect {
            when (it) {
                is Resource.Success -> {
                    SkyresponseLogger.logInfo(
                        "Log message sent with success",
                        LoggerUtils.source,
                        LogType.NETWORK,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE
                    )
                }
                is Resource.Error -> {
                    val errorMsg = "Failed to send log message with error:${it.exception.message}"
                    SkyresponseLogger.logError(
                        errorMsg,
                        LoggerUtils.source,
                        LogType.NETWORK,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE,
                        it.exception
                    )
                }
            }
        }
    }

    /**
     * run makes the launched Job the return value. The debug log and the loading flag run
     * synchronously, before the coroutine starts.
     */
    fun getAlarms(onlyActive: Boolean, isScheduledViewMode: Boolean): Job = run {
        SkyresponseLogger.logDebug(
            "Starting get alarms",
            LoggerUtils.source,
            LogType.NETWORK,
            LoggerUtils.thread,
            LogSensitivity.NONSENSITIVE
        )
        // This is set before launch, so observers see loading even before the use case emits
        // anything.
        mutableLoadingState.update { true }
        viewModelScope.launch {
            getAlarmsUseCase.invoke(GetAlarmsRequest(onlyActive, isScheduledViewMode)).collect {
                when (it) {
                    is Resource.Success -> {
                        SkyresponseLogger.logInfo(
                            "Get Alarms completed with success",
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE
                        )
                    }
                    is Resource.Error -> {
                        val errorMsg =
                            "Get Alarms failed to complete with error:${it.exception.message}"
                        SkyresponseLogger.logError(
                            errorMsg,
                            LoggerUtils.source,
                            LogType.NETWORK,
                            LoggerUtils.thread,
                            LogSensitivity.NONSENSITIVE,
                            it.exception
                        )
                        // Only the error branch changes view state. On success, the result is
                        // logged and not stored here.
                        handleViewError(it.exception)
                    }
                }
                // This runs after every emitted item, success or error, so loading clears on the
                // first emission. On error, handleViewError has already cleared it.
                mutableLoadingState.update { false }
            }
        }
    }
}
