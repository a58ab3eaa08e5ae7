package com.obrazo.reception.api;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.MultipartTypedOutput;

/**
 * Uploads a problem report: a multipart body with the report text and a zip of logs and settings.
 * Runs synchronously; a failed upload throws RetrofitError.
 */
public interface ObrazoErrorReportApiService {

    @POST("/api/errorreport")
    Response upload(@Body MultipartTypedOutput body, @Query("app") String appId,
                    @Query("version") String version, @Query("username") String username);
}
