/*
 * Sends each OkHttp request through two recovery layers: retry repeats the call until it succeeds
 * or attempts run out, and refreshes the access token when a 401 comes back. If retry ends in an
 * IOException, intercept cycles wifi off and on and runs retry once more. It then throws the last
 * IOException or returns the last response. State is static and shared by every instance:
 * WIFI_LOCK and wifiWasRestarted let only one failing thread cycle wifi until some request
 * succeeds, and RETRY_LOCK serializes token refreshes. A positive getNetworkWarningDelay() enables
 * the wifi step, and getNumRetries() bounds each retry loop.
 */
package com.obrazo.reception.api;

import android.content.Context;
import android.text.TextUtils;

import com.quanevio.skyresponsesharedsdk.data.repository.SettingsRepository;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.api.central.CentralApiService;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.central.CentralRefreshTokenResponse;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.NetworkHelper;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.koin.java.KoinJavaComponent;

public class ApplicationApiInterceptor implements Interceptor {

    /**
     * Pause of 3000 ms after switching wifi off, taken only when wifi was connected.
     */
    private static final long DELAY_AFTER_WIFI_OFF = TimeUnit.SECONDS.toMillis(3L);
    /**
     * Pause of 10000 ms after switching wifi on, taken on every restart, so one restart holds
     * WIFI_LOCK for up to about 13 s.
     */
    private static final long DELAY_AFTER_WIFI_ON = TimeUnit.SECONDS.toMillis(10L);

    /**
     * Shared by all instances. It is held for the whole wifi restart, including each pause, which
     * runs its full timeout unless interrupted.
     */
    private static final Object WIFI_LOCK = new Object();
    /**
     * Static, so token refreshes from all instances and threads run one at a time.
     */
    private static final Object RETRY_LOCK = new Object();
    /**
     * Written only under WIFI_LOCK. It is true from the first completed restart until a later
     * intercept call gets a response, so there is at most one restart per run of failures.
     */
    private static volatile boolean wifiWasRestarted = false;

    /**
     * Resolved from Koin when the interceptor is constructed; supplies and stores the renewal
     * token used by the 401 refresh.
     */
    private final SettingsRepository settingsRepository = KoinJavaComponent.get(SettingsRepository.class);

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException failure = null;
        Response response = null;
        SkyresponseLogger logger = SkyresponseLogger.INSTANCE;
        try {
            logger.logInfo(
                "intercept before retry",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL,
                LogUtils.getThreadName(),
                LogSensitivity.NONSENSITIVE
            );
            // A non-2xx response is not a failure here; only an IOException from retry's final
            // attempt leads to the wifi step.
            response = retry(chain, logger);
            logger.logInfo(
                    "intercept after retry",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.GENERAL,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE
            );
        } catch (IOException e) {
            failure = e;
        }
        Context context = ObrazoCore.getInstance().getContext();
        // On failure, restart wifi once (until a request succeeds again) and retry
        if (failure != null && BusinessLogicRules.getNetworkWarningDelay() > 0) {
            // A second failing thread blocks here for the whole restart, then finds the flag set
            // and goes straight to its retry.
            synchronized (WIFI_LOCK) {
                if (!wifiWasRestarted) {
                    // Wifi is switched off and paused only when currently connected; switching it
                    // on below happens either way.
                    if (NetworkHelper.isWifiConnected(context)) {
                        logger.logInfo(
                                "turn off wifi, current thread is interrupted:" + Thread.currentThread().isInterrupted(),
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.NETWORK,
                                LogUtils.getThreadName(),
                                LogSensitivity.NONSENSITIVE
                        );
                        NetworkHelper.turnOnOffWifi(context, false);
                        try {
                            Thread.sleep(DELAY_AFTER_WIFI_OFF);
                            logger.logInfo(
                                    "delay after turning off wifi is executed, current thread is interrupted:" + Thread.currentThread().isInterrupted(),
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.NETWORK,
                                    LogUtils.getThreadName(),
                                    LogSensitivity.NONSENSITIVE
                            );
                        } catch (InterruptedException e1) {
                            // Sleep clears the interrupt flag when it throws; the interruption is
                            // only logged and the restart sequence carries on.
                            logger.logError(
                                    "interrupted exception",
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.NETWORK,
                                    LogUtils.getThreadName(),
                                    LogSensitivity.NONSENSITIVE,
                                    e1
                            );
                        }
                    }
                    logger.logInfo(
                            "turn on wifi",
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.NETWORK,
                            LogUtils.getThreadName(),
                            LogSensitivity.NONSENSITIVE
                    );
                    NetworkHelper.turnOnOffWifi(context, true);
                    try {
                        Thread.sleep(DELAY_AFTER_WIFI_ON);
                        logger.logInfo(
                                "delay after turning on wifi is executed, current thread is interrupted:" + Thread.currentThread().isInterrupted(),
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.NETWORK,
                                LogUtils.getThreadName(),
                                LogSensitivity.NONSENSITIVE
                        );
                    } catch (InterruptedException e1) {
                        logger.logError(
                                "interrupted exception",
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.NETWORK,
                                LogUtils.getThreadName(),
                                LogSensitivity.NONSENSITIVE,
                                e1
                        );
                    }
                    // Marked even when a pause was interrupted, so other failing threads skip the
                    // restart and go straight to their retry.
                    wifiWasRestarted = true;
                } else {
                    logger.logInfo(
                            "wifiWasRestarted is true and wifi is not restarted anymore",
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.NETWORK,
                            LogUtils.getThreadName(),
                            LogSensitivity.NONSENSITIVE
                    );
                }
            }
            try {
                logger.logInfo(
                        "intercept after error before retry",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.NETWORK,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE
                );
                // A second full retry loop, so a failing request gets two times getNumRetries()
                // plus one attempts, not counting 401 re-sends; for getNumRetries() of 2 that is
                // 6.
                response = retry(chain, logger);
                logger.logInfo(
                        "intercept after error after retry",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.NETWORK,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE
                );
                // Cleared so the response from this retry is returned instead of the first failure
                // being thrown.
                failure = null;
            } catch (IOException e) {
                failure = e;
            }
        }
        // With the wifi step disabled this rethrows the first failure; otherwise it is the second
        // retry's failure.
        if (failure != null) {
            throw failure;
        }
        // Any call that gets a response, successful or not, re-arms the wifi restart for the next
        // failure.
        synchronized (WIFI_LOCK) {
            wifiWasRestarted = false;
        }
        return response;
    }

    /**
     * Sends the request up to getNumRetries() + 1 times, stopping early on a 2xx, 403 or 301. For
     * getNumRetries() of 2, three non-2xx responses in a row end the loop and the third is
     * returned. It throws only if the last attempt threw; earlier IOExceptions are dropped once a
     * later attempt gets a response.
     */
    private Response retry(Chain chain, SkyresponseLogger logger) throws IOException {
        IOException failure = null;
        Request request = chain.request();
        int tryCount = 0;
        Response response = null;
        boolean responseOK;
        do {
            if (tryCount > 0) {
                logger.logInfo(
                        "intercept:Request is not successful - " + tryCount + ", current thread is interrupted:" + Thread.currentThread().isInterrupted(),
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.NETWORK,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE
                );
            }
            try {
                // The body of a rejected earlier response is closed before the next try so its
                // connection is released.
                if (response != null) {
                    response.body().close();
                    response = null;
                }
                response = chain.proceed(request);
                failure = null;
                responseOK = response.isSuccessful();
                // 403 and 301 are returned at once, with no further tries and no token refresh,
                // even though they are not 2xx.
                if (response.code() == 403 || response.code() == 301) {
                    break;
                }
                // Refresh the access token on 401, unless the request itself is a token/auth request
                if (response.code() == 401
                        && !request.httpUrl().encodedPath().contains("renewaltoken")
                        && !request.httpUrl().encodedPath().contains("accesstoken/refresh")
                        && !request.httpUrl().encodedPath().contains("/token")
                        && !request.httpUrl().encodedPath().contains("/2fa")) {


                    UserSettings settings = ObrazoCore.getInstance().getUserSettings();
                    // Captured before waiting on RETRY_LOCK, so the check inside the lock compares
                    // against the token seen when the 401 arrived.
                    String authToken = settings.getAuthToken();

                    synchronized (RETRY_LOCK) {
                        try {
                            CentralApiService centralApiService = CentralApiClient
                                    .getRestApiClient(ObrazoCore.getInstance().getContext());

                            // Another thread may already have refreshed the token while this one waited
                            if (TextUtils.equals(authToken, settings.getAuthToken())) {
                                logger.logInfo("got 401 do refresh token request",
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.NETWORK,
                                        LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE);

                                String renewalToken = "";
                                if (settingsRepository.getRenewalToken() != null) {
                                    renewalToken = settingsRepository.getRenewalToken();
                                }
                                // A blocking call; any error it raises lands in the Throwable
                                // catch below.
                                CentralRefreshTokenResponse refreshTokenResponse = centralApiService.getRefreshToken(renewalToken);

                                // The new access token, its type and the next renewal token are
                                // all stored before the re-send reads them back.
                                settings.saveAuthToken(refreshTokenResponse.getData().getAccessToken());
                                settings.saveAuthTokenType(refreshTokenResponse.getData().getTokenType());
                                settingsRepository.setRenewalToken(refreshTokenResponse.getData().getRenewalToken());

                                logger.logInfo("did refresh token response successfully, try to retry request, tokenType:" + refreshTokenResponse.getData().getTokenType(),
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.NETWORK,
                                        LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE);
                            } else {
                                logger.logInfo("got 401 but refresh token is already update, try to repeat request",
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.NETWORK,
                                        LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE);
                            }

                            // The header value is type, space, token: type Bearer and token abc
                            // give "Bearer abc". It reads the stored values, so both branches send
                            // the latest token.
                            Request newRequest = request.newBuilder()
                                    .removeHeader("Authorization")
                                    .addHeader("Authorization", String.format("%s %s", settings.getAuthTokenType(), settings.getAuthToken()))
                                    .build();

                            // The 401 is kept so its body can be closed after the re-send. If the
                            // re-send throws, response still holds the 401 and the next loop pass
                            // closes it.
                            Response unauthorized = response;
                            response = chain.proceed(newRequest);
                            responseOK = response.isSuccessful();
                            unauthorized.body().close();
                            logger.logInfo("repeated request isSuccessful:" + responseOK,
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.NETWORK,
                                    LogUtils.getThreadName(),
                                    LogSensitivity.NONSENSITIVE);
                        } catch (Throwable e) {
                            // Every error from the refresh or the re-send is swallowed here,
                            // IOException included. Response stays the 401 and responseOK stays
                            // false, so the outer loop tries again while attempts remain.
                            e.printStackTrace();
                            logger.logError("exception in refreshing token",
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.NETWORK,
                                    LogUtils.getThreadName(),
                                    LogSensitivity.NONSENSITIVE,
                                    e
                            );
                        }
                    }
                }
            } catch (IOException e) {
                // If this was the last attempt, this failure is thrown after the loop.
                failure = e;
                logger.logError(
                        "IOException in during of network request, current thread is interrupted:" + Thread.currentThread().isInterrupted(),
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.NETWORK,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE,
                        e
                );
                responseOK = false;
            }
            tryCount++;
        } while (!responseOK && tryCount <= BusinessLogicRules.getNumRetries());

        // Non-null only when the final attempt threw, since each attempt that gets a response
        // resets it.
        if (failure != null) {
            throw failure;
        }
        return response;
    }
}
