/*
 * Bridges a Kotlin coroutine Deferred to a Java callback. getAsyncResult logs the start, registers
 * a completion handler and returns at once without blocking. The handler later passes the computed
 * value to the callback on success, or null on failure, so a caller cannot tell a failure from a
 * genuine null result.
 */
package com.obrazo.reception.util;

import androidx.annotation.NonNull;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;

import kotlinx.coroutines.Deferred;

public class AsyncUtils {

    public static <T> void getAsyncResult(@NonNull Deferred<T> deferred, @NonNull AsyncCallback<T> callback) {

        SkyresponseLogger.INSTANCE.logDebug("AsyncUtils - Request started",
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,
                LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // If the Deferred is already complete, the handler runs immediately on the calling thread;
        // otherwise it runs on whichever thread completes it, so callers must not assume the main
        // thread.
        deferred.invokeOnCompletion(thowable -> {
            if (thowable != null) {
                String errorMessage = thowable.getMessage() != null ? thowable.getMessage() : "AsyncUtils - Unknown Error";
                SkyresponseLogger.INSTANCE.logError(errorMessage, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, thowable);
                // Failures, including cancellation (which arrives as a CancellationException), are
                // logged and reported as a null result.
                callback.onResult(null);
            } else if (deferred.isCompleted()) {
                // getCompleted is valid only once the Deferred has finished without an exception,
                // which the two checks before it establish.
                T ret = deferred.getCompleted();
                SkyresponseLogger.INSTANCE.logDebug("AsyncUtils - Call completed",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                callback.onResult(ret);
            } else {
                SkyresponseLogger.INSTANCE.logDebug("AsyncUtils - Call not completed yet",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }

            // The handler is a Kotlin (Throwable) -> Unit function, so the Java lambda has to
            // return null in place of Unit.
            return null;
        });
    }
}
