/*
 * Declares the synchronous Retrofit 1 client for the central server's alarm, respondent, group,
 * call, note, setting and camera routes. A RestAdapter builds a proxy from this interface. Each
 * method then blocks the calling thread for one HTTP request, and a network failure or a non-2xx
 * status is thrown as a RetrofitError rather than returned. Paths are private constants in the
 * companion object, filled in from @Path values. Every method except getRefreshToken takes a
 * caller-built Authorization header value. Methods returning Response hand back the raw reply for
 * the caller to read, and the rest are converted into model types.
 */
package com.obrazo.reception.api.central

import com.obrazo.reception.model.central.CentralAcceptResponse
import com.obrazo.reception.model.central.CentralActionResponse
import com.obrazo.reception.model.central.CentralCall
import com.obrazo.reception.model.central.CentralCallRespondentAnswerRequest
import com.obrazo.reception.model.central.CentralCameraCommandResponse
import com.obrazo.reception.model.central.CentralCameraPresetConfigureResponse
import com.obrazo.reception.model.central.CentralCameraPresetResponse
import com.obrazo.reception.model.central.CentralCameraViewResponse
import com.obrazo.reception.model.central.CentralClearResponse
import com.obrazo.reception.model.central.CentralCommandResponse
import com.obrazo.reception.model.central.CentralDeliveryReportsRequest
import com.obrazo.reception.model.central.CentralReasonResponse
import com.obrazo.reception.model.central.CentralRefreshTokenResponse
import com.obrazo.reception.model.central.CentralRegisterCallResponse
import com.obrazo.reception.model.central.CentralReportRequest
import com.obrazo.reception.model.central.CentralReportResponse
import com.obrazo.reception.model.central.CentralResourcesResponse
import com.obrazo.reception.model.central.CentralRespondent
import com.obrazo.reception.model.central.CentralRespondentGroup
import com.obrazo.reception.model.central.CentralRespondentResponse
import com.obrazo.reception.model.central.CentralSetting
import com.obrazo.reception.model.central.CentralTakeCallResponse
import com.obrazo.reception.model.central.CentralUploadBeaconsUrlResponse
import com.obrazo.reception.model.central.CentralUserNote
import com.obrazo.reception.model.central.CentralUserNoteDetails
import com.obrazo.reception.model.central.CommonCentralResponse
import com.obrazo.reception.model.central.SendDueDateRequest
import com.obrazo.reception.model.central.SendNoteRequest
import com.obrazo.reception.model.central.SendSmsRequest
import com.obrazo.reception.model.response.Alarm

import java.util.ArrayList
import java.util.HashSet

import retrofit.client.Response
import retrofit.http.Body
import retrofit.http.Field
import retrofit.http.FormUrlEncoded
import retrofit.http.GET
import retrofit.http.Header
import retrofit.http.POST
import retrofit.http.Path
import retrofit.http.Query

interface CentralApiService {

    /**
     * Private constants can only be read inside this interface, and the annotation arguments are
     * their only readers, so changing a path here changes every method that names that constant.
     */
    companion object {
        private const val ACCEPT_ALARM = "/api/alarms/{alarmId}/accept"
        private const val ACTION = "/api/alarms/{alarmId}/action"
        private const val CALL_RESPONDENT_ANSWER = "/api/callrespondentanswer"
        private const val CAMERA_SEND_COMMAND = "/api/alarms/{alarmId}/cameracommand/{cameraId}/{commandId}"
        private const val CAMERA_SEND_CONFIGURE_PRESET = "/api/alarms/{alarmId}/cameraconfigurepreset/{cameraId}/{presetId}"
        private const val CAMERA_SEND_GOTO_PRESET = "/api/alarms/{alarmId}/cameragotopreset/{cameraId}/{presetId}"
        private const val CAMERA_VIEW = "/api/alarms/{alarmId}/viewcamera/{cameraId}"
        private const val CLEAR_ALARM = "/api/alarms/{alarmId}/clear"
        private const val CREATE_USER_NOTE = "/api/users/{userId}/notes"
        private const val DELIVERY_REPORTS = "/api/deliveryreports"
        private const val GET_ALARM = "/api/alarms/{alarmId}/formated"
        private const val GET_ALARMS = "/api/alarms"
        /**
         * The trailing slash is kept, so the request goes to /api/settings/ with the app query
         * appended after it.
         */
        private const val GET_APP_SETTINGS = "/api/settings/"
        private const val GET_CALLS = "/api/calls"
        private const val GET_ME = "/api/me"
        private const val GET_REFRESH_TOKEN = "/api/accesstoken/refreshtoken"
        private const val GET_RESOURCES = "/api/resources"
        private const val GET_RESPONDENTS_GROUPS = "/api/respondentgroups"
        private const val GET_RESPONDENTS_IN_RESPONDENT_GROUP = "/api/respondentgroups/{groupId}"
        private const val GET_RESPONDENT_BY_ID = "/api/getrespondent/{id}"
        private const val GET_UPLOAD_URL = "/api/getuploadurl"
        private const val GET_USER_NOTES = "/api/users/{userId}/notes"
        private const val JOIN_RESPONDENT_GROUPS = "/api/me/respondentgroups"
        private const val REASON = "/api/alarms/{alarmId}/reason"
        private const val REPORT = "/api/me/report"
        private const val REPORT_LOCATION = "/api/alarms/reportlocation"
        private const val SEND_COMMAND = "/api/alarms/{alarmId}/command"
        private const val SEND_DELIVERY_CONFIRMATION = "/api/alarms/callrespondentdelivered"
        /**
         * SEND_DUE_DATE and SEND_NOTE resolve to the same route, so sendDueDate and sendNote
         * differ only in the body type they post: SendDueDateRequest or SendNoteRequest.
         */
        private const val SEND_DUE_DATE = "/api/alarms/{globalalarmid}/task"
        private const val SEND_MESSAGE = "/api/debug/log"
        private const val SEND_NOTE = "/api/alarms/{globalalarmid}/task"
        private const val SEND_OPERATOR_INFORMATION = "/api/alarms/{alarmId}/operatorinformation"
        private const val SEND_REGISTER_CALL = "/api/calls/registercall"
        private const val SEND_REGISTER_CAMERA_VIEWED = "/api/alarms/{alarmId}/registercameraviewed"
        private const val SEND_SMS = "/api/alarms/{globalalarmid}/sendsms"
        private const val TAKE_CALL = "/api/alarms/{alarmId}/takecall"
        private const val UNREGISTER = "/api/me/unregister"
    }

    /**
     * onlyactive is sent as the text true or false, and the raw Response is returned, so the
     * caller parses the alarm list itself.
     */
    @GET(GET_ALARMS)
    fun getAlarms(@Header("Authorization") authHeader: String, @Query("onlyactive") onlyActive: Boolean): Response

    /**
     * Uses the same route as getAlarms plus a mode query; mode is non-null, so the mode query is
     * always present.
     */
    @GET(GET_ALARMS)
    fun getAlarmsWithScheduledAlarms(@Header("Authorization") authHeader: String, @Query("onlyactive") onlyActive: Boolean, @Query("mode") mode: String): Response

    /**
     * The route segment is spelled formated, and changing that spelling would change the URL
     * requested. culture travels in the query string next to the alarmId path segment.
     */
    @GET(GET_ALARM)
    fun getAlarm(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Query("culture") culture: String): Alarm

    @GET(GET_ME)
    fun getMe(@Header("Authorization") authHeader: String): CentralRespondent

    /**
     * page, pageSize and noteType are non-null Ints and alarmId is a non-null String, so every
     * request carries all four queries.
     */
    @GET(GET_USER_NOTES)
    fun getUserNotes(@Header("Authorization") authHeader: String, @Path("userId") userId: String, @Query("alarmId") alarmId: String, @Query("page") page: Int, @Query("pageSize") pageSize: Int, @Query("noteType") noteType: Int): ArrayList<CentralUserNote>

    @GET(GET_RESOURCES)
    fun getResources(@Header("Authorization") authHeader: String): CentralResourcesResponse

    @GET(GET_APP_SETTINGS)
    fun getAppSettings(@Header("Authorization") authHeader: String, @Query("app") app: String): ArrayList<CentralSetting>

    @GET(GET_CALLS)
    fun getCalls(@Header("Authorization") authHeader: String): ArrayList<CentralCall>

    @GET(GET_RESPONDENTS_GROUPS)
    fun getRespondentGroups(@Header("Authorization") authHeader: String): ArrayList<CentralRespondentGroup>

    /**
     * filterOnActive defaults to true. Kotlin fills in that default before the Retrofit proxy sees
     * the call, so omitting the argument still sends filterOnActive=true.
     */
    @GET(GET_RESPONDENTS_IN_RESPONDENT_GROUP)
    fun getRespondents(@Header("Authorization") authHeader: String, @Path("groupId") groupId: String, @Query("filterOnActive") onlyActive: Boolean = true): ArrayList<CentralRespondent>

    @GET(GET_RESPONDENT_BY_ID)
    fun getRespondent(@Header("Authorization") authHeader: String, @Path("id") id: String): CentralRespondentResponse

    @GET(GET_UPLOAD_URL)
    fun getUploadBeaconsUrl(@Header("Authorization") authHeader: String): CentralUploadBeaconsUrlResponse

    /**
     * message goes out as the request body through the adapter's converter, not as form data.
     */
    @POST(SEND_OPERATOR_INFORMATION)
    fun sendOperatorInformation(
        @Header("Authorization") authHeader: String,
        @Path("alarmId") alarmId: String,
        @Body message: String
    ): Response

    /**
     * location is nullable, and Retrofit 1 leaves out a query whose value is null, so a null
     * location sends only the text query. The empty-string default fills the body, so callers need
     * not supply one.
     */
    @POST(REPORT_LOCATION)
    fun reportLocation(@Header("Authorization") authHeader: String, @Query("location") location: String?, @Query("text") text: String, @Body body: String = ""): Response

    @POST(ACCEPT_ALARM)
    fun acceptAlarm(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Body emptyBody: String = ""): CentralAcceptResponse

    /**
     * The body comes before the path in this signature, which Retrofit accepts because it binds by
     * annotation and not by position. Callers still pass the reason second and alarmId third.
     */
    @POST(REASON)
    fun reason(@Header("Authorization") authHeader: String, @Body reason: String, @Path("alarmId") alarmId: String): CentralReasonResponse

    @POST(CLEAR_ALARM)
    fun deactivateAlarm(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Body emptyBody: String = ""): CentralClearResponse

    /**
     * Uses the same argument order as reason: header, body text, then the alarm id for the path.
     */
    @POST(ACTION)
    fun action(@Header("Authorization") authHeader: String, @Body reason: String, @Path("alarmId") alarmId: String): CentralActionResponse

    /**
     * This is the only method without an Authorization header. The renewal token itself is the
     * body, so this call needs no current access token.
     */
    @POST(GET_REFRESH_TOKEN)
    fun getRefreshToken(@Body renewalToken: String): CentralRefreshTokenResponse

    @POST(TAKE_CALL)
    fun takeCall(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Body emptyBody: String = ""): CentralTakeCallResponse

    @POST(SEND_COMMAND)
    @FormUrlEncoded
    fun sendCommand(
        @Header("Authorization") authHeader: String,
        @Path("alarmId") alarmId: String,
        @Field("CommandId") commandId: String,
        @Field("CommandArgs") commandArgs: String?,
        @Field("Message") message: String?
    ): CentralCommandResponse

    /**
     * alarmId and info go in the query string, not the path; a null info drops that query, and the
     * empty-string default fills the body.
     */
    @POST(SEND_REGISTER_CALL)
    fun sendRegisterCall(@Header("Authorization") authHeader: String, @Query("alarmId") alarmId: String, @Query("info") info: String?, @Body emptyBody: String = ""): CentralRegisterCallResponse

    /**
     * userId fills the same notes route that getUserNotes reads with GET.
     */
    @POST(CREATE_USER_NOTE)
    fun createUserNote(@Header("Authorization") authHeader: String, @Path("userId") userId: String, @Body centralUserNoteDetails: CentralUserNoteDetails): Response

    @POST(REPORT)
    fun report(@Header("Authorization") authHeader: String, @Body body: CentralReportRequest): CentralReportResponse

    /**
     * alarmId fills the {globalalarmid} placeholder, as it does in sendDueDate and sendNote.
     */
    @POST(SEND_SMS)
    fun sendSms(@Header("Authorization") authHeader: String, @Path("globalalarmid") alarmId: String, @Body body: SendSmsRequest): Response

    @POST(SEND_REGISTER_CAMERA_VIEWED)
    fun sendRegisterCameraViewed(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Body message: String): Response

    @POST(DELIVERY_REPORTS)
    fun pushDeliveryReport(@Header("Authorization") authHeader: String, @Body body: CentralDeliveryReportsRequest): Response

    /**
     * username goes in the query string, and the message text is the body.
     */
    @POST(SEND_MESSAGE)
    fun sendMessage(@Header("Authorization") authHeader: String, @Query("username") username: String, @Body message: String): Response

    /**
     * groupIds is a HashSet, so duplicate ids collapse before sending. Unlike the other methods,
     * the body precedes the header in the signature.
     */
    @POST(JOIN_RESPONDENT_GROUPS)
    fun joinRespondentGroups(@Body groupIds: HashSet<String>, @Header("Authorization") authHeader: String): CommonCentralResponse

    @POST(UNREGISTER)
    fun unregister(@Header("Authorization") authHeader: String, @Body emptyBody: String = ""): Response

    @POST(SEND_DUE_DATE)
    fun sendDueDate(@Header("Authorization") authHeader: String, @Path("globalalarmid") alarmId: String, @Body body: SendDueDateRequest): Response

    @POST(SEND_NOTE)
    fun sendNote(@Header("Authorization") authHeader: String, @Path("globalalarmid") alarmId: String, @Body body: SendNoteRequest): Response

    @POST(CALL_RESPONDENT_ANSWER)
    fun callRespondentAnswer(@Header("Authorization") authHeader: String, @Body body: CentralCallRespondentAnswerRequest): Response

    /**
     * alarmId is sent as a query, unlike most alarm routes, which put it in the path.
     */
    @POST(SEND_DELIVERY_CONFIRMATION)
    fun sendDeliveryConfirmation(@Header("Authorization") authHeader: String, @Query("alarmId") alarmId: String, @Body emptyBody: String = ""): Response

    /**
     * cameraId is a Long written into the path as decimal text. Despite its name, this call is a
     * POST with an empty body by default.
     */
    @POST(CAMERA_VIEW)
    fun getCameraView(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Path("cameraId") cameraId: Long, @Body emptyBody: String = ""): CentralCameraViewResponse

    /**
     * commandId is an Int written into the path as decimal text. alarmId, cameraId and commandId
     * are all required path segments.
     */
    @POST(CAMERA_SEND_COMMAND)
    fun sendCameraCommand(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Path("cameraId") cameraId: Long, @Path("commandId") commandId: Int, @Body emptyBody: String = ""): CentralCameraCommandResponse

    /**
     * The goto and configure preset calls take the same parameters but hit different routes and
     * convert into different response types.
     */
    @POST(CAMERA_SEND_GOTO_PRESET)
    fun sendCameraGotoPreset(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Path("cameraId") cameraId: Long, @Path("presetId") presetId: Int, @Body emptyBody: String = ""): CentralCameraPresetResponse

    @POST(CAMERA_SEND_CONFIGURE_PRESET)
    fun sendCameraConfigurePreset(@Header("Authorization") authHeader: String, @Path("alarmId") alarmId: String, @Path("cameraId") cameraId: Long, @Path("presetId") presetId: Int, @Body emptyBody: String = ""): CentralCameraPresetConfigureResponse
}
