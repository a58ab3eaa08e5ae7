/*
 * RxJava 2 transformers, applied with compose, that log each lifecycle event of an Observable or a
 * Single under a tag supplied by the caller. They also include a byte-array formatter that logs
 * binary payloads as hex. The transformers only add side-effect hooks, so values and errors pass
 * through unchanged.
 */
package com.obrazo.reception.util;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;

import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;

public class RxUtils {

    /**
     * Logs each emitted value, error, completion, subscription and disposal. Values are rendered
     * with toString, except byte arrays, which are rendered as hex.
     */
    public static <T> ObservableTransformer<T, T> debugObservable(final String tag) {
        return observable -> observable
                .doOnNext(o -> {
                    // RxJava 2 does not allow null items, so o can be rendered with toString
                    // without a null check.
                    String s = o instanceof byte[] ? toString((byte[]) o) : o.toString();
                    SkyresponseLogger.INSTANCE.logInfo("RXUtils " + tag + " doOnNext, value:" + s,
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                })
                .doOnError(th -> SkyresponseLogger.INSTANCE.logError("RXUtils " + tag + " doOnError, th: " + th.getMessage(),
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, th))
                .doOnComplete(() -> SkyresponseLogger.INSTANCE.logInfo("RXUtils " + tag + " doOnComplete",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE))
                .doOnSubscribe(disposable -> SkyresponseLogger.INSTANCE.logInfo("RXUtils " + tag + " doOnSubscribe",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE))
                .doOnDispose(() -> SkyresponseLogger.INSTANCE.logInfo("RXUtils " + tag + " doOnDispose",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE));
    }

    /**
     * doOnEvent fires on both success and error, so an error is logged twice: once here with an
     * empty value and once by doOnError below.
     */
    public static <T> SingleTransformer<T, T> debugSingle(final String tag) {
        return single -> single
                .doOnEvent((result, error) -> {
                    // On the error path result is null, which leaves s as the empty string.
                    String s = "";
                    if (result instanceof byte[]) {
                        s = toString((byte[]) result);
                    } else if (result != null) {
                        s = result.toString();
                    }
                    SkyresponseLogger.INSTANCE.logInfo("RXUtils " + tag + " doOnEvent, value:" + s,
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
                            LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                })
                .doOnError(th -> SkyresponseLogger.INSTANCE.logError("RXUtils " + tag + " doOnError, th: " + th.getMessage(),
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.CONNECTIVITY,
                        LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, th));
    }

    /**
     * Formats bytes as upper-case two-digit hex inside brackets, for example {0x0A, (byte) 0xFF}
     * becomes "[0A, FF]". A null array gives "null" and an empty array gives "[]".
     */
    public static String toString(byte[] a) {
        if (a == null)
            return "null";
        int iMax = a.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no exit condition; it ends by returning right after the last element is
        // appended, which keeps a trailing ", " out of the result.
        for (int i = 0; ; i++) {
            b.append(String.format("%02X", a[i]));
            if (i == iMax)
                return b.append(']').toString();
            b.append(", ");
        }
    }

}
