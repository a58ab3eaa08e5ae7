/*
 * Wraps the alarm REST endpoints under baseUrl, turning each call into one authenticated HTTP
 * request. Every method follows the same path: it builds the URL by string interpolation of its
 * arguments, sends a GET or POST through the shared Ktor HttpClient with the caller's bearer
 * token, and decodes the response body into the matching Sdk model type. The only state is the
 * client and base URL given at construction. The token is passed on each call, and the class needs
 * no call order.
 */
package com.quanevio.skyresponsesharedsdk.data.network

import com.quanevio.skyresponsesharedsdk.data.model.SdkAlarmAcknowledgmentResponse
import com.quanevio.skyresponsesharedsdk.data.model.SdkUnitsMetadataResponse
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmAttachments
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmNote
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmTemplate

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmHistory
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmUserDetails

/**
 * The class holds no token or cache, so callers must supply a current token on every request.
 */
class AlarmsApi(private val httpClient: HttpClient, private val baseUrl: String) {

    suspend fun getAlarms(
        token: String,
        onlyActive: Boolean,
        isScheduledViewMode: Boolean
    ): ArrayList<SdkAlarm>? {
        // Both variants pin culture=en, and scheduled view only adds mode=scheduledview. For
        // example, onlyActive=true in normal mode gives
        // "$baseUrl/api/alarms?onlyactive=true&culture=en".
        val urlQuery = if (!isScheduledViewMode) {
            "$baseUrl/api/alarms?onlyactive=$onlyActive&culture=en"
        } else {
            "$baseUrl/api/alarms?onlyactive=$onlyActive&mode=scheduledview&culture=en"
        }
        return httpClient.get(urlQuery) {
            bearerAuth(token)
        }.body<ArrayList<SdkAlarm>?>()
    }

    suspend fun getTemplates(
        token: String,
        templateName: String,
        source: String?
    ): SdkAlarmTemplate? {
        // A null source drops the source parameter entirely instead of sending it empty.
        val urlQuery = source?.let {
            "$baseUrl/api/template?template=$templateName&source=$source"
        } ?: "$baseUrl/api/template?template=$templateName"
        return httpClient.get(urlQuery) {
            bearerAuth(token)
        }.body<SdkAlarmTemplate?>()
    }

    suspend fun getAlarmDetails(
        token: String,
        alarmId: String
    ): SdkAlarm? {
        val urlQuery = "$baseUrl/api/alarms/$alarmId"
        return httpClient.get(urlQuery) {
            bearerAuth(token)
        }.body<SdkAlarm?>()
    }

    suspend fun getAlarmAttachments(
        token: String,
        alarmId: String
    ): SdkAlarmAttachments? {
        val urlQuery = "$baseUrl/api/alarms/$alarmId/attachments"
        return httpClient.get(urlQuery) { bearerAuth(token) }.body<SdkAlarmAttachments?>()
    }

    suspend fun getAlarmUserDetails(
        token: String,
        alarmId: String,
        userId: Int?
    ): SdkAlarmUserDetails? {
        // The user id goes in the path and the alarm id in the query. Kotlin renders a null userId
        // as the text "null" in the path.
        val urlQuery = "$baseUrl/api/users/$userId?alarmid=$alarmId"
        return httpClient.get(urlQuery) {
            bearerAuth(token)
        }.body<SdkAlarmUserDetails?>()
    }

    suspend fun getAlarmHistory(
        token: String,
        alarmId: String,
        userId: Int?
    ): ArrayList<SdkAlarmHistory>? {
        val urlQuery = "$baseUrl/api/users/$userId/history?alarmid=$alarmId"
        return httpClient.get(urlQuery) {
            bearerAuth(token)
        }.body<ArrayList<SdkAlarmHistory>?>()
    }

    suspend fun getAlarmNotesForUser(
        token: String,
        alarmId: String,
        userId: Int,
        noteType: String,
        page: Int,
        pageSize: Int
    ): ArrayList<SdkAlarmNote>? {
        // Paging values are sent as given, with no defaults or range checks.
        val urlQuery =
            "$baseUrl/api/users/$userId/notes?alarmId=$alarmId&noteType=$noteType&page=$page&pageSize=$pageSize"
        return httpClient.get(urlQuery) {
            bearerAuth(token)
        }.body<ArrayList<SdkAlarmNote>?>()
    }

    suspend fun sendAcknowledgment(
        token: String,
        alarmId: String
    ): SdkAlarmAcknowledgmentResponse {
        val urlQuery = "$baseUrl/api/alarms/$alarmId/acknowledgement"

        // The POST sends no request body. The response is decoded as a non-nullable type, unlike
        // the nullable lookups above.
        return httpClient.post(urlQuery) {
            bearerAuth(token)
        }.body<SdkAlarmAcknowledgmentResponse>()
    }

    suspend fun sendCallRespondentDelivered(
        token: String,
        alarmId: String,
    ) {
        // Unlike acknowledgement, the alarm id is passed as a query parameter. No response body is
        // read.
        val urlQuery = "$baseUrl/api/alarms/callrespondentdelivered?alarmid=$alarmId"

        httpClient.post(urlQuery) {
            bearerAuth(token)
        }
    }

    suspend fun getUnitsMetadata(
        token: String,
        alarmId: String
    ): SdkUnitsMetadataResponse {
        val urlQuery = "$baseUrl/api/alarms/$alarmId/unitsmetadata"
        // The body is decoded as a non-nullable type, like the acknowledgement response.
        return httpClient.get(urlQuery) { bearerAuth(token) }.body<SdkUnitsMetadataResponse>()
    }
}
