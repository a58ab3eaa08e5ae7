/*
 * Declares the account operations that a repository implementation must provide: reading and
 * storing the user status, loading the current respondent, resources, respondent groups and
 * respondents, sending information requests, and searching objects. Every member except getStatus
 * and saveStatus is a suspend function, so it has to be called from a coroutine.
 */
package com.quanevio.skyresponsesharedsdk.data.repository

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralObject
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResourcesResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroupList
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkUserStatus

import java.util.ArrayList

/**
 * An interface that holds the functions for accounts.
 */
interface AccountRepository {
    /**
     * Not a suspend function, so it can return the status without a coroutine.
     */
    fun getStatus(): SdkUserStatus
    suspend fun getMe(): SdkCentralRespondent
    suspend fun getResources(): SdkCentralResourcesResponse
    suspend fun getRespondentGroups(): SdkCentralRespondentGroupList
    /**
     * filterKeyword names the query parameter, and the result is a mutable ArrayList rather than a read-only
     * List.
     */
    suspend fun getRespondents(respondentGroupId:String, filterKeyword:String):ArrayList<SdkCentralRespondent>
    suspend fun getRespondent(respondentId:String): SdkCentralRespondentResponse
    /**
     * Takes the groups as plain string identifiers, not as SdkCentralRespondentGroup objects.
     */
    suspend fun setRespondentGroups(body:ArrayList<String>)
    /**
     * Suspends for the network call, whereas saveStatus only stores the status locally.
     */
    suspend fun setStatus(status: SdkUserStatus)
    fun saveStatus(status:SdkUserStatus)
    /**
     * The response is nullable, so callers must handle a null result.
     */
    suspend fun sendInformationRequest(
        userId: String,
        body: SdkCentralInformationRequest
    ): SdkCentralInformationResponse?

    suspend fun searchObjects(query: String): ArrayList<SdkCentralObject>
    /**
     * Returns Unit, so whatever it loads is not handed back to the caller.
     */
    suspend fun getResponseCenterMenus()
    suspend fun isRespondentGroupSelected(
        respondentGroupList: ArrayList<SdkCentralRespondentGroup>,shouldUpdateGroups:Boolean
    ): Boolean
}
