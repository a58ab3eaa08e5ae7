package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralObject
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroupList
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResourcesResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkUserStatus
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkException
import com.quanevio.skyresponsesharedsdk.data.model.exception.SdkExceptionReason
import com.quanevio.skyresponsesharedsdk.data.network.AccountApi
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger
import com.quanevio.skyresponsesharedsdk.utils.LoggerUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Repository for account calls. Every network method first requires a non-empty auth token from
 * settings, then wraps any failure of the call as a NetworkError SdkException.
 */
class AccountRepositoryImpl : AccountRepository, KoinComponent {

    /**
     * Both dependencies come from Koin through inject(), so they are resolved on first use rather
     * than at construction.
     */
    private val accountApi: AccountApi by inject()

    private val settings: SettingsRepository by inject()

    /**
     *  Summary: This function has the responsibility of setting the user's status with
     *  an API call
     *
     *  Description: This function sets the user's status with an API call based
     *  on the given parameters. it gets authToken from settings
     *
     *  @param status -> SdkUserStatus
     *
     */
    override suspend fun setStatus(status: SdkUserStatus) {

        val authToken = settings.authToken
        // This check sits outside the try block, so a missing token surfaces as
        // EmptyAuthentication instead of being rewrapped as NetworkError.
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        val response = try {
            // Only statusIndex 1 sends the busy request. Any other index, including the 0 that
            // getStatus falls back to, sends the available request.
            if (status.statusIndex == 1) accountApi.setStatusBusy(authToken) else accountApi.setStatusAvailable(authToken)
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }

        // The status is saved locally only after the call succeeds and returns no errors, so the
        // stored status stays unchanged on any failure.
        if (!response.errors.isNullOrEmpty()) throw SdkException(SdkExceptionReason.ParseResponseError,"Request failed with error - ${response.errors}")

        saveStatus(status)
    }

    /**
     *  Summary: This function has the responsibility of getting the user details with
     *  an API call
     *
     *  Description: This function gets the user details with an API call. it gets authToken from settings
     *  and saves it in settings
     */
    override suspend fun getMe(): SdkCentralRespondent {

        val authToken = settings.authToken
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        // Any exception in this block reaches the catch below and is rethrown with the
        // NetworkError reason. That includes the ParseResponseError thrown when the respondent
        // reads back as null.
        return try {
            settings.respondent = accountApi.getMe(authToken)
            SkyresponseLogger.logInfo("Respondent saved with success in Settings", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
            settings.respondent ?: throw SdkException(SdkExceptionReason.ParseResponseError, "Failed to save respondent in storage")
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }
    }

    /**
     *  Summary: This function has the responsibility of getting the respondent details with
     *  an API call
     *
     *  Description: This function gets the respondent details with an API call. it gets authToken from settings
     *
     *  @param respondentId -> String
     *
     */
    override suspend fun getRespondent(respondentId: String): SdkCentralRespondentResponse {
        val authToken = settings.authToken
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        return try {
            val result = accountApi.getRespondent(authToken, respondentId)
            SkyresponseLogger.logInfo("Respondent with Id: $respondentId fetched with success", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
            result
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }
    }

    /**
     *  Summary: This function has the responsibility of getting the respondents with an API call
     *
     *  Description: This function gets the respondents with an API call. it gets authToken from settings
     *
     *  @param respondentGroupId -> String
     *  @param filterKeyword -> String
     *
     */
    override suspend fun getRespondents(respondentGroupId: String, filterKeyword: String): ArrayList<SdkCentralRespondent> {
        val authToken = settings.authToken
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        return try {
            val result = accountApi.getRespondents(authToken, respondentGroupId, filterKeyword = filterKeyword)
            SkyresponseLogger.logInfo("Respondent Group users with Id: $respondentGroupId fetched with success", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
            result
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }
    }

    /**
     *  Summary: This function has the responsibility of fetching respondent groups with an API call
     *
     *  Description: This function fetches and returns respondent groups with an API call. it gets authToken from settings
     *
     */
    override suspend fun getRespondentGroups(): SdkCentralRespondentGroupList {
        val authToken = settings.authToken
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        return try {
            val respondentGroups = accountApi.getRespondentGroups(authToken)
            // This sorts the fetched list in place by description before caching, so both the
            // stored and the returned groups come back in that order.
            respondentGroups.sortBy { it.description }

            settings.centralRespondentGroups = SdkCentralRespondentGroupList(respondentGroups)
            SkyresponseLogger.logInfo("Respondent Group saved with success in Settings", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
            // As in getMe, a null read-back throws here, and the catch below rewraps it as
            // NetworkError.
            return settings.centralRespondentGroups ?: throw SdkException(SdkExceptionReason.ParseResponseError, "Failed to save respondent groups in storage")
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }
    }

    /**
     *  Summary: This function has the responsibility of setting respondent groups with an API call
     *
     *  Description: This function sets the respondents with an API call. it gets authToken from settings
     */
    override suspend fun setRespondentGroups(body: ArrayList<String>) {
        val authToken = settings.authToken
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        return try {
            accountApi.setRespondentGroups(authToken, body)

            // The cache is updated only when a group list is already stored. Otherwise only the
            // API call is made.
            val groupList = settings.centralRespondentGroups?.sdkCentralRespondentGroupList
            if (groupList != null) {
                groupList.forEach {
                    // Ids are compared as strings against the body. Groups in the body become
                    // selected. Groups not in the body are deselected unless forced, and forced
                    // groups keep their current flag. Example: with body ["3"], group 3 becomes
                    // selected, unforced group 7 becomes unselected, and forced group 5 keeps
                    // whatever it had.
                    if (body.contains(it.respondentGroupId.toString())) it.isSelected = true else if (!it.isForced) it.isSelected = false
                }
                settings.centralRespondentGroups = SdkCentralRespondentGroupList(groupList)
            }

            SkyresponseLogger.logInfo("Respondent Group updated with success in Settings", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }
    }

    /**
     *  Summary: This function has the responsibility of fetching menu items of response center with
     *  an API call
     *
     *  Description: This function gets menu items with an API call. it gets authToken from settings
     *  and saves it in settings
     */
    override suspend fun getResponseCenterMenus() {
        val authToken = settings.authToken
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        try {
            val menuItems = accountApi.getResponseCenterMenus(authToken)
            // Items are sorted by order in place before saving. When data is null, the response is
            // saved unsorted.
            menuItems.data?.sortBy { it.order }
            settings.centralMenuItems = menuItems
            SkyresponseLogger.logInfo("Menu items saved with success in Settings", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }
    }

    /**
     *  Summary: This function has the responsibility of fetching resources with an API call
     *
     *  Description: This function returns resources with an API call. it gets authToken from settings
     *
     */
    override suspend fun getResources(): SdkCentralResourcesResponse {
        val authToken = settings.authToken
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        return try {
            val resources = accountApi.getResources(authToken)
            settings.centralResources = resources
            SkyresponseLogger.logInfo("Resources saved with success in Settings",
                LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
            // As in getMe, a null read-back throws here, and the catch below rewraps it as
            // NetworkError.
            return settings.centralResources ?: throw SdkException(SdkExceptionReason.ParseResponseError, "Failed to save resources in storage")
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }
    }

    /**
     *  Summary: This function has the responsibility of search objects with an API call
     *
     *  Description: This function performs search objects with an API call. it gets authToken from settings
     *
     */
    override suspend fun searchObjects(query: String): ArrayList<SdkCentralObject> {
        val authToken = settings.authToken
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        return try {
            val result = accountApi.searchObjects(authToken, query)
            SkyresponseLogger.logInfo("Searched objects successfully", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
            result
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }
    }

    /**
     *  Summary: This function has the responsibility of sending an information request with an API call
     *
     *  Description: This function sends an information request with an API call. it gets authToken from settings
     *
     *  @param userId -> String
     *  @param body -> SdkCentralInformationRequest
     *
     */
    override suspend fun sendInformationRequest(userId: String,body: SdkCentralInformationRequest): SdkCentralInformationResponse? {
        val authToken = settings.authToken
        if (authToken.isNullOrEmpty()) throw SdkException(
            SdkExceptionReason.EmptyAuthentication, "Auth Token cannot be empty")

        return try {
            val result = accountApi.sendInformationRequest(authToken, userId, body)
            SkyresponseLogger.logInfo("Sent Information request successfully", LoggerUtils.source, LogType.NETWORK, LoggerUtils.thread, LogSensitivity.NONSENSITIVE)
            result
        } catch (err: Exception) {
            throw SdkException(SdkExceptionReason.NetworkError, err)
        }
    }

    /**
     *  Summary: This function checks if the respondent has selected all the respondent groups it's assigned to
     *
     *  Description: This function checks if the respondent has selected all the respondent groups it's assigned to.
     *  if not, forced the respondent basing on the parameter ['shouldUpdateGroups'] to assign the group()
     *
     *  @param respondentGroupList -> List of SdkCentralRespondentGroup
     *  @param shouldUpdateGroups -> Boolean
     *
     */
    override suspend fun isRespondentGroupSelected(respondentGroupList: ArrayList<SdkCentralRespondentGroup>, shouldUpdateGroups: Boolean): Boolean {
        // This counts groups that are both forced and selected. If that count matches the list
        // size, every group is forced and selected. An empty list also returns true, since 0
        // equals 0.
        val selectedForceGroups = respondentGroupList.filter { it.isForced && it.isSelected }

        if (selectedForceGroups.size == respondentGroupList.size) return true

        // A single group always yields true, even when it is unselected and shouldUpdateGroups is
        // false. When an update is requested, the group is selected through setRespondentGroups,
        // which makes a network call and may throw.
        if (respondentGroupList.size == 1) {
            val group = respondentGroupList.first()
            if (!group.isSelected && shouldUpdateGroups) setRespondentGroups(arrayListOf(group.respondentGroupId.toString()))
        } else {
            // With two or more groups, any group that is not both forced and selected gives false,
            // and nothing is updated.
            return false
        }
        return true
    }



    /*********************************************************************************
     *                                                                                *
     *                               SETTINGS                                         *
     *                                                                                *
     *********************************************************************************/

    override fun saveStatus(status: SdkUserStatus) {
        // Name and index are stored as separate settings, and getStatus rebuilds the status from
        // both.
        settings.userStatus = status.status
        settings.userStatusIndex = status.statusIndex
    }

    override fun getStatus(): SdkUserStatus {
        // If either value is missing, it defaults to an empty name or index 0.
        return SdkUserStatus(settings.userStatus ?: "", settings.userStatusIndex ?: 0)
    }

}
