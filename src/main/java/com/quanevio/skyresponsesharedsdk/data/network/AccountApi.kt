/*
 * Wraps a Ktor HttpClient so callers can read and change account, respondent-group and lookup data
 * on a central service rooted at baseUrl. Each suspend method builds a single request with
 * prepareRequest and sets its HTTP method and URL. It attaches the caller's token as a bearer
 * Authorization header, executes the request and reads the response body as the declared model
 * type. The instance holds only the client and base URL, so calls share no other state and need no
 * particular order. Serialization and errors come from the client's configuration.
 */
package com.quanevio.skyresponsesharedsdk.data.network

import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationRequest
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralInformationResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralMenuResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralObject
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralResourcesResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondent
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentGroup
import com.quanevio.skyresponsesharedsdk.data.model.SdkCentralRespondentResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkCommonCentralResponse

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.headers
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter

import java.util.ArrayList

/**
 * Every endpoint is formed by appending "/api/..." to baseUrl, so a baseUrl ending in a slash
 * yields a double slash in each path.
 */
class AccountApi(private val httpClient: HttpClient, private val baseUrl: String) {

    /**
     * With the default empty body, the POST carries no payload and no explicit content type;
     * setStatusAvailable follows the same pattern.
     */
    suspend fun setStatusBusy(token: String, body: String = ""): SdkCommonCentralResponse =
        httpClient.prepareRequest() {
            method = HttpMethod.Post
            url("${baseUrl}/api/me/setbusy")
            headers { bearerAuth(token) }
            setBody(body)
        }.execute().body<SdkCommonCentralResponse>()

    suspend fun setStatusAvailable(token: String, body: String = ""): SdkCommonCentralResponse =
        httpClient.prepareRequest() {
            method = HttpMethod.Post
            url("${baseUrl}/api/me/setavailable")
            headers { bearerAuth(token) }
            setBody(body)
        }.execute().body<SdkCommonCentralResponse>()

    /**
     * The service resolves whom "me" refers to from the bearer token alone, since no id is passed.
     */
    suspend fun getMe(token: String): SdkCentralRespondent =
        httpClient.prepareRequest() {
            method = HttpMethod.Get
            url("${baseUrl}/api/me")
            headers { bearerAuth(token) }
        }.execute().body<SdkCentralRespondent>()


    /**
     * onlyActive defaults to true, but filterKeyword has no default, so callers must always name
     * the query parameter.
     */
    suspend fun getRespondents(token: String, respondentGroupId: String,onlyActive:Boolean=true,filterKeyword:String): ArrayList<SdkCentralRespondent> =
        httpClient.prepareRequest() {
            method = HttpMethod.Get
            // filterKeyword becomes the query parameter name and onlyActive its value: group "7",
            // keyword "active" and onlyActive false give ".../respondentgroups/7?active=false";
            // neither the id nor the keyword passes through encoding here.
            url("${baseUrl}/api/respondentgroups/$respondentGroupId?"+filterKeyword+"=$onlyActive")
            headers { bearerAuth(token) }
        }.execute().body<ArrayList<SdkCentralRespondent>>()

    suspend fun getRespondentGroups(token: String): ArrayList<SdkCentralRespondentGroup> =
        httpClient.prepareRequest() {
            method = HttpMethod.Get
            url("${baseUrl}/api/respondentgroups")
            headers { bearerAuth(token) }
        }.execute().body<ArrayList<SdkCentralRespondentGroup>>()

    /**
     * The list holds plain string entries and is posted as the whole body rather than one item per
     * call.
     */
    suspend fun setRespondentGroups(token: String, body: ArrayList<String>): SdkCommonCentralResponse =
        httpClient.prepareRequest() {
            method = HttpMethod.Post
            url("${baseUrl}/api/me/respondentgroups")
            headers { bearerAuth(token) }
            // Declaring JSON lets the client's content negotiation serialize the ArrayList as a
            // JSON array instead of sending raw text.
            contentType(ContentType.Application.Json)
            setBody(body)
        }.execute().body<SdkCommonCentralResponse>()

    suspend fun getResponseCenterMenus(token: String): SdkCentralMenuResponse =
        httpClient.prepareRequest() {
            method = HttpMethod.Get
            url("${baseUrl}/api/responsecentermenus")
            headers { bearerAuth(token) }
        }.execute().body<SdkCentralMenuResponse>()


    suspend fun getResources(token: String): SdkCentralResourcesResponse =
        httpClient.prepareRequest() {
            method = HttpMethod.Get
            url("${baseUrl}/api/resources")
            headers { bearerAuth(token) }
        }.execute().body<SdkCentralResourcesResponse>()



    suspend fun getRespondent(token: String, respondentId: String): SdkCentralRespondentResponse =
        httpClient.prepareRequest() {
            method = HttpMethod.Get
            // respondentId is inserted into the path exactly as given, with no encoding step.
            url("${baseUrl}/api/getrespondent/${respondentId}")
            headers { bearerAuth(token) }
        }.execute().body<SdkCentralRespondentResponse>()

    suspend fun searchObjects(token: String, query: String): ArrayList<SdkCentralObject> =
        httpClient.prepareRequest() {
            method = HttpMethod.Get
            // The query is percent-encoded, so "a b&c" is sent as "a%20b%26c" and cannot add extra
            // query parameters.
            url("${baseUrl}/api/users?q=${query.encodeURLParameter()}")
            headers { bearerAuth(token) }
        }.execute().body<ArrayList<SdkCentralObject>>()

    /**
     * The declared response type is nullable, so callers must handle a null result as well as a
     * populated SdkCentralInformationResponse.
     */
    suspend fun sendInformationRequest(
        token: String,
        userId: String,
        body: SdkCentralInformationRequest
    ): SdkCentralInformationResponse? =
        httpClient.prepareRequest() {
            method = HttpMethod.Post
            // userId forms a path segment inserted as given, and the request object is serialized
            // as the JSON body.
            url("${baseUrl}/api/users/${userId}/informationrequest")
            headers { bearerAuth(token) }
            contentType(ContentType.Application.Json)
            setBody(body)
        }.execute().body<SdkCentralInformationResponse?>()



}
