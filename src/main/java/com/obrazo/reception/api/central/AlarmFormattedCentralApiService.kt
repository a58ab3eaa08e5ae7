package com.obrazo.reception.api.central

import com.obrazo.reception.model.response.Alarm
import retrofit.http.GET
import retrofit.http.Header
import retrofit.http.Path
import retrofit.http.Query

/**
 * The formatted alarm, read as XML. Runs synchronously and throws RetrofitError on failure.
 */
interface AlarmFormattedCentralApiService {

    @GET("/api/alarms/{alarmId}/formated")
    fun getAlarm(
        @Header("Authorization") authHeader: String,
        @Path("alarmId") alarmId: String,
        @Query("culture") culture: String
    ): Alarm
}
