/*
 * Logs the headers of each outgoing request with Authorization removed, then passes the request on
 * unchanged and returns whatever the chain returns.
 */
package com.obrazo.reception.api;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class NetworkApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Authorization header holds the access token, keep it out of the log
        SkyresponseLogger.INSTANCE.logInfo(
                "Headers:" + request.headers().newBuilder().removeAll("Authorization").build(),
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL,
                LogUtils.getThreadName(),
                LogSensitivity.NONSENSITIVE
        );
        // No retry or rewriting here; an IOException from proceed goes straight to the caller.
        return chain.proceed(request);
    }
}
