/*
 * Loads respondent groups and respondents through use cases and publishes them as three state
 * flows that observers read through CommonFlow wrappers. Each public method launches a coroutine
 * in viewModelScope, collects its use-case flow, logs the outcome, and writes into its state on
 * Resource.Success. A Resource.Error goes to handleViewError, and so does an empty success for the
 * group list or for one group's respondents. The full load replaces both the group list and the
 * respondents map, while getRespondents merges one group into the map, so a later full load drops
 * entries that were merged earlier.
 */
package com.quanevio.skyresponsesharedsdk.presenter.viewmodel

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentFromRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentGroupsUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentUseCase
import com.quanevio.skyresponsesharedsdk.domain.usecase.GetRespondentsUseCase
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

class OtherRespondentsViewModel(private val getRespondentUseCase: GetRespondentUseCase,
                                private val getRespondentsUseCase: GetRespondentsUseCase,
                                private val getRespondentGroupsUseCase: GetRespondentGroupsUseCase,
                                private val getRespondentsFromRespondentGroupsUseCase: GetRespondentFromRespondentGroupsUseCase
) : BaseViewModel() {

    /**
     * Null until a group list is stored. Only a non-empty list from getRespondentGroups is
     * written, but a full load writes whatever group list it receives.
     */
    private val mutableRespondentGroupsState = MutableStateFlow<List<SdkCentralRespondentGroup>?>(null)
    val respondentGroups: CommonFlow<List<SdkCentralRespondentGroup>?> = mutableRespondentGroupsState.asCommonFlow()

    /**
     * Maps a respondent group id to that group's respondents. Null until a full load from all
     * groups or a load of one group has run.
     */
    private val mutableRespondentsState = MutableStateFlow<HashMap<Long, List<SdkCentralRespondent>>?>(null)
    val respondents: CommonFlow<HashMap<Long, List<SdkCentralRespondent>>?> = mutableRespondentsState.asCommonFlow()

    /**
     * Each successful getRespondent replaces this value, and a failed call leaves the previous
     * respondent in place.
     */
    private val mutableRespondentState = MutableStateFlow<SdkCentralRespondent?>(null)
    val respondent: CommonFlow<SdkCentralRespondent?> = mutableRespondentState.asCommonFlow()


    /**
     * The returned Job lets a caller cancel or join the load. Every emission from the use case is
     * handled, so a flow that emits more than once updates the state more than once.
     */
    fun getRespondentGroups() = viewModelScope.launch {
        getRespondentGroupsUseCase().collect {
            if (it is Resource.Success){

                SkyresponseLogger.logInfo("Get Respondent Groups completed with success", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)

                // An empty list counts as an error, so observers keep the previous group list (or
                // null) and see only handleViewError.
                if (it.data.isNotEmpty()){
                    mutableRespondentGroupsState.update { _ ->
                        it.data
                    }
                }else{
                    val exception = SdkException(
                        SdkExceptionReason.ParseResponseError,
                        "Respondent Groups can't be empty")

                    SkyresponseLogger.logError("Get Respondent Group returned no groups",LoggerUtils.source,LogType.NETWORK , LoggerUtils.thread, LogSensitivity.NONSENSITIVE, exception)

                    handleViewError(exception)
                }

            }else if (it is Resource.Error){
                SkyresponseLogger.logError("Get Respondent Group failed to complete with error:${it.exception.message}",LoggerUtils.source,LogType.NETWORK , LoggerUtils.thread, LogSensitivity.NONSENSITIVE, it.exception)

                handleViewError(it.exception)
            }
        }
    }

    /**
     * The id is sent to the use case as a String together with the filter in a Pair, but it is
     * stored as a Long key in the respondents map.
     */
    fun getRespondents(respondentGroupId: String,filterKeyword: String = "filterOnActive") = viewModelScope.launch {
        getRespondentsUseCase(Pair(respondentGroupId,filterKeyword)).collect {
            if (it is Resource.Success) {

                SkyresponseLogger.logInfo("Get Respondents from respondent group id - $respondentGroupId completed with success", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)

                // Example: with the state holding {1: A}, getRespondents("2") returning B
                // publishes {1: A, 2: B}, and a later getRespondents("1") returning C publishes
                // {1: C, 2: B}. An empty result leaves the map unchanged and reports an error
                // instead.
                if (it.data.isNotEmpty()){
                    // Publishes a copy of the map held by the state, or a new one, with this group
                    // stored under its id as a Long. A non-numeric id makes toLong throw
                    // NumberFormatException.
                    mutableRespondentsState.update { map -> HashMap(map ?: emptyMap()).apply { put(respondentGroupId.toLong(), it.data) } }
                }else{
                    val exception = SdkException(
                        SdkExceptionReason.ParseResponseError,
                        "Respondents can't be empty")
                    SkyresponseLogger.logError(
                        "Get Respondents returned no users",
                        LoggerUtils.source,
                        LogType.NETWORK,
                        LoggerUtils.thread,
                        LogSensitivity.NONSENSITIVE,
                        exception
                    )

                    handleViewError(exception)
                }

            } else if (it is Resource.Error){

                SkyresponseLogger.logError("Get Respondents failed to complete with error:${it.exception.message}",LoggerUtils.source,LogType.NETWORK , LoggerUtils.thread, LogSensitivity.NONSENSITIVE, it.exception)

                handleViewError(it.exception)

            }
        }
    }

    /**
     * The loading flag is set before the coroutine starts, so observers see it as soon as this
     * returns rather than after the first emission.
     */
    fun getRespondentsFromRespondentGroups(filterKeyword: String = "filterOnActive"): Job {
        mutableLoadingState.update { true }
        return viewModelScope.launch {
            getRespondentsFromRespondentGroupsUseCase(filterKeyword).collect {
                if (it is Resource.Success) {

                    SkyresponseLogger.logInfo("Get Respondents from all respondent groups completed with success", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)

                    // Loading is cleared before the data is published, so an observer that reacts
                    // to both sees loading end before the new groups and map arrive.
                    mutableLoadingState.update { false }
                    // Unlike getRespondentGroups, this path has no empty check, so an empty group
                    // list from the full load is stored as it is.
                    mutableRespondentGroupsState.update { _ -> it.data.respondentGroups }
                    // The whole map is replaced, not merged, so groups that were added one at a
                    // time by getRespondents and are not in this result are gone afterwards.
                    mutableRespondentsState.update { _ -> it.data.respondents }
                }else if (it is Resource.Error){

                    SkyresponseLogger.logError("Get Respondents From Respondent Groups failed to complete with error:${it.exception.message}",LoggerUtils.source,LogType.NETWORK , LoggerUtils.thread, LogSensitivity.NONSENSITIVE, it.exception)

                    handleViewError(it.exception)
                }
            }
        }
    }

    /**
     * The data from the use case is stored without any emptiness check, so the success value is
     * what observers of respondent see.
     */
    fun getRespondent(respondentId: String) = viewModelScope.launch {
        getRespondentUseCase(respondentId).collect {
            if (it is Resource.Success) {

                SkyresponseLogger.logInfo("Get Respondent with id - $respondentId completed with success", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)

                mutableRespondentState.update { _ ->
                    it.data
                }
            }else if (it is Resource.Error){

                SkyresponseLogger.logError("Get Respondent failed to complete with error:${it.exception.message}",LoggerUtils.source,LogType.NETWORK , LoggerUtils.thread, LogSensitivity.NONSENSITIVE, it.exception)

                handleViewError(it.exception)
            }
        }
    }
}
